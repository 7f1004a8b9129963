/*
 * Plays videos in a FrameLayout through an AutoPlayManager and forwards playback and player events
 * to the listeners held by VEEventDispatcher. Each start or restore call builds InputOptions from
 * baseOptions and places startManagingPresentation between detachListeners and attachListeners, so
 * the sink listener moves to the presentation the manager now holds. SinkListener watches the main
 * content sink and keeps the one playback event listener on whichever VDMSPlayer is connected,
 * sending attach and detach notices as it moves. getState and restoreState pair a live or cached
 * YVideoState with the container's InputOptions. The container shows at most one elnenia overlay
 * at a time, with an optional timed hide.
 */
package com.yahoo.android.vemodule.player;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.android.vemodule.VEEventDispatcher;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.ui.VEElneniaOverlay;
import com.yahoo.android.vemodule.utils.VEAutoPlayManagerUtil;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Player that plays a list of {@link VEVideoMetadata} through an {@link AutoPlayManager} and
 * relays playback events on the currently playing video to registered listeners.
 */
public class VEYahooAutoPlayManagerWrapper
        extends VEEventDispatcher<VEPlayerListener>
        implements VEPlayerInterface, VEPlayerListener {

    /**
     * Listens to the main content {@link VideoSink} and attaches the playback event listener to
     * whichever {@link VDMSPlayer} is currently connected.
     */
    class SinkListener extends VideoSink.Listener.Base {
        /**
         * This is the player that now holds playbackEventListener, or null when none does. It lets
         * the listener be removed from the right player and keeps it from being added twice.
         */
        @Nullable
        private VDMSPlayer currentPlayer;

        @Override
        public void onConnected(VideoSink sink) {
            super.onConnected(sink);
            maybeAttachListeners(sink);
        }

        @Override
        public void onPlayStateChanged(VideoSink sink, int currentPlayState, int previousPlayState) {
            super.onPlayStateChanged(sink, currentPlayState, previousPlayState);
            // The connected player can appear or change after the sink connects, so each
            // play-state change checks again.
            maybeAttachListeners(sink);
        }

        @Override
        public void onDisconnected(VideoSink sink) {
            super.onDisconnected(sink);
            // When no player was attached, nothing is detached and no detach notice is sent.
            if (this.currentPlayer == null) {
                return;
            }
            detachListeners(this.currentPlayer);
        }

        private void maybeAttachListeners(VideoSink sink) {
            // Returns without attaching while the presentation has no player or that player has no
            // media player yet; a later play-state change tries again.
            final YVideoToolbox player = sink.getPresentation().getPlayer();
            if (player == null) {
                return;
            }
            final VDMSPlayer mediaPlayer = player.getMediaPlayer();
            if (mediaPlayer == null) {
                return;
            }
            // A player that already has the listener is skipped, so repeated play-state changes do
            // not add it twice.
            if (mediaPlayer != this.currentPlayer) {
                attachListeners(mediaPlayer);
            }
        }

        /**
         * For accessing player events
         */
        private void attachListeners(@NonNull final VDMSPlayer currentPlayer) {
            // The previous player loses the listener first, so at most one player carries it and
            // listeners see a detach before the next attach.
            if (this.currentPlayer != null) {
                detachListeners(this.currentPlayer);
            }
            notifyVdmsPlayerAttach(currentPlayer);
            currentPlayer.addPlaybackEventListener(playbackEventListener);
            this.currentPlayer = currentPlayer;
        }

        private void detachListeners(@NonNull final VDMSPlayer player) {
            notifyVdmsPlayerDetach();
            player.removePlaybackEventListener(playbackEventListener);
            this.currentPlayer = null;
        }
    }

    /**
     * Removes the elnenia overlay from the container; does nothing if no elnenia is shown, so it can
     * run more than once.
     */
    class HideElneniaRunnable implements Runnable {
        @Override
        public void run() {
            if (elnenia != null) {
                elnenia.hideAlert();
                playerContainer.removeView(elnenia);
                elnenia = null;
            }
        }
    }

    private static final String TAG = VEYahooAutoPlayManagerWrapper.class.getSimpleName();

    /**
     * Kept as one instance so that the object removed from a player is the same one that was
     * added.
     */
    private final VEPlaybackEventListener playbackEventListener =
            new VEPlaybackEventListener(this);
    /**
     * One instance is needed so that removeCallbacks in hideElnenia cancels exactly the runnable
     * that showAsElnenia posted.
     */
    private final Runnable elneniaHideRunnable = new HideElneniaRunnable();
    private final FrameLayout playerContainer;
    private final AutoPlayManager autoPlayManager;
    /**
     * The same instance is both registered and unregistered on the main content sink.
     */
    private final SinkListener sinkListener = new SinkListener();
    /**
     * Built once; each start call takes a fresh builder from it through getInputOptionsBuilder.
     */
    private final InputOptions baseOptions;
    /**
     * The overlay now on screen, or null when none is shown.
     */
    private VEElneniaOverlay elnenia;

    /**
     * Construct the implementation of {@link VEYahooAutoPlayManagerWrapper} to wrap the
     * {@link AutoPlayManager} into the {@link VEPlayerInterface}
     */
    public VEYahooAutoPlayManagerWrapper(AutoPlayManager autoPlayManager,
                                         FrameLayout playerContainer,
                                         InputOptions.Builder baseOptions,
                                         VEPlayerListener veuiPlayerListener) {
        this.autoPlayManager = autoPlayManager;
        this.playerContainer = playerContainer;
        this.baseOptions = baseOptions.build();
        if (veuiPlayerListener != null) {
            registerListener(veuiPlayerListener);
        }
        // If the manager has no presentation for the container yet, this returns without
        // registering; the start and restore methods attach again later.
        attachListeners();
    }

    /**
     * Construct the implementation of {@link VEYahooAutoPlayManagerWrapper} to wrap the
     * {@link AutoPlayManager} into the {@link VEPlayerInterface}
     */
    public VEYahooAutoPlayManagerWrapper(AutoPlayManager autoPlayManager,
                                         FrameLayout playerContainer,
                                         InputOptions.Builder baseOptions) {
        this(autoPlayManager, playerContainer, baseOptions, null);
    }

    @Override
    public void clearData() {
        // Ends the manager's handling of the container; the sink listener is left registered.
        autoPlayManager.stopManagingPresentation(playerContainer);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the sink and takes the playback listener off the current player,
        // sending a detach notice if a player was attached.
        detachListeners();
    }

    @Nullable
    @Override
    public String getCurrentPlayingVideoId() {
        // A live media player gives the id of its current item. With no player, the id comes from
        // the manager's cached YVideoState for the container's options. A player with no media
        // player or no current item yields null, and the cache is not checked.
        VideoController player = getPlayer();
        if (player != null) {
            VDMSPlayer mediaPlayer = player.getMediaPlayer();
            if (mediaPlayer != null) {
                MediaItem mediaItem = mediaPlayer.getCurrentMediaItem();
                if (mediaItem != null) {
                    return mediaItem.getMediaItemIdentifier().getId();
                }
            }
        } else {
            InputOptions inputOptions = AutoPlayManager.findInputOptions(playerContainer);
            if (inputOptions != null) {
                YVideoState state =
                        autoPlayManager.getVideoStateCache().get(inputOptions.getUniqueId());
                if (state != null) {
                    return state.getVideoInfo().getUuid();
                }
            }
        }
        return null;
    }
    @Override
    public void locationEnabled() {
        // Only an alert that requests location is hidden here; other alerts stay until their timer
        // runs out or hideElnenia is called.
        if (elnenia != null && elnenia.getAlert() != null
                && elnenia.getAlert().getActionName() == VEAlert.AlertActionName.REQUEST_LOCATION) {
            hideElnenia();
        }
    }

    @Override
    public void startLiveStream(@NonNull String videoUuid, @Nullable Map<String, String> videoSegmentTitles) {
        InputOptions.Builder childOptionsBuilder = getInputOptionsBuilder();
        if (autoPlayManager != null && childOptionsBuilder != null) {
            // Segment titles are optional; without them the builder keeps what baseOptions held.
            if (videoSegmentTitles != null) {
                childOptionsBuilder.videoSegmentTitlesMap(videoSegmentTitles);
            }
            final InputOptions inputOptions = childOptionsBuilder
                    .videoUUid(videoUuid)
                    .build();
            // Detaching before the manager switches content makes the old player drop the listener
            // and sends listeners a detach notice. Attaching afterward registers on the
            // presentation the manager now holds.
            detachListeners();
            autoPlayManager.startManagingPresentation(playerContainer, inputOptions);
            attachListeners();
        }
    }

    @Override
    public void startPlaylist(@NonNull List<VEVideoMetadata> veVideoMetadataList) {
        List<String> uuids = convertToVideoIds(veVideoMetadataList);
        InputOptions.Builder childOptionsBuilder = getInputOptionsBuilder();
        if (autoPlayManager != null && childOptionsBuilder != null) {
            // When the playing video is in the new list and a media player exists, the list
            // becomes that player's new source and the method returns without restarting the
            // presentation. For example, if b is playing and the list is a, b, c, three media
            // items are set on the same player.
            if (uuids.contains(getCurrentPlayingVideoId())) {
                VideoController player = getPlayer();
                if (player != null && player.getMediaPlayer() != null) {
                    List<MediaItem> sapiMediaItems = new ArrayList<>();
                    for (VEVideoMetadata metadata : veVideoMetadataList) {
                        // The builder is reused for each item, and each pass replaces the uuid and
                        // poster. Because this branch returns, those values never reach the
                        // options built below.
                        MediaItem item =
                                SapiMediaItemToYVideoAdapterUtil.getMediaItem(
                                        childOptionsBuilder
                                                .videoUUid(metadata.getVideoId())
                                                .posterUrl(metadata.getThumbnailUrl())
                                                .build());
                        sapiMediaItems.add(item);
                    }
                    player.getMediaPlayer().setSource(sapiMediaItems);
                    return;
                }
            }

            // The list must not be empty, because get(0) throws on an empty list. The first
            // video's thumbnail serves as the poster for the whole playlist.
            VEVideoMetadata firstVideo = veVideoMetadataList.get(0);
            final InputOptions inputOptions = childOptionsBuilder
                    .videoUUidList(uuids)
                    .posterUrl(firstVideo.getThumbnailUrl())
                    .build();
            detachListeners();
            autoPlayManager.startManagingPresentation(playerContainer, inputOptions);
            attachListeners();
        }
    }

    private List<String> convertToVideoIds(List<VEVideoMetadata> videoMetadata) {
        List<String> videoIds = new ArrayList<>();
        for (VEVideoMetadata metadata : videoMetadata) {
            videoIds.add(metadata.getVideoId());
        }

        return videoIds;
    }

    @Override
    public void showAsElnenia(@NonNull VEAlert alert) {
        VideoPresentation presentation = getPresentation();
        // Without a presentation nothing is shown, and any current elnenia stays.
        if (presentation != null) {
            // Any earlier elnenia and its pending hide are removed first, so only one overlay is
            // shown at a time.
            hideElnenia();

            elnenia = new VEElneniaOverlay(playerContainer.getContext());
            elnenia.showAlert(alert);
            playerContainer.addView(elnenia);

            // The alert duration is in seconds; for example 5 becomes 5000 ms. Zero or a negative
            // value keeps the elnenia shown until hideElnenia is called.
            long duration = TimeUnit.SECONDS.toMillis(alert.getDuration());
            if (duration > 0) {
                playerContainer.postDelayed(elneniaHideRunnable, duration);
            }
        }
    }

    public void hideElnenia() {
        // Cancels a pending timed hide before hiding right away, so a later scheduled run cannot
        // remove a newer elnenia.
        playerContainer.removeCallbacks(elneniaHideRunnable);
        elneniaHideRunnable.run();
    }

    @Override
    public void skipToNext() {
        VideoController player = getPlayer();
        // Does nothing when there is no player or no media player; skipToPrevious follows the same
        // rule.
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().skipNextVideo(0);
        }
    }

    @Override
    public void skipToPrevious() {
        VideoController player = getPlayer();
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().skipPreviousVideo(0);
        }
    }

    @Nullable
    @Override
    public VESaveState getState(@NonNull VEVideoMetadata videoMetadata) {
        YVideoState savedState;
        VideoController player = getPlayer();
        // The stored options are the cache key and also part of the saved state; when the
        // container has none, null is returned.
        InputOptions inputOptions = AutoPlayManager.findInputOptions(playerContainer);
        if (inputOptions != null) {
            // A live player gives a fresh capture; otherwise the manager's cached state for these
            // options is used.
            if (player != null) {
                savedState = player.captureVideoState();
            } else {
                savedState = autoPlayManager.getVideoStateCache().get(inputOptions.getUniqueId());
            }

            if (savedState != null) {
                MediaItem mediaItem = savedState.getVideoInfo().getMediaItem();
                // The saved options take the poster of the item that was playing. This step is
                // skipped when there is no media item or it has no metadata.
                if ((mediaItem != null) && (mediaItem.getMetaData() != null)) {
                    inputOptions = inputOptions
                            .toBuilder()
                            .posterUrl(mediaItem.getMetaData().getPosterUrl())
                            .build();
                }

                return new VESaveState.VEAutoPlayManagerState(
                        videoMetadata, inputOptions, savedState);
            }
        }
        return null;
    }

    @Override
    public void restoreState(@NonNull VESaveState state) {
        // Any other type of VESaveState is ignored.
        if (state instanceof VESaveState.VEAutoPlayManagerState) {
            VESaveState.VEAutoPlayManagerState autoPlayState = (VESaveState.VEAutoPlayManagerState) state;
            // The manager's cache is updated before the presentation is started again with the
            // saved options.
            VEAutoPlayManagerUtil.updateAutoPlayManagerCache(autoPlayManager, autoPlayState);
            MediaItem mediaItem = autoPlayState.getSavedState().getVideoInfo().getMediaItem();
            // A media item of any other type is passed as null.
            SapiMediaItem sapiMediaItem = (mediaItem instanceof SapiMediaItem) ? (SapiMediaItem) mediaItem : null;
            detachListeners();
            autoPlayManager.startManagingPresentation(
                    playerContainer, autoPlayState.getInputOptions(), sapiMediaItem);
            attachListeners();
        }
    }

    private VideoPresentation getPresentation() {
        // Returns null when either the manager or the container is missing, so callers need only
        // one null check.
        if (autoPlayManager == null || playerContainer == null) {
            return null;
        }
        return autoPlayManager.presentationFor(playerContainer);
    }

    private VideoController getPlayer() {
        VideoPresentation presentation = getPresentation();
        if (presentation == null) {
            return null;
        }
        return presentation.getPlayer();
    }

    private InputOptions.Builder getInputOptionsBuilder() {
        return baseOptions.toBuilder();
    }

    /**
     * Notifies the registered listeners that a player was attached
     */
    private void notifyVdmsPlayerAttach(@Nullable final VDMSPlayer player) {
        // A null player sends no attach notice.
        if (player != null) {
            for (final VEPlayerListener listener : mListeners) {
                listener.onVdmsPlayerAttach(player);
            }
        }
    }

    private void notifyVdmsPlayerDetach() {
        for (final VEPlayerListener listener : mListeners) {
            listener.onVdmsPlayerDetach();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onVideoPrepare(@NonNull String videoId) {
        // Currently unused.
    }

    @Override
    public void onPlaybackStarted(@NonNull String videoId) {
        // Forwards the start to each registered listener; the playback event listener was built
        // with this wrapper.
        for (final VEPlayerListener listener : mListeners) {
            listener.onPlaybackStarted(videoId);
        }
    }

    @Override
    public void onPlaybackCompleted(@NonNull String videoId) {
        for (final VEPlayerListener listener : mListeners) {
            listener.onPlaybackCompleted(videoId);
        }
    }

    @Override
    public void onElneniaTapped(@NonNull VEAlert alert) {
        for (final VEPlayerListener listener : mListeners) {
            listener.onElneniaTapped(alert);
        }
    }

    @Override
    public void onVideoSegmentChange(@NonNull String videoId, @NonNull String segmentId) {
        // Currently unused.
    }

    @Override
    public void onPlaybackFatalError(@Nullable String errorCode, @Nullable String errorBody) {
        // Currently unused.
    }

    @Override
    public void onProgressUpdate(long timestampInMillis, long durationInMillis,
                                 @NonNull VEVideoMetadata videoMetadata) {
        // Currently unused.
    }

    @Override
    public void onVdmsPlayerAttach(@NonNull VDMSPlayer player) {
        // Currently unused.
    }

    @Override
    public void onVdmsPlayerDetach() {
        // Currently unused.
    }

    private void attachListeners() {
        final VideoPresentation presentation = getPresentation();
        if (presentation == null) {
            return;
        }

        final VideoSink mainContentSink = presentation.getMainContentSink();
        if (mainContentSink == null) {
            return;
        }

        mainContentSink.registerListener(this.sinkListener);

        // Registration covers sinks that connect later. A sink that is already connected gets
        // onConnected called directly, so its current player receives the playback listener now.
        if (mainContentSink.isConnected()) {
            this.sinkListener.onConnected(mainContentSink);
        }
    }

    private void detachListeners() {
        final VideoPresentation presentation = getPresentation();
        if (presentation == null) {
            return;
        }

        final VideoSink mainContentSink = presentation.getMainContentSink();
        if (mainContentSink == null) {
            return;
        }

        mainContentSink.unregisterListener(this.sinkListener);
        // Calling onDisconnected directly removes the playback listener from the current player
        // and sends the detach notice; unregistering alone would not do either.
        this.sinkListener.onDisconnected(mainContentSink);
    }
}
