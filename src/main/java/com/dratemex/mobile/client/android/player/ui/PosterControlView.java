/*
 * An image view that shows the current media item's poster while the bound player is not playing.
 * bind attaches a listener, loads the poster for the current item and hides the view if playback
 * is running; telemetry events then switch visibility. setPosterUrl is the single entry point for
 * images: it cancels any pending load and starts an asynchronous load through ImageLoader, whose
 * callbacks display or clear the bitmap. posterOverridden, set by some telemetry events, blocks
 * item-based poster changes until other events clear it.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.AsyncBitmapLoader;
import player.ui.controls.ImageLoader;
import player.ui.controls.PlayerPreloader;
import player.ui.controls.PlayerViewHelper;

public class PosterControlView extends AppCompatImageView  implements PlayerPreloader, ImageLoader.LoadListener {
    public VDMSPlayer player;
    /**
     * URL of the last requested poster, or null when none; completions for any other URL are not
     * displayed.
     */
    public String posterUrl;
    public final PlayerEventListener playerEventListener = new PlayerEventListener();
    /**
     * Pending load, or null when none; cancelled before a new load starts and on detach.
     */
    public ImageLoader.LoadRequest imageLoadTask;
    /**
     * While true, setPosterFromItem ignores items, which also covers content changes.
     */
    public boolean posterOverridden = false;

    public ImageLoader imageLoader;

    public PosterControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default loader, replaceable through setImageLoader.
        imageLoader = new AsyncBitmapLoader(context);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerEventListener);
        }

        this.player = player;

        if (this.player == null) {
            // Unbound, the poster stays visible with whatever image it last had.
            setVisibility(VISIBLE);
            return;
        }

        setPosterFromItem(player.getCurrentMediaItem());
        setVisibility(player.getEngineState().inPlayingState() ? GONE : VISIBLE);
        player.addVDMSPlayerListener(playerEventListener);
    }

    public final void setPosterFromItem(MediaItem item) {
        if (posterOverridden) {
            return;
        }
        // Precedence is the item's own poster URL, then the metadata URL, else clear; e.g. an item
        // with an empty URL whose metadata has one loads the metadata URL, and an empty metadata
        // URL clears the image.
        if (item != null && !TextUtils.isEmpty(item.getPosterUrl())) {
            setPosterUrl(item.getPosterUrl());
        } else if (item != null && item.getMetaData() != null) {
            setPosterUrl(item.getMetaData().getPosterUrl());
        } else {
            setPosterUrl(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels a pending load, so the request is repeated here; setPosterUrl skips it
        // when the bitmap is already shown.
        setPosterUrl(posterUrl);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops a result from arriving for a detached view.
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
            imageLoadTask = null;
        }
    }

    public class PlayerEventListener extends VDMSPlayerListener.Base {
        @Override
        public void onContentChanged(int currentIndex, MediaItem currentItem, BreakItem currentBreak) {
            super.onContentChanged(currentIndex, currentItem, currentBreak);
            applyItemPoster(PosterControlView.this, currentItem);
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            super.onEvent(event);
            // Unrecognised type strings map to null and are ignored.
            TelemetryEventType type = TelemetryEventType.fromString(event.type());
            if (type == null) {
                return;
            }
            // Dispatch on the ordinal of the telemetry event type.
            switch (type.ordinal()) {
                case 1:
                case 2:
                    setVisibility(VISIBLE);
                break;

                // These hide the poster only if the engine is playing, and they always lift the
                // override so later content changes update the poster again.
                case 8:
                case 12:
                case 14:
                    if (player != null && player.getEngineState().inPlayingState()) {
                        setVisibility(GONE);
                    }

                    posterOverridden = false;
                break;

                // The poster is cleared before the override is set; in the reverse order,
                // setPosterFromItem would return early and keep the old image.
                case 28:
                case 45:
                    applyItemPoster(PosterControlView.this, null);
                    posterOverridden = true;
                break;

                default:
            }
        }
    }

    public static void applyItemPoster(PosterControlView view, MediaItem item) {
        view.setPosterFromItem(item);
    }

    @Override
    public void onLoadFailed(Exception e) {
        // setPosterUrl(null) clears the URL and the image, so a failed poster leaves the view
        // empty.
        setPosterUrl(null);
        imageLoadTask = null;
    }

    @Override
    public void onLoadingComplete(String url, Bitmap bitmap) {
        // If the URL changed after this load was requested, the stale bitmap is discarded and the
        // image cleared.
        if (url.equals(posterUrl)) {
            setImageBitmap(bitmap);
        } else {
            setImageBitmap(null);
        }
        imageLoadTask = null;
    }

    @Override
    public void preload(MediaItem item) {
        // Unlike setPosterFromItem, this reads only the metadata URL and ignores the item's own
        // poster URL.
        if (item != null && item.getMetaData() != null && !TextUtils.isEmpty(item.getMetaData().getPosterUrl())) {
            setPosterUrl(item.getMetaData().getPosterUrl());
        } else {
            setPosterUrl(null);
        }
    }

    public void setImageLoader(final ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setPosterUrl(final String posterUrl) {
        // Same poster?
        if (!TextUtils.isEmpty(posterUrl) && imageLoader != null) {
            // Skips when the same URL is already loading or its bitmap is already displayed, so
            // re-attaching with a loaded poster does not reload it.
            if (this.posterUrl != null && this.posterUrl.equals(posterUrl) && (imageLoadTask != null || (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null))) {
                return;
            }
        }

        // Only one load is in flight at a time; the previous one is cancelled before its
        // replacement starts.
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
            imageLoadTask = null;
        }

        // Without a loader or with an empty URL, the state is reset and the image removed.
        if (imageLoader != null && !TextUtils.isEmpty(posterUrl)) {
            this.posterUrl = posterUrl;
            imageLoadTask = imageLoader.load(posterUrl, this);
        } else {
            this.posterUrl = null;
            imageLoadTask = null;
            setImageBitmap(null);
        }
    }
}
