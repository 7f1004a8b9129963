/*
 * Immutable bundle of what one adaptive bitrate decision needs: the candidate formats, the index
 * now playing, how much media is buffered, and the size and duration limits that steer switching.
 * AbrController checks it with isValidAbrInput before running its rules. BandwidthRule reads the
 * formats, the current index, the buffered duration and the quality-decrease limit. AbrAnalytics
 * copies the format bitrates from it.
 */
package com.dratemex.android.exoplayer2.abr;

import com.google.android.exoplayer2.Format;

/**
 * Model with the set of inputs required by the Abr component to carry out its operation.
 */
public class AbrInput {
    /**
     * The same array is handed out by getFormats with no copy, so every caller shares it.
     */
    private final Format[] formats;
    private final int currentIndex;
    private final long bufferedDurationUs;
    private final int maxVideoHeight;
    private final int maxVideoWidth;
    private final int viewportHeight;
    private final int viewportWidth;
    private final float pixelRatio;
    private final long minDurationForQualityIncreaseUs;
    private final long minDurationForQualityIncreaseAfterRebufferUs;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;

    /**
     * In each pair of parameters, width comes before height, unlike the field order. Positional
     * callers must pass maxVideoWidth before maxVideoHeight and viewportWidth before
     * viewportHeight.
     */
    public AbrInput(Format[] formats, int currentIndex, long bufferedDurationUs, int maxVideoWidth, int maxVideoHeight,
                    int viewportWidth, int viewportHeight, float pixelRatio,
                    long minDurationForQualityIncreaseUs, long minDurationForQualityIncreaseAfterRebufferUs,
                    long maxDurationForQualityDecreaseUs, long minDurationToRetainAfterDiscardUs) {
        this.formats = formats;
        this.currentIndex = currentIndex;
        this.bufferedDurationUs = bufferedDurationUs;
        this.maxVideoHeight = maxVideoHeight;
        this.maxVideoWidth = maxVideoWidth;
        this.viewportHeight = viewportHeight;
        this.viewportWidth = viewportWidth;
        this.pixelRatio = pixelRatio;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.minDurationForQualityIncreaseAfterRebufferUs = minDurationForQualityIncreaseAfterRebufferUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
    }

    public Format[] getFormats() {
        return formats;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public long getBufferedDurationUs() {
        return bufferedDurationUs;
    }

    public int getMaxVideoWidth() {
        return maxVideoWidth;
    }

    public int getMaxVideoHeight() {
        return maxVideoHeight;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    public long getMinDurationForQualityIncreaseUs() {
        return minDurationForQualityIncreaseUs;
    }

    public long getMinDurationForQualityIncreaseAfterRebufferUs() {
        return minDurationForQualityIncreaseAfterRebufferUs;
    }

    public long getMaxDurationForQualityDecreaseUs() {
        return maxDurationForQualityDecreaseUs;
    }

    public long getMinDurationToRetainAfterDiscardUs() {
        return minDurationToRetainAfterDiscardUs;
    }

    /**
     * Valid only with a current index other than -1 and at least two formats. A null array or a
     * single format makes AbrController skip its rules and return NO_ESTIMATE. For example,
     * currentIndex 0 with two formats is valid.
     */
    public boolean isValidAbrInput() {
        return getCurrentIndex() != -1 && getFormats() != null &&
                getFormats().length > 1;
    }
}
