/*
 * Wraps a playlist of MediaItemResolverMediaSource parents and flattens their children into one
 * list of sources (collectMediaSources) and a parallel list of items (collectMediaItems); the
 * polling, timeline and getMediaSource overrides index into these lists. b() creates a main-looper
 * handler and registers playerListener, and e() removes both again; player events then clear the
 * pending item and restart polling. updateCurrentItem and updatePlaylist set pendingItem to the
 * playing item and splice fresh resolving sources in around it. While pendingItem is set, i()
 * drops timelines whose count does not match the item count. pendingItem, seekPosition and handler
 * are the state these paths share.
 */
package app.ads.stitch;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResolverMediaSource;

import app.cymerio.AdBreakEventForwarder;
import app.player.events.PlayerListener;
import app.runnable.SafeRunnable;
import h.g.a.c.c1.y;
import h.g.a.c.h0;
import h.g.a.c.o0;
import h.g.a.c.z0.c0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A MediaSource that monitors the player and creates resolving sources for the items in
 * its playlist.
 *
 * - When the player's timeline changes or its position jumps, it clears the pending item and
 *   restarts polling.
 * - Periodically (poll interval), it checks the player's position. Once it is close to the end
 *   of the current item, it triggers a "peek" of the next item.
 */

public class ResolvingPlaylistSource extends AdMediaSourceWrapper {
    /**
     * Runs on the handler's main looper and reschedules itself after every run until the player or
     * the handler is null.
     */
    public class PositionPoller extends SafeRunnable {
        /**
         * Works off the window at currentIndex: a window tagged with a MediaItem leads to peeking
         * the following source, and any other window leads to calling t() on the source at
         * currentIndex itself.
         */
        public final void updatePosition(h.g.a.c.v player) {
            List<c0> sources = collectMediaSources();
            int currentIndex = player.s();
            o0 timeline = player.z();
            if (currentIndex != -1) {
                o0.c currentWindow = null;
                // Guards against an index past the timeline's window count; currentWindow then
                // stays null and the fallback branch below runs.
                if (currentIndex < timeline.q()) {
                    currentWindow = timeline.o(currentIndex, new o0.c(), true);
                }
                if (currentWindow != null && currentWindow.a instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) currentWindow.a;
                    int currentItemIndex = collectMediaItems().indexOf(mediaItem);
                    // The next source is taken one position after the item's index in
                    // collectMediaItems, and only when that position exists in the sources list.
                    if (currentItemIndex != -1 && currentItemIndex+1 < sources.size()) {
                        c0 nextSource = sources.get(currentItemIndex+1);
                        if (nextSource instanceof MediaItemResolverMediaSource) {
                            MediaItemResolverMediaSource nextResolvingSource = (MediaItemResolverMediaSource) nextSource;
                            boolean atEnd = false;
                            // Peek the next item once the current one is within END_THRESHOLD_MS of its end
                            if ((player.getDuration() != -9223372036854775807L) && !player.a()) {
                                // Example: getDuration() gives 60000 and B() gives 56000, so diff
                                // is 4000, below END_THRESHOLD_MS of 5000, and the next source is
                                // peeked; at 54000 diff is 6000 and nothing happens until a later
                                // poll.
                                long diff = player.getDuration() - player.B();
                                atEnd = diff < END_THRESHOLD_MS;
                            }
                            if (atEnd) {
                                nextResolvingSource.t();
                            }
                        }
                    }
                    // Returning here means the fallback t() call on the source at currentIndex
                    // happens only for windows not tagged with a MediaItem.
                    return;
                }
                if (currentIndex < sources.size()) {
                    c0 source = sources.get(currentIndex);
                    if (source instanceof MediaItemResolverMediaSource) {
                        MediaItemResolverMediaSource resolvingSource = (MediaItemResolverMediaSource) source;
                        resolvingSource.t();
                    }
                }
            }
        }

