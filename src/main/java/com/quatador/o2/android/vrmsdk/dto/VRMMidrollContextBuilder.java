/*
 * Builds a VRMMidrollContext step by step: each with step replaces the held instance with a copy
 * that differs in the given fields, then returns this builder. The -1 starting values mark fields
 * as unset. obtain() rejects any of position, playlist index, width or height that is still
 * negative.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMMidrollContextBuilder {

    /**
     * Never null after construction; the video and session ids are carried unchanged through every
     * copy.
     */
    private VRMMidrollContext context;

    VRMMidrollContextBuilder(@NonNull String videoId,
                             @NonNull String uniqueVideoSessionId) {
        // The arguments, in order, are positionSecs, playlistIndex, width, height, softTimeout and
        // hardTimeout, all -1.
        this.context = new VRMMidrollContext(-1, -1, -1, -1, -1, -1, videoId, uniqueVideoSessionId);
    }

    @CheckResult
    @NonNull
    public VRMMidrollContextBuilder withPositionSecs(int positionSecs) {
        this.context = new VRMMidrollContext(
                positionSecs,
                this.context.playlistIndex,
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
    public VRMMidrollContextBuilder withSoftTimeout(long timeout) {
        this.context = new VRMMidrollContext(
                this.context.positionSecs,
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
    public VRMMidrollContextBuilder withHardTimeout(long timeout) {
        this.context = new VRMMidrollContext(
                this.context.positionSecs,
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
    public VRMMidrollContextBuilder withPlaylistIndex(int playlistIndex) {
        this.context = new VRMMidrollContext(
                this.context.positionSecs,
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
    public VRMMidrollContextBuilder withViewSize(int width, int height) {
        this.context = new VRMMidrollContext(
                this.context.positionSecs,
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
    public VRMMidrollContext obtain() {
        if (this.context.positionSecs < 0)
            throw new IllegalStateException("positionSecs is not set");

        if (this.context.playlistIndex < 0)
            throw new IllegalStateException("playlistIndex is not set");

        if (this.context.width < 0)
            throw new IllegalStateException("width is not set");

        if (this.context.height < 0)
            throw new IllegalStateException("height is not set");

        return this.context;
    }
}
