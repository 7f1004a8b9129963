/*
 * Immutable settings for one pre-roll ad request: the video and session ids, the playlist index,
 * the view size and the soft and hard timeouts. Unlike the mid-roll context, it has no playback
 * position. Instances come from forVideo() and the builder it returns.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMPrerollContext {

    @NonNull public final String videoId;
    @NonNull public final String uniqueVideoSessionId;

    final public int playlistIndex;
    final public int width;
    final public int height;

    final public long softTimeout;
    final public long hardTimeout;

    VRMPrerollContext(int playlistIndex,
                      int width,
                      int height,
                      long softTimeout,
                      long hardTimeout,
                      @NonNull String videoId,
                      @NonNull String uniqueVideoSessionId) {
        this.playlistIndex = playlistIndex;
        this.width = width;
        this.height = height;
        this.softTimeout = softTimeout;
        this.hardTimeout = hardTimeout;
        this.videoId = videoId;
        this.uniqueVideoSessionId = uniqueVideoSessionId;
    }

    /**
     * Fixes the two ids; the builder starts every other field at -1 until a step sets it.
     */
    @CheckResult
    @NonNull
    public static VRMPrerollContextBuilder forVideo(@NonNull String videoId,
                                                    @NonNull String uniqueVideoSessionId) {
        return new VRMPrerollContextBuilder(videoId, uniqueVideoSessionId);
    }
}