        @Override
        public void safeRun() {
            h.g.a.c.v player = ResolvingPlaylistSource.this.player;
            // With no player the poller returns without reposting, so polling stops until
            // restartPolling posts it again.
            if (player == null) {
                return;
            }
            // RuntimeExceptions are swallowed so that a failing poll still reaches the repost
            // below.
            try {
                updatePosition(player);
            } catch (RuntimeException ignored) {}

            // handler is nulled in e(), which ends the loop after the current run.
            Handler handler = ResolvingPlaylistSource.this.handler;
            if (handler != null) {
                handler.postDelayed(positionPoller, POLL_INTERVAL_MS);
            }
        }
    }

    /**
     * Wraps the child timeline so that i() can pass it upward together with the owning source.
     */
    public static class ItemTimeline extends h.g.a.c.z0.y {
        public final ResolvingPlaylistSource owner;
        public ItemTimeline(ResolvingPlaylistSource owner, o0 timeline) {
            super(timeline);
            this.owner = owner;
        }

        /**
         * Gathers the periods for one window, from window.f through window.g inclusive, each
         * fetched into a new o0.b.
         */
        public List<o0.b> getPeriodsForWindow(int windowIndex) {
            List<o0.b> periodList = new ArrayList<>();
            o0.c window = o(windowIndex, new o0.c(), false);
            for (int period = window.f; period <= window.g; period++) {
                o0.b periodObj = b.f(period, new o0.b());
                periodList.add(periodObj);
            }

            return periodList;
        }
    }

    public ResolvingPlaylistSource(
            MediaSourceFactory factory,
            VideoAPITelemetryListener apiListener,
            MediaItemLoadListener loadListener,
            PlayerListener playerListener,
            c0.b eventDispatcher,
            h.g.a.c.v mediaPlaylist,
            AdBreakEventForwarder dataSourceFactory
            ) {
        // The constructor's playerListener argument is stored as resolver; the listener registered
        // with the player in b() is the separate playerListener field.
        super(mediaPlaylist, true);
        this.factory = factory;
        this.telemetryListener = apiListener;
        // Each resolving source receives this adapter, not the MediaItemLoadListener itself.
        this.loadListener = new LoadListenerAdapter(loadListener);
        this.resolver = playerListener;
        this.eventDispatcher = eventDispatcher;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Each source is built with the player held at call time, so calling this before b() hands
     * over whatever player the wrapper holds then.
     */
    public final MediaItemResolverMediaSource createSource(MediaItem mediaItem) {
        return new MediaItemResolverMediaSource(
                factory,
                telemetryListener,
                loadListener,
                mediaItem,
                eventDispatcher,
                player,
                dataSourceFactory,
                true /* isInitial */
        );
    }

    // Carries the per-source states as the manifest of the refreshed timeline
    public static class SparseArrayHolder {
        /**
         * Keyed by position in the flattened source list, holding each loaded source's manifest.
         */
        public SparseArray<Object> states;
        public SparseArrayHolder(SparseArray<Object> states) {
            this.states = states;
        }
    }

    @Override
    public synchronized void i(c0 mediaSource, o0 timeline, Object manifest) {
        // An entry is stored only for a MediaItemMediaSource wrapping a LoadingMediaSource whose
        // loadedSource is non-null; other positions have no key.
        SparseArray<Object> states = new SparseArray<>();

        List<c0> mediaSources = collectMediaSources();
        // Pull the individual states out of the loaded media item sources
        for (int i = 0; i < mediaSources.size(); i++) {
            c0 source = mediaSources.get(i);
            if (source instanceof MediaItemMediaSource) {
                MediaItemMediaSource itemMediaSource = (MediaItemMediaSource) source;
                c0 resolvedSource = itemMediaSource.mediaSource;
                if (resolvedSource instanceof LoadingMediaSource) {
                    LoadingMediaSource loadingSource = (LoadingMediaSource) resolvedSource;
                    LoadedMediaSource mused = loadingSource.loadedSource;
                    if (mused != null) {
                        Object mediaSourceState = mused.manifest;
                        states.put(i, mediaSourceState);
                    }
                }
            }
        }

        // View the current timeline/mediaitem data before trying to do anything with it.
        if (pendingItem != null) {
            // Example: with a pending item, a timeline of 2 while collectMediaItems holds 3 is
            // dropped without reaching super.i, so no timeline update goes out until the counts
            // agree.
            int numPeriods = timeline.q();
            List<MediaItem> mediaItems = collectMediaItems();
            if (numPeriods != mediaItems.size()) {
                // We aren't consistent, don't touch anything.
                return;
            }
        }

        // Listeners of this wrapper see an ItemTimeline and a SparseArrayHolder instead of the raw
        // timeline and manifest.
        super.i(mediaSource, new ItemTimeline(this, timeline), new SparseArrayHolder(states));
    }

    @Override
    public synchronized void b(c0.b caller, y mediaTransferListener) {
        super.b(caller, mediaTransferListener);

        final h0 player = this.player;
        if (player != null) {
            // The handler is created only here; polling does not start until a player event calls
            // restartPolling.
            handler = new Handler(Looper.getMainLooper());
            player.p(playerListener);

            int itemIndex = player.s();
            // With no current index (-1), the first source is warmed up instead.
            if (itemIndex == -1) itemIndex = 0;
            c0 source = getMediaSource(itemIndex);
            if (source instanceof MediaItemResolverMediaSource) {
                // warm up the first item
                MediaItemResolverMediaSource ml = (MediaItemResolverMediaSource) source;
                ml.t();
            }
        }
    }

    @Override
    public synchronized void e(c0.b caller) {
        // The player is read before super.e runs, and the listener is removed from that reference.
        final h0 player = this.player;
        super.e(caller);

        if (handler != null) {
            // Removing pending posts and nulling the handler makes restartPolling a no-op and
            // stops the poller from reposting.
            handler.removeCallbacks(positionPoller);
            handler = null;
        }
        if (player != null) {
            player.r(playerListener);
        }
    }

    // Holds the load listener handed to the resolving sources
    public static class LoadListenerAdapter implements MediaItemResolverMediaSource.b {
        /**
         * Public and mutable; the constructor sets it from the listener passed to
         * ResolvingPlaylistSource.
         */
        public MediaItemLoadListener delegate;
        public LoadListenerAdapter(MediaItemLoadListener delegate) {
            this.delegate = delegate;
        }
    }

    @Override
    public c0 getMediaSource(int index) {
        // Indexes the flattened child list, not the top-level playlist, and returns null when
        // index is at or past its size.
        List<c0> sources = collectMediaSources();
        return (sources.size() > index) ? sources.get(index) : null;
    }

    // Collects the child sources of each resolving source in the playlist
    public final List<c0> collectMediaSources() {
        List<c0> sources = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            // Uses super.getMediaSource because this class's override calls collectMediaSources,
            // so calling the override here would recurse without end.
            c0 parentMediaSource = super.getMediaSource(i);
            if (parentMediaSource instanceof MediaItemResolverMediaSource) {
                MediaItemResolverMediaSource resolvingSource = (MediaItemResolverMediaSource) parentMediaSource;
                sources.addAll(resolvingSource.r());
            }
        }
        return sources;
    }

    /**
     * Reads the playlist directly; each child contributes one item, so the result lines up with
     * collectMediaSources only while every child has one of the three handled types.
     */
    public List<MediaItem> collectMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < playlist.v(); i++) {
            c0 parentMediaSource = playlist.u(i);
            if (parentMediaSource instanceof MediaItemResolverMediaSource) {
                MediaItemResolverMediaSource resolvingSource = (MediaItemResolverMediaSource) parentMediaSource;

                List<c0> resolvedSources = resolvingSource.r();
                // A still-resolving child gives its own item, a loaded child its mediaItem, and an
                // error child the parent's item; a child of any other type adds nothing.
                for (c0 resolvedMediaSource : resolvedSources) {
                    if (resolvedMediaSource instanceof MediaItemResolverMediaSource) {
                        // Still resolving
                        mediaItems.add(((MediaItemResolverMediaSource) resolvedMediaSource).n);
                    } else if (resolvedMediaSource instanceof MediaItemMediaSource) {
                        mediaItems.add(((MediaItemMediaSource) resolvedMediaSource).mediaItem);
                    } else if (resolvedMediaSource instanceof ErrorMediaSource) {
                        mediaItems.add(resolvingSource.n);
                    }
                }
            }
        }
        return mediaItems;
    }

    // Returns the playlist index of the resolving source whose children hold the item, or -1
    private int findParentIndex(MediaItem mediaItem) {
        // Maps children to items the same way as collectMediaItems and returns the first parent
        // holding an equal item.
        for (int i = 0; i < playlist.v(); i++) {
            c0 parentMediaSource = playlist.u(i);
            if (parentMediaSource instanceof MediaItemResolverMediaSource) {
                MediaItemResolverMediaSource resolvingSource = (MediaItemResolverMediaSource) parentMediaSource;
                for (c0 child : resolvingSource.r()) {
                    MediaItem childItem = null;
                    if (child instanceof MediaItemResolverMediaSource) {
                        childItem = ((MediaItemResolverMediaSource) child).n;
                    } else if (child instanceof MediaItemMediaSource) {
                        childItem = ((MediaItemMediaSource) child).mediaItem;
                    } else if (child instanceof ErrorMediaSource) {
                        childItem = resolvingSource.n;
                    }
                    if (childItem != null && childItem.equals(mediaItem)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public synchronized void refreshItem(MediaItem mediaItem) {
        List<MediaItemMediaSource> mediaSources = new ArrayList<>();
        List<c0> mediaSourceRoots = collectMediaSources();
        // Keeps only children that are MediaItemMediaSource; resolving and error children are
        // skipped.
        for (int i = 0; i < mediaSourceRoots.size(); i++) {
            c0 source = mediaSourceRoots.get(i);
            if (source instanceof MediaItemMediaSource) {
                mediaSources.add((MediaItemMediaSource) source);
            }
        }

        for (MediaItemMediaSource source : mediaSources) {
            // Matches by identifier, so every loaded source with the same identifier is refreshed,
            // not only the first one.
            if (source.mediaItem.getMediaItemIdentifier().equals(mediaItem.getMediaItemIdentifier()) &&
                    source.getSize() > 0) {
                // Only refresh loaded sources
                c0 thisSource = source.mediaSource;
                if (thisSource instanceof LoadingMediaSource) {
                    LoadingMediaSource sourceCopy = (LoadingMediaSource) thisSource;
                    // Locks the LoadingMediaSource while reading loadedSource and refreshing it,
                    // so it is not read and refreshed outside that source's lock.
                    synchronized (sourceCopy) {
                        LoadedMediaSource loadedSource = sourceCopy.loadedSource;
                        if (loadedSource != null) {
                            loadedSource.refreshSourceInfo();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the playing item with a new resolving source for mediaItem when the identifiers
     * match; any mismatch ends in pendingItem being cleared.
     */
    public void updateCurrentItem(MediaItem mediaItem) {
        synchronized (this) {
            h.g.a.c.v player = this.player;
            if (player == null) { return ; }

            boolean replaceItem = false;
            MediaItem surroundingItem = null;
            List<MediaItem> mediaItems = collectMediaItems();
            int currentItemIndex = player.s();
            // No current index, or an index past the item list while nothing is pending, means
            // there is nothing to replace.
            if (currentItemIndex == -1 || (currentItemIndex >= mediaItems.size() && pendingItem == null)) {
                replaceItem = false;
            } else {
                if (pendingItem == null) {
                    // The first call fixes pendingItem to the playing item; later calls keep
                    // comparing against it even after the playlist has been reshaped.
                    pendingItem = mediaItems.get(currentItemIndex);
                    // Planning on replacing the next item, so reset bookmarks
                    seekPosition = -1;
                }

                surroundingItem = pendingItem;
                if (mediaItem.getMediaItemIdentifier().equals(surroundingItem.getMediaItemIdentifier())) {
                    replaceItem = true;
                    // Remove the empty resolving sources that do not hold the pending item
                    List<Integer> removedIndices = new ArrayList<>();
                    for (int i = 0; i < super.getSize(); i++) {
                        c0 parentMediaSource = super.getMediaSource(i);
                        if (parentMediaSource instanceof MediaItemResolverMediaSource) {
                            MediaItemResolverMediaSource resolvingSource = (MediaItemResolverMediaSource) parentMediaSource;
                            // Every top-level resolving source gets v(surroundingItem), and those
                            // whose n() is then 0 and whose own item is not the same object as the
                            // pending item are removed together.
                            resolvingSource.v(surroundingItem);
                            if (resolvingSource.n() == 0 && resolvingSource.n != surroundingItem) {
                                removedIndices.add(i);
                            }
                        }
                    }

                    removeMediaSources(removedIndices);
                }
            }

            if (replaceItem) {
                // Insert the refreshed source in front; the old entry moves to index + 1 and is removed.
                List<c0> dontEngage = new ArrayList<>();
                if (mediaItem.getMediaItemIdentifier().equals(surroundingItem.getMediaItemIdentifier())) {
                    mediaItems = collectMediaItems();
                    // The local seekPosition shadows the field and holds a playlist index; the
                    // field's bookmark keeps the -1 set when pendingItem was taken.
                    int seekPosition = findParentIndex(surroundingItem);

                    // Built with false, unlike createSource and the other inserts, which use true.
                    c0 inMedia = new MediaItemResolverMediaSource(factory, telemetryListener, loadListener, mediaItem,
                            eventDispatcher, player, dataSourceFactory, false);
                    List<c0> inMediaList = new ArrayList<>();
                    inMediaList.add(inMedia);
                    playlist.o(0, inMediaList);
                    // Example: a parent found at 2 sits at 3 once the new source is inserted at 0,
                    // so 3 is the index passed to y.
                    if (seekPosition != -1) {
                        playlist.y(seekPosition + 1);
                    }
                } else {
                    // Dont re-engage the source, but just drop it in the playlist as well.
                    List<c0> inMediaList = new ArrayList<>();
                    inMediaList.add(new MediaItemResolverMediaSource(factory, telemetryListener, loadListener, mediaItem,
                            eventDispatcher, player, dataSourceFactory, true));
                    playlist.o(0, inMediaList);
                    playlist.p(dontEngage);
                }
            }

            // A mismatched identifier, or no usable current index, drops the pending item so the
            // next call starts over from the playing item.
            if (!replaceItem) {
                pendingItem = null;
            }
        }
    }

    /**
     * Rebuilds the playlist around the pending item from the new item list; returns true if the
     * list matched or a splice happened, false if nothing could be anchored.
     */
    public boolean updatePlaylist(List<MediaItem> mediaItems) {
        synchronized (this) {
            h.g.a.c.v player = this.player;
            if (player == null) {
                return false;
            }

            boolean replaceItem = false;
            List<MediaItem> currentMediaItems = collectMediaItems();
            // Example: current [A,B,C] and new [A,B,C] by identifier return true at once; new
            // [A,C,B] or [A,B] go on to the splice logic.
            if (currentMediaItems.size() == mediaItems.size()) {
                boolean nomatch = false;
                for (int i = 0; i < currentMediaItems.size(); i++) {
                    if(!currentMediaItems.get(i).getMediaItemIdentifier().equals(mediaItems.get(i).getMediaItemIdentifier())) {
                        nomatch = true;
                        break;
                    }
                }
                if (!nomatch) {
                    //no update
                    return true;
                }
            }

            MediaItem surroundingItem = null;
            int currentItemIndex = player.s();
            if (currentItemIndex == -1 || (currentItemIndex >= currentMediaItems.size() && pendingItem == null)) {
                replaceItem = false;
            } else {
                if (pendingItem == null) {
                    pendingItem = currentMediaItems.get(currentItemIndex);
                    // Planning on replacing the next item, so reset bookmarks
                    seekPosition = -1;
                }

                surroundingItem = pendingItem;
                // For each occurrence of the current item in the new playlist, remove the empty
                // resolving sources that do not hold it
                for (int i = 0; i < mediaItems.size(); i++) {
                    // The removal pass runs once per occurrence of the pending identifier, so a
                    // list holding it twice runs it twice.
                    if(mediaItems.get(i).getMediaItemIdentifier().equals(surroundingItem.getMediaItemIdentifier())) {
                        replaceItem = true;
                        List<Integer> removedIndices = new ArrayList<>();
                        for (int j = 0; j < super.getSize(); j++) {
                            c0 parentMediaSource = super.getMediaSource(j);
                            if (parentMediaSource instanceof MediaItemResolverMediaSource) {
                                MediaItemResolverMediaSource resolvingSource = (MediaItemResolverMediaSource) parentMediaSource;
                                resolvingSource.v(surroundingItem);
                                if (resolvingSource.n() == 0 && resolvingSource.n != surroundingItem) {
                                    removedIndices.add(j);
                                }
                            }
                        }

                        removeMediaSources(removedIndices);
                    }
                }
            }

            if (replaceItem) {
                // First, get a list of mediaitems to add before current item
                List<c0> stScynQ = new ArrayList<>();
                // Sources after the current item that we don't want to engage
                List<c0> dontEngage = new ArrayList<>();
                // Example: new list [A,B,C,D] with pending C inserts A and B at index 0 and hands
                // D to playlist.p; C itself is not recreated.
                boolean pastCurrentItem = false;
                for (int j = 0 ; j < mediaItems.size() ; j++) {

                    MediaItem anItem = mediaItems.get(j);
                    // Only the first occurrence of the pending identifier is skipped; later ones
                    // are created like any other following item.
                    if (!pastCurrentItem && anItem.getMediaItemIdentifier().equals(surroundingItem.getMediaItemIdentifier())) {
                        //Not adding current item, from now on, all other media items should be in dont engage list
                        pastCurrentItem = true;
                    } else if (!pastCurrentItem) {
                        MediaItemResolverMediaSource resolverMediaSource = new MediaItemResolverMediaSource(factory,
                                telemetryListener, loadListener, anItem, eventDispatcher, player, dataSourceFactory, true);
                        stScynQ.add(resolverMediaSource);
                    } else {
                        // Dont re-engage the source, but just drop it in the playlist as well.
                        MediaItemResolverMediaSource resolverMediaSource = new MediaItemResolverMediaSource(factory,
                                telemetryListener, loadListener, anItem, eventDispatcher, player, dataSourceFactory, true);
                        dontEngage.add(resolverMediaSource);
                    }
                }
                // Both inserts happen under this object's lock, after the removal pass above.
                playlist.o(0, stScynQ);
                playlist.p(dontEngage);
            }

            if (!replaceItem) {
                pendingItem = null;
            }
            // On false pendingItem has already been cleared.
            return replaceItem;
        }
    }


    /**
     * Before b() or after e() the handler is null and this does nothing.
     */
    private void restartPolling() {
        Handler handler = this.handler;
        if (handler != null) {
            // just ensure we don't allow two callstacks to be polling at once
            handler.removeCallbacks(positionPoller);
            handler.post(positionPoller);
        }
    }

    public class PlayerEventListener extends AdPlayerEventListener {

        /**
         * This clears the pending item upon window change, if the player's current
         * item matches.
         */
        public final void clearPendingItem() {
            // Clears pendingItem when there is no player; otherwise only when the current window's
            // tag is the same object as pendingItem.
            final h0 player = ResolvingPlaylistSource.this.player;
            if (player == null) {
                pendingItem = null;
            } else if (pendingItem != null) {
                int currentWindowIndex = player.s();
                o0 timeline = player.z();
                if (currentWindowIndex != -1 && currentWindowIndex < timeline.q()) {
                    // Compares the window tag by identity, so an equal but distinct MediaItem
                    // leaves pendingItem set.
                    Object windowMediaItem = timeline.o(currentWindowIndex, new o0.c(), true).a;
                    if (windowMediaItem == pendingItem) {
                        pendingItem = null;
                        // Apply the seek position saved for the pending item
                        if (seekPosition != -1) {
                            // seekPosition is reset right after use so it applies once.
                            player.d(seekPosition);
                            seekPosition = -1;
                        }
                    }
                }
            }
        }

        @Override
        public void q(int reason) {
            // Both events reset the same way, and these calls are what start polling after b() has
            // set up the handler.
            clearPendingItem();
            restartPolling();

        }

        @Override
        public void N0(o0 timeline, Object manifest, int reason) {
            clearPendingItem();
            restartPolling();
        }
    }

    /**
     * Passed unchanged to every resolving source this class creates.
     */
    public final c0.b eventDispatcher;
    // The factory used to create new resolving sources
    public final MediaSourceFactory factory;
    // The Listener used on resolving sources
    public final MediaItemResolverMediaSource.b loadListener;
    public final VideoAPITelemetryListener telemetryListener;
    /**
     * Stored only; the listener registered with the player is playerListener.
     */
    public final PlayerListener resolver;
    // Listens to the player to clear the pending item and restart polling.
    public final PlayerEventListener playerListener = new PlayerEventListener();

    /**
     * Passed to every resolving source this class creates.
     */
    public final AdBreakEventForwarder dataSourceFactory;

    /**
     * Non-null only from b() until e(); the poller and restartPolling read it each time.
     */
    public Handler handler;
    // Polls the player position to warm up upcoming items
    public SafeRunnable positionPoller = new PositionPoller();

    // Interval between position polls
    public static final long POLL_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);
    // Remaining time of the current item at which the next item is peeked
    public static final long END_THRESHOLD_MS = TimeUnit.SECONDS.toMillis(5);
    // Position to seek to once the pending item becomes current, -1 if none
    public long seekPosition = -1;

    /**
     * The item being replaced; while it is set, i() checks timeline consistency, and it is cleared
     * once it becomes the current window or when an update cannot anchor on it.
     */
    public MediaItem pendingItem;
}
