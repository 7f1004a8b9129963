package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Shares one player per id among PlayerViews and releases it after a delay once no view uses it.
 * Its maps are plain HashMaps, so calls are expected on one thread, with release tasks posted to
 * the main looper.
 */
public class PlayerRepository {
    public static final PlayerRepository INSTANCE = new PlayerRepository();

    private static final long DEFAULT_RELEASE_DELAY_MS = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateCache playerStateCache;

    final Map<String, VDMSPlayer> playerIdVDMSPlayerMap = new HashMap<>();
    final Map<String, WeakCopyOnWriteList<PlayerView>> playerIdViewStack = new HashMap<>();
    private final Map<String, Runnable> callbacks = new HashMap<>();
    private final Map<VDMSPlayer, PlaybackEventListener> eventListenerMap = new HashMap<>();

    private boolean isConcurrentVideoPlaybackAllowed = false;
    private long releaseDelayMs = DEFAULT_RELEASE_DELAY_MS;
    @Nullable
    private PlayerConfigFactory playerConfigFactory = null;
    private OkHttpClient providedOkHttpClient = null;

    public interface PlayerConfigFactory {
        /**
         * Configures a new {@link VDMSPlayer} instance for further use.
         * The configuration should be done right after {@link VDMSPlayer} is created,
         * the same instance is returned right away.
         */
        @AnyThread
        void onConfigurePlayer(VDMSPlayer player);
    }

    private PlayerStateCache getPlayerStateCache(Context context) {
        if (playerStateCache == null) {
            playerStateCache = PlayerStateCache.get(context);
        }
        return playerStateCache;
    }

    /**
     * Call this to register the {@link PlayerView} to be bound to a managed player.
     * If the mediaItems has already been loaded previously and still referenced by another
     * {@link PlayerView}, that player will be shared between them; otherwise, a new player
     * will be created, cached and shared when another {@link PlayerView} requests the same mediaItems content.
     * @param playerView the {@link PlayerView} instance to register.
     * @param mediaItems the mediaItems to be loaded and played on the shared player. If null and no
     *                       player exists yet for the id, this method is a no-op.
     */
    public void register(PlayerView playerView, String savedPlayerId, List<MediaItem> mediaItems) {
        Context context = playerView.getContext();
        PlayerStateCache cache = getPlayerStateCache(context);

        // A saved id takes precedence; otherwise the cache looks one up from the view and its
        // media.
        String playerId = TextUtils.isEmpty(savedPlayerId) ? cache.getPlayerId(playerView, mediaItems) : savedPlayerId;
        // Re-registering cancels a pending delayed release, keeping the existing player alive.
        if (callbacks.containsKey(playerId)) {
            Runnable task = callbacks.remove(playerId);
            handler.removeCallbacks(task);
        }

        if (playerId == null || !playerIdVDMSPlayerMap.containsKey(playerId)) {
            // if content does not exist, let's try create it and cache it
            if (mediaItems == null) {
                return;
            }
            // A cached snapshot for the id restores the previous state instead of starting from
            // the media list.
            VDMSPlayer player = create(context, mediaItems, playerId != null ? cache.get(playerId) : null);
            cache.storePlayerId(playerView, mediaItems, player.getPlayerId());

            if (!playerIdViewStack.containsKey(player.getPlayerId())) {
                // no view stack for this player yet, create one
                playerIdViewStack.put(player.getPlayerId(), new WeakCopyOnWriteList<>());
            }
            playerIdVDMSPlayerMap.put(player.getPlayerId(), player);
            playerIdViewStack.get(player.getPlayerId()).addStrong(playerView);
            playerView.bind(player);
        } else {
            if (!playerIdVDMSPlayerMap.containsKey(playerId)) {
                return;
            }

            if (!playerIdViewStack.containsKey(playerId)) {
                // no view stack for this player yet, create one
                playerIdViewStack.put(playerId, new WeakCopyOnWriteList<>());
            }
            WeakCopyOnWriteList<PlayerView> weakCopyOnWriteList = playerIdViewStack.get(playerId);
            VDMSPlayer preImePlayer = playerIdVDMSPlayerMap.get(playerId);
            // Only one view shows a shared player: earlier views bound to it are unbound before
            // the new one binds.
            for (PlayerView item : weakCopyOnWriteList.iteratorStrong()) {
                if (item.getPlayer() == preImePlayer) {
                    item.bind(null);
                }
            }
            playerView.bind(preImePlayer);
            weakCopyOnWriteList.addStrong(playerView);
        }
    }

