package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import player.ui.controls.PlayerViewHelper;

/**
 * {@link VideoSurfaceLayout} that sizes its content from the aspect ratio of the bound
 * {@link SapiMediaItem}.
 */
public class YVideoSurfaceLayout extends VideoSurfaceLayout {

    /**
     * Width used to compute the {@code height} from the aspect ratio.
     */
    public static final int DEFAULT_WIDTH = 1920;

    public YVideoSurfaceLayout(Context context) {
        super(context);
    }

    public YVideoSurfaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoSurfaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    @Override
    public boolean isValidPlayer(final VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public void bind(VDMSPlayer videoPlayer) {
        super.bind(videoPlayer);

        // A null player unbinds and passes null, which falls into the reset branch of
        // updateViewRatio.
        updateViewRatio((videoPlayer == null) ? null : videoPlayer.getCurrentMediaItem());
    }

    @Override
    public void onContentChanged(final int contentType,
                                 final MediaItem item,
                                 final BreakItem breakItem) {
        super.onContentChanged(contentType, item, breakItem);
        // This uses the bound player's current item rather than the item argument, and it assumes
        // player is non-null when content changes.
        updateViewRatio(player.getCurrentMediaItem());
    }

    @Override
    public void onSizeChange(int width, int height, int aspectRatio) {
        // While a break is playing, size reports are dropped so that an ad's dimensions do not
        // replace the content ratio set by updateViewRatio.
        if (this.player != null && this.player.getCurrentBreakItem() != null) {
            // skip size changes while a break is playing
            return;
        }
        super.onSizeChange(width, height, aspectRatio);
    }

    /**
     * Updates the view ratio from the given media item.
     */
    @Override
    public void updateViewRatio(final MediaItem mediaItem) {
        // size the view from a SapiMediaItem's aspect ratio, otherwise reset it
        if (mediaItem instanceof SapiMediaItem) {
            final float sapiAspectRatio = ((SapiMediaItem) mediaItem).getAspectRatio();
            // A zero ratio would divide by zero and yield an infinite height, so the current size
            // is kept instead. Negative or NaN ratios are not filtered here.
            if (sapiAspectRatio != 0) {
                // Maintain Aspect Ratio only when the value is valid.
                final int height = (int) (1.0f / sapiAspectRatio * DEFAULT_WIDTH);
                // Worked example: an aspect ratio of 16/9 (about 1.778) gives 1920 / 1.778 = 1080,
                // and a ratio of 1.0 gives 1080 for the 1920 width only when the ratio is
                // 1920/1080. The int cast truncates, so the height never rounds up.
                super.onSizeChange(DEFAULT_WIDTH, height, 0);
            }
        } else {
            // Any item that is not a SapiMediaItem, including null, resets the view rather than
            // leaving a stale ratio from the previous item.
            resetView();
        }
    }
}
