package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayList;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * A cache capable of caching the YVideoState of multiple video players.
 */
public class YVideoStateCache extends LruCache<String, YVideoState> {
    /**
     * Size limit in bytes, measured by sizeOf, not an entry count.
     */
    public static final int DEFAULT_MAX_CACHE_SIZE_BYTES = 8 * 1024 * 1024; // 8MB

    public static final int VIDEO_STATE_BITMAP_MAX_WIDTH = 720;

    /**
     * Create an instance of YVideoStateCache with 8MB of max cache.
     */
    public YVideoStateCache() {
        super(DEFAULT_MAX_CACHE_SIZE_BYTES);
    }

    /**
     * Create an instance of YVideoStateCache with a custom maximum cache size.
     *
     * @param maxSizeBytes the maximum amount of data to store in this cache, measured in bytes.
     */
    public YVideoStateCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    /**
     * Returns the unique id under which the state of the current video is cached.
     *
     * 1) If the presentation's container has input options, their unique id is used.
     * 2) Otherwise, if continuous play is enabled and the playlist has an id, the playlist id is used.
     * 3) Otherwise, the video's id is used.
     * @param toolbox The toolbox of the current video player
     * @return the unique id, or null if none can be determined.
     */
    public String getPlayListUniqueId(YVideoToolbox toolbox) {
        // Returns null, not an empty string, when there is no toolbox or no video info.
        if (toolbox == null) {
            return null;
        }

        final VideoPresentation presentation = toolbox.getPresentation();
        if (presentation != null) {
            final View container = presentation.getContainer();
            final InputOptions inputOptions = AutoPlayManager.findInputOptions(container);
            if (inputOptions != null) {
                // Input options on the container take precedence over the playlist and video ids.
                return inputOptions.getUniqueId();
            }
        }

        if (toolbox.getVideoInfo() != null) {
            YVideoContinuousPlayDelegate continuousPlayDelegate = toolbox.getContinuousPlayDelegate();
            if (continuousPlayDelegate != null && presentation != null) {
                YVideoPlayList playList = continuousPlayDelegate.getVideoPlayList();
                // A playlist id is used only when the presentation has continuous play on and the
                // id is non-empty.
                if (presentation.isContinuousPlayEnabled() && playList != null && !TextUtils.isEmpty(playList.getPlaylistId())) {
                    return playList.getPlaylistId();
                }
            }
        } else {
            return null;
        }

        // Reached only when getVideoInfo() was non-null above.
        return toolbox.getVideoInfo().getVideoId();
    }

    /**
     * Cache the current video player with a default thumbnail max width of VIDEO_STATE_BITMAP_MAX_WIDTH (720).
     *
     * @param toolbox The toolbox of the current video player
     */
    public void cacheVideoState(YVideoToolbox toolbox) {
        cacheVideoState(toolbox, VIDEO_STATE_BITMAP_MAX_WIDTH);
    }

    /**
     * Cache the current video player with a custom thumbnail width.
     *
     * @param toolbox The toolbox of the current video player
     * @param width Thumbnail width in pixels. Specify the max allowable widths.
     */
    public void cacheVideoState(YVideoToolbox toolbox, int width) {
        String id = getPlayListUniqueId(toolbox);

        if (id != null) {
            // A null capture leaves any existing entry for this id in place.
            YVideoState state = toolbox.captureVideoState(null, width);

            if (state != null) {
                if (get(id) != null) {
                    // Removing first and then putting re-adds the key as the most recently used.
                    remove(id);
                }

                put(id, state);
            }
        }
    }

    /**
     * Returns the cached positional information of the specified video player. Null will be returned if one is not found.
     *
     * @param toolbox The toolbox of the current video player
     * @return the cached positional information of the specified video player.
     */
    public YVideoState getState(YVideoToolbox toolbox) {
        String id = getPlayListUniqueId(toolbox);

        // An empty id is treated like null, so no lookup is made.
        return !TextUtils.isEmpty(id) ? get(id) : null;
    }

    /**
     * @param state YVideoState to be stored under state.uniqueId.
     */
    public void setState(YVideoState state) {
        // States without a non-empty unique id are ignored.
        if (state != null && !TextUtils.isEmpty(state.getUniqueId())) {
            if (get(state.getUniqueId()) != null) {
                remove(state.getUniqueId());
            }
            put(state.getUniqueId(), state);
        }
    }

    /**
     * Removes the cached state with the specified video player.
     *
     * @param toolbox The toolbox of the current video player
     */
    public void clearState(YVideoToolbox toolbox) {
        String id = getPlayListUniqueId(toolbox);

        if (!TextUtils.isEmpty(id)) {
            remove(id);
        }
    }

    /**
     * LruCache sums these values against the byte limit; a 720x405 ARGB_8888 bitmap counts about
     * 1,166,400 + 256 bytes.
     */
    @Override
    public int sizeOf(String key, YVideoState state) {
        // bitmap size plus a fixed estimate for the rest of the state
        final Bitmap bmp = state.getCurrentBitmap();
        // The fixed 256 bytes keep bitmap-less states from counting as zero, which would let them
        // accumulate without bound.
        return (bmp == null ? 0 : bmp.getAllocationByteCount()) + 256;
    }
}