    /**
     * Call this to unregister the {@link PlayerView} to be released from the shared player. This may release the
     * shared player if all {@link PlayerView}s referencing the player are currently unregistered.
     * @param playerView the {@link PlayerView} instance to be removed from player
     *
     */
    public void unregister(PlayerView playerView, String playerId) {
        WeakCopyOnWriteList<PlayerView> playerViews = playerIdViewStack.get(playerId);
        if (playerViews == null) {
            // zero playerView is associated with the playerId so its a no op.
            playerView.bind(null);
            return;
        }
        playerViews.removeStrong(playerView);


        PlayerView reboundPlayerView = null;
        // Views in destroyed activities are dropped; the last remaining live view becomes the one
        // to rebind.
        for (PlayerView item : playerViews.iteratorStrong()) {
            Activity activity = ActivityUtil.scanForActivity(item.getContext());
            if (activity != null && (activity.isDestroyed())) {
                playerViews.removeStrong(item);
            } else {
                reboundPlayerView = item;
            }
        }

        VDMSPlayer vdmsPlayer = playerIdVDMSPlayerMap.get(playerId);

        if (reboundPlayerView != null) {
            // another playerView still references the player, so just rebind it
            // instead of releasing and recreating the player.
            if (reboundPlayerView.getPlayer() != vdmsPlayer) {
                reboundPlayerView.bind(vdmsPlayer);
            }
        } else {
            // we have now officially ran out of playerView bound to the player
            // we have to double check and make sure theres really no one subscribed to this player anymore.
            if (vdmsPlayer != null) {
                // only save the state if no other player view is currently attached to the id.
                PlayerStateCache playerStateCache = getPlayerStateCache(playerView.getContext());
                // State is saved now so it survives even if the delayed release later runs.
                playerStateCache.save(playerId, vdmsPlayer.getPlayerState());
            }

            final String savedPlayerId = playerId;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A null here means register cancelled this release, so the player must stay.
                    if (callbacks.remove(savedPlayerId) == null) {
                        return;
                    }
                    WeakCopyOnWriteList<PlayerView> iter = playerIdViewStack.remove(savedPlayerId);
                    // The stack is removed first and put back if any view re-registered during the
                    // delay.
                    if (iter != null && isEmpty(iter)) {
                        VDMSPlayer player = playerIdVDMSPlayerMap.remove(savedPlayerId);
                        if (player == null) {
                            PlayerStateCache playerStateCache = getPlayerStateCache(playerView.getContext());
                            playerStateCache.remove(savedPlayerId);
                            return;
                        }
                        VDMSPlayerStateSnapshot snapshot = player.getPlayerState();
                        PlayerStateCache playerStateCache = getPlayerStateCache(playerView.getContext());
                        playerStateCache.save(savedPlayerId, snapshot);
                        destroy(player);
                    } else {
                        // restore the iterator.
                        playerIdViewStack.put(savedPlayerId, iter);
                    }
                }
            };

