/*
 * Holds two process-wide static flags, both false until set. Setting one never changes the other,
 * and the private constructor keeps the class from being instantiated.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

/**
 * Whether the player's debug overlay (OPSS) is shown, and whether it is shown only until the next
 * orientation change; process-wide flags, written from their callers (AutoPlayManager,
 * VideoPresentation).
 */
public class DebugOverlayShowHelper {

    /**
     * Read each time a caller asks; nothing here clears it, so it stays set until a caller writes
     * false.
     */
    private static boolean shouldShowOverlay;
    private static boolean showOnlyForOrientationChange;

    private DebugOverlayShowHelper() {
    }

    public static boolean shouldShowOverlay() {
        return shouldShowOverlay;
    }

    public static void setShouldShowOverlay(boolean show) {
        shouldShowOverlay = show;
    }

    public static boolean isShowOnlyForOrientationChange() {
        return showOnlyForOrientationChange;
    }

    public static void setShowOnlyForOrientationChange(boolean showOnly) {
        showOnlyForOrientationChange = showOnly;
    }
}
