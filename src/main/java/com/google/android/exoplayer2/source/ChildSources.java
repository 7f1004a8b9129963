/*
 * unwrap returns the mediaSource field of a MaskingMediaSource and passes any other source back
 * unchanged, null included, since instanceof is false for null.
 */
package com.google.android.exoplayer2.source;

/**
 * ExoPlayer 2.19's ConcatenatingMediaSource hands back each child wrapped in a MaskingMediaSource;
 * this gives the child that was added.
 */
public final class ChildSources {

    private ChildSources() {
    }

    public static MediaSource unwrap(MediaSource mediaSource) {
        return mediaSource instanceof MaskingMediaSource
                ? ((MaskingMediaSource) mediaSource).mediaSource : mediaSource;
    }
}
