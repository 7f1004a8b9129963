/*
 * Tracks live ad breaks that a DASH stream signals with event messages of one scheme, and reports
 * each break's creation, start and end as telemetry through the player. Manifest refreshes are
 * posted to the main thread, where each period's single matching event message that is not current
 * or recently seen becomes a pending break item. A period discontinuity, also handled on the main
 * thread, ends the current break and starts the one whose message belongs to the new period,
 * taking it from the pending items or creating it at once. Both paths share the current item, the
 * pending map and a bounded deque of recent ids, and neither acts while OM is disabled.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveInStreamBreakManager implements MediaSource.MediaSourceCaller {

    /**
     * Only event streams and event messages whose scheme URI equals this string are treated as ad
     * break signals.
     */
    private static final String UPLYNK_LIVE_BREAK_SCHEME = "urn:uplynk:ad-data:preplay:v2";
    private static final String TAG = "LiveInStreamBreakMgr";

    private static int DISCONTINUITY_REASON_PERIOD_TRANSITION;

    /**
     * addToRecentlyCreatedIDs trims only when the size is already above this, so the deque grows
     * to six ids: at size five nothing is removed and the add makes six, and at six one is removed
     * before one is added.
     */
    private static final int MAX_SIZE_RECENTLY_CREATED_IDS = 5;
    /**
     * Static, so every instance shares one handler bound to the main looper; it carries manifest
     * handling onto the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // don't create a LiveInStreamBreakItem repeatedly for the same eventMessage.id.
    private Deque<Long> recentlyCreatedIDs;

    /**
     * The break now playing, or null when there is none; isPlayingAd reads this, onDashAdMetadata
     * sets it, and each discontinuity handled with OM enabled clears it.
     */
    @Nullable
    private LiveInStreamBreakItem liveInStreamBreakItem;
    // AdBreakItems that ExoPlayer assumes is playing now, but most recent manifest
    // shows as still pending. We store these here so we can get info about them from
    // the analytics event when they start.

    private final Map<Long, LiveInStreamBreakItem> pendingLiveInStreamBreakItems ;
    private final PlaybackProcessor playbackProcessor;
    private final SourceInfoProcessor sourceInfoProcessor;
    private final VDMSPlayerImpl vdmsPlayer;
    /**
     * Null until the first OM check, so that check only records the state and cannot emit
     * OMDisabledEvent.
     */
    private Boolean priorIsOMEnabled;


    LiveInStreamBreakManager(VDMSPlayerImpl vdmsPlayer) {
        recentlyCreatedIDs = new ArrayDeque<>();
        // The pending map keeps insertion order, which removePendingUpToInclusive relies on to
        // walk from the oldest item.
        pendingLiveInStreamBreakItems = new LinkedHashMap<>();
        this.vdmsPlayer = vdmsPlayer;
        playbackProcessor = new PlaybackProcessor();
        sourceInfoProcessor = new SourceInfoProcessor();
    }

    /** Break telemetry of the player's sources (their ad break requests) goes out through the player. */
    public void logEvent(TelemetryEvent event) {
        vdmsPlayer.logEvent(event);
    }

    @Nullable
    LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }

    // Removes pending items in insertion order, up to and including the given id.
    private void removePendingUpToInclusive(long id) {
        // Removal runs from the oldest entry and stops after the matching one, e.g. pending ids
        // 10, 11, 12 with id 11 leaves only 12; an id that is not pending empties the whole map.
        Iterator<Map.Entry<Long, LiveInStreamBreakItem>> iterator = pendingLiveInStreamBreakItems.entrySet().iterator();
        while (iterator.hasNext()) {
            long pendingId = iterator.next().getKey();
            iterator.remove();
            if (id == pendingId) {
                break;
            }
        }
    }

    boolean isPlayingAd() {
        return liveInStreamBreakItem != null;
    }

    @Override
    public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        // Only the first window's manifest is passed on; an empty timeline passes null, which
        // SourceInfoProcessor ignores like any non-DASH manifest.
        sourceInfoProcessor.onSourceInfoRefreshed(source, timeline,
                timeline.isEmpty() ? null : timeline.getWindow(0, new Timeline.Window()).manifest);
    }

    //
    // Note this must be called from main thread.
    //
    public void discontinuityWithPeriod(Period period, int reason) {
        // If called off the main thread, the processor's assertMainThread throws a
        // RuntimeException.
        playbackProcessor.discontinuityWithPeriod(period, reason);
    }

    // Returns the single uplynk ad event message of the period, or null if there is none
    // or the uplynk event stream does not hold exactly one message.
    @Nullable
    private EventMessage findAdEventMessage(Period period) {

        List<EventStream> eventStreams = period.eventStreams;
        // The first event stream with the ad scheme decides the result; later streams of the
        // period are not looked at.
        for (EventStream es : eventStreams) {
            if (UPLYNK_LIVE_BREAK_SCHEME.equals(es.schemeIdUri)) {
                EventMessage[] eventMessageArray = es.events;
                // Zero or several messages in that stream give null with a warning, so such a
                // period starts no break.
                if (eventMessageArray.length != 1) {
                    Log.w(TAG, "Expected 1 eventMessage in es.events. Found: "
                          + eventMessageArray.length
                          + "es.id()=" + es.id());
                    return null;
                }
                EventMessage eventMessage = eventMessageArray[0];
                // The message's own scheme must match as well as the stream's.
                if (! UPLYNK_LIVE_BREAK_SCHEME.equals(eventMessage.schemeIdUri)) {
                   return null;
                }

                return eventMessage;
            }
        }
        return null;
    }

    /**
     * Newest ids go to the front and the oldest drop off the back, so lookups only see the last
     * few created items.
     */
    private void addToRecentlyCreatedIDs(long id) {
        if (recentlyCreatedIDs.size() > MAX_SIZE_RECENTLY_CREATED_IDS) {
            recentlyCreatedIDs.removeLast();
        }
        recentlyCreatedIDs.addFirst(id);
    }

    /**
     * Skips an id that is already pending or recently created; otherwise builds the item, stores
     * it as pending and logs a created event. A null current media item gives the item a null
     * source.
     */
    private void createLiveInStreamBreakItem(EventMessage eventMessage) {
        long id = eventMessage.id;
        if (pendingLiveInStreamBreakItems.containsKey(id)) {
            return; // we do not make a new one.
        }

        if (recentlyCreatedIDs.contains(id)) {
            return; // we do not make a new one.
        }

        MediaItem currentMediaItem = vdmsPlayer.getCurrentMediaItem();
        Source source = (currentMediaItem != null) ? currentMediaItem.getSource() : null;

        // The payload bytes are decoded as UTF-8 into the string the item later parses.
        String messageData = new String(eventMessage.messageData, StandardCharsets.UTF_8);
        LiveInStreamBreakItem liveInStreamBreakItem = new LiveInStreamBreakItem(new HashMap<>(),
                null,
                eventMessage.durationMs,
                "ad",
                source,
                id,
                messageData);


        Log.v(TAG, "created eventMessage.durationMs=" + eventMessage.durationMs +
                            "duration() (float)=" + liveInStreamBreakItem.getDuration());

        // Parsing is started in the background and not awaited; the item is stored as pending
        // right away.
        liveInStreamBreakItem.startParsingMessageDataInBackground();
        liveInStreamBreakItem.setCurrentMediaItem(currentMediaItem);

        pendingLiveInStreamBreakItems.put(id, liveInStreamBreakItem);

        Log.i(TAG, "Creating liveInStreamBreakItemCreatedEventFor id=" + liveInStreamBreakItem.getId());

        // Recording the id after storing the item lets later manifest refreshes skip it even after
        // it has left the pending map.
        addToRecentlyCreatedIDs(id);
        vdmsPlayer.logEvent(new LiveInStreamBreakItemCreatedEvent(liveInStreamBreakItem));
    }

    private boolean isVDMSPlayerLive() {
        return vdmsPlayer.isLive();
    }
    /**
     * Emits OMDisabledEvent only on a change from true to false: prior true and now false emits
     * once and stores false, so a second false check emits nothing. The returned value is a fresh
     * read of the player flag, not the stored one.
     */
    private boolean isOMEnabledAndPossiblyEmitOMDisabledEvent() {
        boolean isOMEnabled = vdmsPlayer.isOMEnabled();
        if ((priorIsOMEnabled != null) && priorIsOMEnabled && !isOMEnabled) {
            // Emit OMDisabledEvent when OM enabled goes from true to false.
            vdmsPlayer.logEvent(new OMDisabledEvent());
        }
        priorIsOMEnabled = isOMEnabled;
        return vdmsPlayer.isOMEnabled();
    }

    private void assertMainThread() {
        // Both processors call this before touching the shared fields, so off the main thread they
        // throw instead of changing state.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("not on main thread");
        }
    }
    class PlaybackProcessor  {
        void discontinuityWithPeriod(Period period, int reason) {
            assertMainThread();

            // With OM disabled the current item is neither ended nor cleared.
            if (!isOMEnabledAndPossiblyEmitOMDisabledEvent()) {
                return;
            }

            // A discontinuity ends any break that was playing.
            if (liveInStreamBreakItem != null) {
                vdmsPlayer.logEvent(new LiveInStreamBreakItemEndedEvent(liveInStreamBreakItem));
            }

            // Cleared even for non-live playback, which then returns before looking for a new
            // break.
            liveInStreamBreakItem = null;

            if (!isVDMSPlayerLive()) {
                return;
            }


            EventMessage eventMessage = findAdEventMessage(period) ;
            if (eventMessage == null) {
                Log.d(TAG, "PLPL discontinuityWithPeriod "
                            + period.id
                            + " reason =" + reason
                            + " period=" + period
                            + " no ad events found");
                return;
            }

            Log.d(TAG, "PLPL discontinuity"
                        + " period.id=" + period.id
                        + " event.id=" + eventMessage.id);

            onDashAdMetadata(eventMessage);
        }

        /**
         * Starts the break for the message's id and logs a started event with the player's audio
         * level and position read at this moment.
         */
        void onDashAdMetadata(EventMessage eventMessage) {

            Log.v(TAG, "onDashAdMetadata for ad event.id= " + eventMessage.id);

            // Prefer an item already pending for this id over creating a new one.
            long id = eventMessage.id;
            LiveInStreamBreakItem localBreakItem = pendingLiveInStreamBreakItems.get(id);
            // An id already in recentlyCreatedIDs is dropped from it first, so the item is
            // created again rather than skipped.
            if (localBreakItem == null) {
                recentlyCreatedIDs.remove(id);
                createLiveInStreamBreakItem(eventMessage);
                // With the id gone from the recent deque and absent from the pending map, neither
                // early return in createLiveInStreamBreakItem can fire, so this lookup finds the
                // new item.
                localBreakItem = pendingLiveInStreamBreakItems.get(id);
            }
            liveInStreamBreakItem = localBreakItem;

            // drop the pending items up to and including this one.
            removePendingUpToInclusive(id);

            Log.i(TAG, "Creating LiveInStreamBreakItemStartedEvent for id=" + liveInStreamBreakItem.getId());


            LiveInStreamBreakItemStartedEvent adBreakItemStartedEvent =
                            new LiveInStreamBreakItemStartedEvent(
                                    liveInStreamBreakItem,
                                    vdmsPlayer.getAudioLevel(),
                                    vdmsPlayer.getCurrentPositionMs()
                            );

            vdmsPlayer.logEvent(adBreakItemStartedEvent);
        }
    }

    /**
     * Handles manifest refreshes: logs their ad events at once, then creates pending break items
     * on the main thread.
     */
    class SourceInfoProcessor {
        public void onSourceInfoRefreshed(MediaSource mediaSource,
                                          Timeline timeline,
                                          @Nullable Object o) {

            // A null manifest from an empty timeline, or any non-DASH manifest, is ignored.
            if (!(o instanceof DashManifest)) return;
            DashManifest dashManifest = (DashManifest) o;

            logManifestPeriodAndEventIds(dashManifest);

            // handle the refreshed manifest on the main thread.
            SourceInfoProcessor sourceInfoProcessor = this;

            // The OM, live and duplicate checks therefore run when the posted task executes,
            // against the state at that time.
            handler.post(() -> sourceInfoProcessor.mainThreadOnSourceInfoRefreshed(
                        mediaSource, timeline, dashManifest));
        }

        /**
         * Logs every message of each matching stream, including streams that creation later skips
         * for not holding exactly one.
         */
        private void logManifestPeriodAndEventIds(DashManifest dashManifest) {
            for(int periodIdx = 0; periodIdx < dashManifest.getPeriodCount(); periodIdx++) {
                Period period = dashManifest.getPeriod(periodIdx);
                for (EventStream es : period.eventStreams) {
                    if (UPLYNK_LIVE_BREAK_SCHEME.equals(es.schemeIdUri)) {
                        for (EventMessage eventMessage : es.events) {
                            Log.d(TAG, "PLPL Period id =" + period.id + " event.id=" + eventMessage.id);
                        }
                    }
                }
            }
        }

        private void mainThreadOnSourceInfoRefreshed(MediaSource mediaSource,
                                                     Timeline timeline,
                                                     DashManifest dashManifest) {

            assertMainThread();

            if (!isOMEnabledAndPossiblyEmitOMDisabledEvent()) return;

            // Before playback has begun, items are created whatever isLive reports; once it has
            // begun, only for live playback.
            if (vdmsPlayer.hasPlaybackBegun()) {
                if (!isVDMSPlayerLive()) return;
            }

            maybeCreateLiveInStreamBreakItem(dashManifest);
        }

        private void maybeCreateLiveInStreamBreakItem(DashManifest dashManifest) {
            // Each period contributes at most one stream, because the loop breaks after the first
            // stream with the ad scheme.
            for(int periodIdx = 0; periodIdx < dashManifest.getPeriodCount(); periodIdx++) {
                Period period = dashManifest.getPeriod(periodIdx);
                for (EventStream es : period.eventStreams) {
                    if (UPLYNK_LIVE_BREAK_SCHEME.equals(es.schemeIdUri)) {
                        maybeCreateLiveInStreamBreakItem(es);
                        break;
                    }
                }
            }
        }


        private void maybeCreateLiveInStreamBreakItem(EventStream es) {
            EventMessage[] eventMessages = es.events;
            // A stream with zero or several messages is skipped with a warning, as in
            // findAdEventMessage.
            if (eventMessages.length != 1) {
                Log.w(TAG, "Expected 1 eventMessage in es.events. Found: "
                      + eventMessages.length
                      + "es.id()=" + es.id());
                return;
            }

            maybeCreateLiveInStreamBreakItemFrom(eventMessages[0]);
        }

        private void maybeCreateLiveInStreamBreakItemFrom(EventMessage eventMessage) {
            // A message for the break already playing creates nothing; pending ids are checked
            // later inside createLiveInStreamBreakItem.
            if (liveInStreamBreakItem != null) {
                if (liveInStreamBreakItem.getLongId() == eventMessage.id) {
                    return;
                }
            }

            if (recentlyCreatedIDs.contains(eventMessage.id)) {
                Log.d(TAG, "PLPL recentlyStartedIDs contains-skipping creationg of id=" + eventMessage.id);
                return;
            }

            createLiveInStreamBreakItem(eventMessage);
        }
    }
}
