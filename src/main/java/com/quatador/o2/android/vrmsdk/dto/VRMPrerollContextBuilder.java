/*
 * Builds a VRMPrerollContext by replacing the held instance with a modified copy on each step and
 * returning this builder for chaining. The fields start at -1 to mark them unset; obtain()
 * requires the playlist index, width and height to be zero or more.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMPrerollContextBuilder {

    private VRMPrerollContext context;

    VRMPrerollContextBuilder(@NonNull String videoId,
                             @NonNull String uniqueVideoSessionId) {
        // The arguments, in order, are playlistIndex, width, height, softTimeout and hardTimeout,
        // all -1.
        this.context = new VRMPrerollContext(-1, -1, -1, -1, -1, videoId, uniqueVideoSessionId);
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withSoftTimeout(long timeout) {
        this.context = new VRMPrerollContext(
                this.context.playlistIndex,
                this.context.width,
                this.context.height,
                timeout,
                this.context.hardTimeout,
                this.context.videoId,
                this.context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withHardTimeout(long timeout) {
        this.context = new VRMPrerollContext(
                this.context.playlistIndex,
                this.context.width,
                this.context.height,
                this.context.softTimeout,
                timeout,
                this.context.videoId,
                this.context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withPlaylistIndex(int playlistIndex) {
        this.context = new VRMPrerollContext(
                playlistIndex,
                this.context.width,
                this.context.height,
                this.context.softTimeout,
                this.context.hardTimeout,
                this.context.videoId,
                this.context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withViewSize(int width, int height) {
        this.context = new VRMPrerollContext(
                this.context.playlistIndex,
                width,
                height,
                this.context.softTimeout,
                this.context.hardTimeout,
                this.context.videoId,
                this.context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContext obtain() {
        if (this.context.playlistIndex < 0)
            throw new IllegalStateException("playlistIndex is not set");

        if (this.context.width < 0)
            throw new IllegalStateException("width is not set");

        if (this.context.height < 0)
            throw new IllegalStateException("height is not set");

        return this.context;
    }
}
