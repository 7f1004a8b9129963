package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import app.cymerio.VideoPlayer;
import app.cyvano.error.PlayerError;
import app.ads.stitch.ErrorForwardingAdLoadListener;
import app.ads.stitch.LoadCallback;
import app.ads.stitch.MediaItemLoadListener;
import player.ui.controls.PlayerPreloader;
import player.ui.controls.PlayerViewHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * View which is responsible for handling MediaProvider load errors and displaying them.
 */
public class YErrorControlView extends ErrorHandlingView implements MediaItemLoadListener, PlayerPreloader {

    public static final String TAG = "YErrorControlView";

    public YVideoErrorCodes videoErrorCodes;

    public YErrorControlView(Context context) {
        super(context);
        this.videoErrorCodes = new YVideoErrorCodes(context);
    }

    public YErrorControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.videoErrorCodes = new YVideoErrorCodes(context);
    }

    @Override
    public boolean isValidPlayer(VideoPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    @Override
    public void bind(VideoPlayer videoPlayer) {
        // hand the previous player a fresh listener in place of this view
        if (this.player != null) {
            this.player.addListener(new ErrorForwardingAdLoadListener());
        }
        super.bind(videoPlayer);
        if (this.player != null) {
            this.player.addListener(this);
            // Shows an error already present on the current item at bind time, not only on later
            // events.
            maybeHandleMediaItemError(this.player.getCurrentItem());
        }
    }

    @Override
    public void onLoadSuccess(MediaItem requestedMediaItem) {
        // Do nothing.
    }

    @Override
    public void onLoadError(MediaItem requestedMediaItem, WeakReference<LoadCallback> cb) {
        LoadCallback loadCallback = cb.get();
        // When more items follow the failed one in the player's list, the load is completed so
        // playback can go on; otherwise the error is passed back to the callback.
        boolean hasNextMediaItem = false;
        // Without a callback there is nobody to notify, and without a player the list cannot be
        // checked; both cases fall through to the error path.
        if (null != loadCallback && null != player) {
            int mediaItemIndex;
            final List<MediaItem> mediaItems = player.getMediaItems();
            mediaItemIndex = mediaItems.indexOf(requestedMediaItem);
            // True only when the item is in the list and not last; an item missing from the list
            // gives -1 and counts as having no next item.
            hasNextMediaItem = mediaItemIndex > -1 && mediaItemIndex < mediaItems.size() - 1;
        }

        if (hasNextMediaItem) {
            if (null != loadCallback) {
                loadCallback.onComplete();
            }
            return;
        }
        if (null != loadCallback) {
            loadCallback.onError(new RuntimeException("Unable to recover video"));
        }
    }

    /**
     * Helper method to check if there is a VSDK error mapped for this player error.
     * @param error the error reported by the player
     * @return true if handled
     */
    private boolean handlePlayeError(PlayerError error) {
        // An error with a mapped category takes priority over any SAPI status error on the current
        // item.
        String errorCategory = videoErrorCodes.getVsdkErrorCategory(error.errorCode);
        if (!TextUtils.isEmpty(errorCategory)) {
            getErrorText().setText(videoErrorCodes.getDisplayString(errorCategory));
            // Error text is set before the view is made visible so it never appears with stale
            // text.
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onPlayerErrorEncountered(PlayerError error) {
        // The superclass handles the error first; the code below only adds the mapped message on
        // top.
        super.onPlayerErrorEncountered(error);
        if (player != null) {
            MediaItem mediaItem = player.getCurrentItem();
            if (handlePlayeError(error)) {
                return;
            }
            if (maybeHandleMediaItemError(mediaItem)) {
                return;
            }
            error.toString();
        }
    }

    @Override
    public void onContentChanged(int finishedItemIndex, MediaItem mediaItem, BreakItem breakItem) {
        super.onContentChanged(finishedItemIndex, mediaItem, breakItem);
        // Checked on every content change so an item that carries a SAPI error shows it as soon as
        // it becomes current.
        maybeHandleMediaItemError(mediaItem);
    }

    /**
     * Check if there is a SAPI error for this mediaItem and if so, display the error to
     * the user.
     * @param mediaItem the item to check
     * @return boolean. true if the error is handled.
     */

    private boolean maybeHandleMediaItemError(MediaItem mediaItem) {
        if (checkSapiError(mediaItem)) {
            // The cast is safe because checkSapiError returns true only for SAPI items.
            getErrorText().setText(videoErrorCodes.getDisplayString(((SapiMediaItem) mediaItem).getStatusCode()));
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Test whether the given mediaItem encountered a SAPI error
     * @param mediaItem the item to check
     * @return boolean true iff this mediaItem had a SAPI error.
     */
    public boolean checkSapiError(MediaItem mediaItem) {
        // Non-SAPI items and null never count as SAPI errors.
        if (!(mediaItem instanceof SapiMediaItem)) return false;
        int code = ((SapiMediaItem)mediaItem).getStatusCode();
        return videoErrorCodes.isError(code);
    }

    @Override
    public void preload(MediaItem mediaItem) {
        // Surfacing the error at preload lets it appear before playback is attempted.
        maybeHandleMediaItemError(mediaItem);
    }
}
