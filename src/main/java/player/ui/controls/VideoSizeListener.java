package player.ui.controls;

/**
 * Receives the video's pixel size and pixel ratio when they change.
 */
public interface VideoSizeListener {
    /**
     * @param videoWidth        The video width in pixel
     * @param videoHeight       The video height in pixel
     * @param pixelWidthHeightRatio The pixel ratio of the video
     */
    void onSizeChange(int videoWidth, int videoHeight, int pixelWidthHeightRatio);
}
