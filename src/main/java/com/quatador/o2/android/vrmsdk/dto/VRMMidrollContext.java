/*
 * Immutable settings for one mid-roll ad request: the video and session ids, the playback position
 * in seconds, the playlist index, the view size and the soft and hard timeouts. Instances are
 * built only inside the package; callers outside reach them through forVideo() and the builder it
 * returns.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMMidrollContext {

    @NonNull public final String videoId;
    @NonNull public final String uniqueVideoSessionId;

    final public int positionSecs;
    final public int playlistIndex;
    final public int width;
    final public int height;

    final public long softTimeout;
    final public long hardTimeout;

    VRMMidrollContext(int positionSecs,
                      int playlistIndex,
                      int width,
                      int height,
                      long softTimeout,
                      long hardTimeout,
                      @NonNull String videoId,
                      @NonNull String uniqueVideoSessionId) {
        this.positionSecs = positionSecs;
        this.playlistIndex = playlistIndex;
        this.width = width;
        this.height = height;
        this.softTimeout = softTimeout;
        this.hardTimeout = hardTimeout;
        this.videoId = videoId;
        this.uniqueVideoSessionId = uniqueVideoSessionId;
    }

    /**
     * The two ids are fixed here; the builder starts every other field at -1 until a step sets it.
     */
    @CheckResult
    @NonNull
    public static VRMMidrollContextBuilder forVideo(@NonNull String videoId,
                                                    @NonNull String uniqueVideoSessionId) {
        return new VRMMidrollContextBuilder(videoId, uniqueVideoSessionId);
    }
}
