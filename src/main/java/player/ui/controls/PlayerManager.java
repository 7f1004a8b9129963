/*
 * Keeps players alive across view changes through one shared instance that maps player ids to
 * players, to the views showing them and to pending delayed releases. registerView binds a view to
 * the live player for its id, or else creates a player from a cached snapshot or the media list.
 * unregisterView unbinds the view and hands the player to another live view if there is one;
 * otherwise it posts a release after delayedReleaseTimeMillis, which a new registerView for that
 * id cancels. Snapshots kept in PlayerStateCache let a released player be recreated at its saved
 * state. Release runnables run on the main looper.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;
import com.valsatec.mobile.client.android.behaveg.VDMSPlayerExtent;

import app.runnable.SafeRunnable;
import app.cymerio.PlayerConfig;
import app.media.video.sdk.core.player.PlayerStateData;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import app.cymerio.VideoPlayerImpl;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import app.player.captions.view.PlayerStateCache;
import network.NetworkClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerManager {

    public static final PlayerManager instance = new PlayerManager();

    /**
     * Runs delayed releases on the main looper; removeCallbacks with the same runnable cancels
     * one.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Live players keyed by player id.
     */
    public final Map<String, VDMSPlayer> playersById = new HashMap<>();
    /**
     * Views showing each player id, added through addStrong.
     */
    public final Map<String, WeakCopyOnWriteList<PlayerView>> viewsById = new HashMap<>();
    /**
     * Release runnables posted but not yet run, keyed by player id; an entry means that player is
     * waiting to be released.
     */
    public final Map<String, SafeRunnable> pendingRemovals = new HashMap<>();
    /**
     * Listener added to each player in createPlayer, kept so releasePlayer can remove the same
     * instance.
     */
    public final Map<VDMSPlayer, PlayerListener> listenersByPlayer = new HashMap<>();
    /**
     * Created lazily by getMediaCache; read it through that method.
     */
    public PlayerStateCache mediaCache;

    /**
     * When false, a player that starts playing pauses every other managed player.
     */
    public boolean autoplayEnabled = false;
    public long delayedReleaseTimeMillis = 200; // 200 millis by default
    public PlayerConfigListener configListener = null;
    /**
     * When set, it is passed to every new player; otherwise null is passed in its place.
     */
    public NetworkClient clientInstance = null;

    public final PlayerStateCache getMediaCache(final Context context) {
        if (mediaCache == null) {
            mediaCache = PlayerStateCache.getInstance(context);
        }
        return mediaCache;
    }

    /**
     * Chooses the item to preload. It uses an item read from a cached snapshot when one exists for
     * the given id, or for the id saved against this view and media list when the given id is
     * empty. Otherwise it uses the first media item, and with an empty list it uses null.
     */
    public void preloadPlayer(final PlayerView playerView, final String playerId, final List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot state = null;
        if (!TextUtils.isEmpty(playerId)) {
            state = getMediaCache(playerView.getContext()).snapshots.get(playerId);
        } else {
            PlayerStateCache mediaCache = getMediaCache(playerView.getContext());
            String savedPlayerId = mediaCache.getPlayerId(playerView, mediaItems);
            if (savedPlayerId != null) {
                state = mediaCache.snapshots.get(savedPlayerId);
            }
        }

        MediaItem currentItem = null;
        if (state != null) {
            currentItem = state.a.b();
        } else if (!mediaItems.isEmpty()) {
            currentItem = mediaItems.get(0);
        }
        playerView.preload(currentItem);
    }

    /**
     * Replaces the player bound to the given {@link PlayerView} with a new {@link VDMSPlayer}
     * restored from the old player's state.
     * @param playerView The PlayerView whose player is recreated.
     */
    public void rebindPlayer(final PlayerView playerView) {
        VDMSPlayer player = playerView.getPlayer();
        if (player == null) {
            return;
        }

        // break relationship between player and playerView
        playerView.bind(null);

        // persist old player's state before releasing it
        VDMSPlayerStateSnapshot playerSnapshot = player.getPlayerState();
        // The old player is released before the new one is created, so the two are never alive
        // together.
        releasePlayer(player);

        // create the new player destined for `playerView`
        List<MediaItem> mediaItems = ((PlayerStateData) playerSnapshot.a).mediaItems;
        VDMSPlayer newPlayer = createPlayer(playerView, mediaItems, playerSnapshot);

        // update internal player cache with most recent player instance
        playersById.put(player.getPlayerId(), newPlayer);
        playerView.bind(newPlayer);
    }

    /**
     * Call this function when a PlayerView is being displayed in the user interface. This ensures that
     * the {@link VDMSPlayer} has been bound the {@link PlayerView} and will be visible to the user.
     * @param playerView   The PlayerView to be registered.
     * @param playerId     The ID of the VDMSPlayer that should be restored from storage and bound to
     *                     the PlayerView.
     * @param mediaItems   The list of MediaItems of the VideoPlayers associated with the PlayerView.
     *                     Used to look up the player when playerId is empty and to create a player
     *                     when none is registered.
     */
    public void registerView(final PlayerView playerView,
                             final String playerId,
                             final List<MediaItem> mediaItems) {
        String logMsg = "register PlayerView=" + playerView + ", SavedPlayerId=" + playerId + ", mediaItems=" + mediaItems;

        PlayerStateCache mediaCache = this.getMediaCache(playerView.getContext());
        // An empty id falls back to the id saved for this view and media list, which may be null.
        String savedPlayerId = TextUtils.isEmpty(playerId) ? mediaCache.getPlayerId(playerView, mediaItems) : playerId;

        // Registering again within the release delay cancels the pending release, so the player
        // survives a quick unregister and register.
        if (pendingRemovals.containsKey(savedPlayerId)) {
            SafeRunnable removal = pendingRemovals.remove(savedPlayerId);
            mainHandler.removeCallbacks(removal);
        }

        if (savedPlayerId != null && playersById.containsKey(savedPlayerId)) {
            if (playersById.containsKey(savedPlayerId)) {
                if (!viewsById.containsKey(savedPlayerId)) {
                    viewsById.put(savedPlayerId, new WeakCopyOnWriteList<>());
                }
                WeakCopyOnWriteList<PlayerView> referenceList = viewsById.get(savedPlayerId);
                VDMSPlayer savedPlayer = playersById.get(savedPlayerId);
                boolean currentPlayerInPip = false;
                // Views holding this player, or every listed view when the player has completed,
                // are unbound so the player can move to the new view; a view in picture-in-picture
                // keeps it.
                for (PlayerView aPlayerView : referenceList.iteratorStrong()) {
                    currentPlayerInPip = aPlayerView.isCurrentlyInPip();
                    if (aPlayerView.getPlayer() == savedPlayer || savedPlayer.getEngineState().inCompleteState()) {
                        String s = "savedPlayer:" + savedPlayer + "is being unbound from view:" + aPlayerView;
                        if (!currentPlayerInPip)
                            aPlayerView.bind(null);
                    }
                }
                // Uses the picture-in-picture flag of the last view visited; with no listed views
                // it stays false and the player is bound.
                if (!currentPlayerInPip) {
                    if (configListener != null) {
                        configListener.onConfigurePlayer(savedPlayer, playerView);
                    }
                    String s = "Hot player!!, we're binding saved player:" + savedPlayer + " to playerView=" + playerView;
                    playerView.bind(savedPlayer);
                    // Listing the new view lets unregisterView later hand the player to it.
                    referenceList.addStrong(playerView);
                }
            }
        } else if (mediaItems != null) {
            // If savedPlayerId is not null, the player state is restored from the saved snapshot
            VDMSPlayerStateSnapshot savedState =
                    savedPlayerId != null ? mediaCache.snapshots.get(savedPlayerId) : null;
            // A null savedState makes createPlayer set the playlist from mediaItems instead of
            // restoring.
            VDMSPlayer player = createPlayer(playerView, mediaItems, savedState);
            // Saving the new id against this view and media list lets a later call with an empty
            // id find this player.
            mediaCache.savePlayerId(playerView, mediaItems, player.getPlayerId());

            if (!viewsById.containsKey(player.getPlayerId())) {
                viewsById.put(player.getPlayerId(), new WeakCopyOnWriteList<>());
            }
            logMsg = "playerIdVDMSPlayerMap.put(" + player.getPlayerId() + "," + player + ")";
            playersById.put(player.getPlayerId(), player);
            viewsById.get(player.getPlayerId()).addStrong(playerView);

            playerView.bind(player);
        }
    }

    /**
     * Unbind the playerView from the VDMSPlayer and clean up necessary state.
     * This should be called when the application has stopped showing the playerView
     * @param playerView The PlayerView being removed.
     * @param playerId   The ID of the VDMSPlayer bound to the PlayerView.
     */
    public void unregisterView(final PlayerView playerView, final String playerId) {
        String logMsg = "unregister playerView:" + playerView + "savedPlayerId: " + playerId;
        logMsg = "PlayerView:" + playerView + "binding null";
        // The view is unbound first, even when the id has no view list.
        playerView.bind(null);

        WeakCopyOnWriteList<PlayerView> playerViewsReferenced = viewsById.get(playerId);
        if (playerViewsReferenced == null) {
            return;
        }
        playerViewsReferenced.removeStrong(playerView);

        PlayerView nextViewCandidate = null;
        // Views whose activity is destroyed are dropped; each other view becomes the candidate in
        // turn, so the last one visited wins.
        for (PlayerView view : playerViewsReferenced.iteratorStrong()) {
            Activity activity = ActivityUtil.scanForActivity(view.getContext());
            if (activity != null && activity.isDestroyed()) {
                playerViewsReferenced.removeStrong(view);
            } else {
                nextViewCandidate = view;
            }
        }

        final VDMSPlayer savedPlayer = playersById.get(playerId);
        // With another live view the player moves to it and no release is scheduled.
        if (nextViewCandidate != null) {
            if (nextViewCandidate.getPlayer() != savedPlayer) {
                logMsg = "PlayerView:" + playerView + "binding next:" + savedPlayer;
                nextViewCandidate.bind(savedPlayer);
            }
            return;
        }
        // A completed player gets no snapshot; otherwise its current state is cached now, so a
        // player created later for this id can restore it.
        if (savedPlayer != null && !savedPlayer.getEngineState().inCompleteState()) {
            PlayerStateCache cache = getMediaCache(playerView.getContext());
            VDMSPlayerStateSnapshot state = savedPlayer.getPlayerState();
            cache.snapshots.put(playerId, state);
        }

        SafeRunnable removal = new SafeRunnable() {
            @Override
            public void safeRun() {
                // Proceeds only while an entry for this id is still pending; registerView removes
                // the entry when it cancels.
                if (pendingRemovals.remove(playerId) == null) {
                    return;
                }

                // The list is taken out and put back at the end when views remain.
                WeakCopyOnWriteList<PlayerView> views = viewsById.remove(playerId);
                if (views != null) {
                    // release the player only when no view references it any more
                    boolean noViewsLeft = true;
                    // Any view still held marks the list as non-empty.
                    for (PlayerView view : views.iteratorStrong()) {
                        noViewsLeft = false;
                    }
                    if (noViewsLeft) {
                        VDMSPlayer player = playersById.remove(playerId);
                        VDMSPlayerStateSnapshot state = null;
                        // A missing or completed player has its snapshot dropped, so a later
                        // creation starts from the media list; a player still in progress has its
                        // latest state cached before it is released.
                        if (player == null || (player.getEngineState().inCompleteState())) {
                            state = getMediaCache(playerView.getContext()).snapshots.remove(playerId);
                            if (player != null) {
                                releasePlayer(player);
                            }
                        } else {
                            state = player.getPlayerState();
                            getMediaCache(playerView.getContext()).snapshots.put(playerId, state);
                            releasePlayer(player);
                        }
                        return;
                    }
                }
                viewsById.put(playerId, views);
            }
        };
        pendingRemovals.put(playerId, removal);
        mainHandler.postDelayed(removal, delayedReleaseTimeMillis);
    }

    /**
     * Builds a player on the application context rather than the view's own context. It applies
     * the config listener, attaches the autoplay listener once, then restores the snapshot or sets
     * the playlist.
     */
    public final VDMSPlayer createPlayer(final PlayerView playerView,
                                          final List<MediaItem> mediaItems,
                                          final VDMSPlayerStateSnapshot snapshot) {
        final Context context = playerView.getContext().getApplicationContext();
        VDMSPlayer player;
        if (clientInstance == null) {
            player = new VideoPlayerImpl(context, null, null, PlayerConfig.DEFAULT, null, null, null);
        } else {
            player = new VideoPlayerImpl(context, null, null, PlayerConfig.DEFAULT, null, null, clientInstance);
        }
        if (configListener != null) {
            configListener.onConfigurePlayer(player, playerView);
        }

        // Final copy for the listener below to capture.
        final VDMSPlayer capturedPlayer = player;
        if (!listenersByPlayer.containsKey(player)) {
            VDMSPlayerListener.Base listener = new VDMSPlayerListener.Base() {
                @Override
                public void onPlaying() {
                    super.onPlaying();

                    // Pause every other player when autoplay is disabled
                    if (!autoplayEnabled) {
                        VDMSPlayer player = capturedPlayer;
                        if (hasOtherPlayingPlayer(player)) {
                            for (VDMSPlayer toPause : playersById.values()) {
                                if (toPause != player) {
                                    toPause.pause();
                                }
                            }
                        }
                        if (!player.getEngineState().inPlayingState()) {
                            player.play();
                        }
                    }
                }
            };
            listenersByPlayer.put(player, listener);
            player.addVDMSPlayerListener(listener);
        }

        if (snapshot != null) {
            player.restoreState(snapshot);
        } else {
            player.setPlaylist(mediaItems);
        }
        // Constructed only for its effect on the player; the instance is not kept here.
        new VDMSPlayerExtent(player);
        return player;
    }

    /**
     * Detaches the listener added in createPlayer before release; a player without one is only
     * released.
     */
    public final void releasePlayer(final VDMSPlayer player) {
        if (listenersByPlayer.containsKey(player)) {
            player.removeVDMSPlayerListener(listenersByPlayer.remove(player));
        }
        String logMsg = "destroying " + player;
        player.release();
    }

    /**
     * True when a managed player other than the argument is in its playing state; a null argument
     * tests every player.
     */
    public boolean hasOtherPlayingPlayer(final VDMSPlayer playerExclude) {
        for (VDMSPlayer player : playersById.values()) {
            if (player != playerExclude && player.getEngineState().inPlayingState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called for each new player, and before a saved player is bound to a view.
     */
    public interface PlayerConfigListener {
        void onConfigurePlayer(VDMSPlayer player, PlayerView view);
    }
}