            callbacks.put(playerId, runnable);
            // The delay lets a view that re-registers quickly, e.g. across a configuration change,
            // reuse the player. Default is 200 ms.
            handler.postDelayed(runnable, releaseDelayMs);
        }

        playerView.bind(null);
    }


    public void recreatePlayer(PlayerView playerView) {
        VDMSPlayer vdmsPlayer = playerView.getPlayer();
        if (vdmsPlayer == null) {
            return;
        }

        // The view is unbound before the old player is released so it never holds a released
        // player.
        playerView.bind(null);
        VDMSPlayerStateSnapshot snapshot = vdmsPlayer.getPlayerState();
        destroy(vdmsPlayer);

        VDMSPlayer newPlayer = create(playerView.getContext(), snapshot.getMediaItems(), snapshot);
        // keep the new player under the old player's id
        playerIdVDMSPlayerMap.put(vdmsPlayer.getPlayerId(), newPlayer);
        playerView.bind(newPlayer);
    }

    /**
     * True when no strong entry remains in the list.
     */
    private boolean isEmpty(WeakCopyOnWriteList<PlayerView> iter) {
        boolean isEmpty = true;
        for (PlayerView playerView : iter.iteratorStrong()) {
            isEmpty = false;
            break;
        }
        return isEmpty;
    }

    private VDMSPlayer create(Context context, List<MediaItem> mediaItems, @Nullable VDMSPlayerStateSnapshot snapshot) {
        VDMSPlayer player;
        if (providedOkHttpClient == null) {
            player = VDMSPlayerFactory.newVDMSPlayer(context.getApplicationContext());
        } else {
            player = VDMSPlayerFactory.newVDMSPlayer(context.getApplicationContext(), providedOkHttpClient);
        }

        // Runs before listeners or sources are set so configuration applies from the start.
        if (playerConfigFactory != null) {
            playerConfigFactory.onConfigurePlayer(player);
        }

        if (!eventListenerMap.containsKey(player)) {
            // unless concurrent playback is allowed, pause all other players once this one starts playing.
            PlaybackEventListener.Base base = new PlaybackEventListener.Base() {
                @Override
                public void onPlaying() {
                    super.onPlaying();
                    if (!isConcurrentVideoPlaybackAllowed) {
                        enforceOnlyPlayerPlaying(player);
                    }
                }
            };
            eventListenerMap.put(player, base);
            player.addPlaybackEventListener(base);
        }

        // A snapshot restores state, and then the given media list is not applied.
        if (snapshot != null) {
            player.restorePlayerState(snapshot);
        } else {
            player.setSource(mediaItems);
        }

        return player;
    }

    private void destroy(VDMSPlayer vdmsPlayer) {
        if (eventListenerMap.containsKey(vdmsPlayer)) {
            // Removes the pause-others listener so a released player leaves no entry behind in the
            // map.
            vdmsPlayer.removePlaybackEventListener(eventListenerMap.remove(vdmsPlayer));
        }

        vdmsPlayer.release();
    }

    public boolean isAnyoneElsePlaying(VDMSPlayer player) {
        for (VDMSPlayer vdmsPlayer : playerIdVDMSPlayerMap.values()) {
            if (vdmsPlayer != player) {
                if (vdmsPlayer.getEngineState().inPlayingState()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void enforceOnlyPlayerPlaying(VDMSPlayer player) {
        // Pauses every other registered player, but only if one of them is playing.
        if (isAnyoneElsePlaying(player) ) {
            for (VDMSPlayer vdmsPlayer : playerIdVDMSPlayerMap.values()) {
                if (vdmsPlayer != player) {
                    vdmsPlayer.pause();
                }
            }
        }

        // Starts this player if it is not already in a playing state.
        if (!player.getEngineState().inPlayingState()) {
            player.play();
        }
    }

    /**
     * Set the {@link PlayerConfigFactory} which is used for further created shared players. The player
     * is configured right after created via VDMSPlayerFactory so the same instance is returned back right away.
     * This config factory is only used for newly created players. Existing players will not use this
     * change.
     * @param playerConfigFactory the factory to use
     */
    public void setPlayerConfigFactory(@Nullable PlayerConfigFactory playerConfigFactory) {
        this.playerConfigFactory = playerConfigFactory;
    }

    /**
     * Set whether simultaneous video playback is allowed. Based on this, existing players may be
     * automatically paused if another one starts playback. Setting this TRUE means we allow concurrent
     * video playback automatically, without automatically trying to pause any existing video if
     * another one is starting.
     * This value is false by default.
     * @param isAllowed allow concurrent video playback if true, don't allow if otherwise.
     */
    public void setAllowConcurrentVideoPlayback(boolean isAllowed) {
        this.isConcurrentVideoPlaybackAllowed = isAllowed;
    }

    /**
     * Returns whether simultaneous video playback is allowed.
     * @see #setAllowConcurrentVideoPlayback(boolean)
     * @return isAllowed allow concurrent video playback if true, don't allow if otherwise.
     */
    public boolean isConcurrentVideoPlaybackAllowed() {
        return isConcurrentVideoPlaybackAllowed;
    }

    /**
     * Configure the release delay. When the last {@link PlayerView} of a player is unregistered,
     * the player is released only after this delay.
     * @param releaseDelayMs the delay in milliseconds
     */
    public void setReleaseDelay(long releaseDelayMs) {
        this.releaseDelayMs = releaseDelayMs;
    }

    public void setOkHttpClient(OkHttpClient providedOkHttpClient) {
        this.providedOkHttpClient = providedOkHttpClient;
    }

    /**
     * True when the cache holds a player id for this view and media.
     */
    public boolean hasLoaded(final PlayerView playerView, final List<MediaItem> mediaItems) {
        String playerId = getPlayerStateCache(playerView.getContext()).getPlayerId(playerView, mediaItems);

        return !TextUtils.isEmpty(playerId);
    }

    public void cache(final PlayerView playerView, final List<MediaItem> mediaItems ,final List snapshots) {
        getPlayerStateCache(playerView.getContext()).cache(playerView, mediaItems, snapshots);
    }


    public void preload(final PlayerView playerView, final String savedPlayerId, final List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot snapshot;
        if (!TextUtils.isEmpty(savedPlayerId)) {
            snapshot = getPlayerStateCache(playerView.getContext()).get(savedPlayerId);
        } else {
            snapshot = getPlayerStateCache(playerView.getContext()).get(playerView, mediaItems);
        }

        MediaItem mediaItem = null;
        if (snapshot != null) {
            mediaItem = snapshot.getCurrentMediaItem();
        } else if (!mediaItems.isEmpty()) {
            mediaItem = mediaItems.get(0);
        }

        playerView.preload(mediaItem);
    }
}
