package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * This Utility class is responsible to provide common methods that we can use to leverage
 * Accessibility/Talkback capability on all components of the VDMS lib.
 */
public class AccessibilityUtil {

    /**
     * Used to announce for accessibility.
     *
     * @param view the view to use to fire the accessibility notification
     * @param message the message to announce
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void notifyUserForAction(final View view, final String message) {
        // announceForAccessibility exists only from API 16 on. On older devices, or when the view
        // is null, this call does nothing.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(message);
        }
    }

    /**
     * Used to turn off talkback for a view.
     *
     * @param view the view to disable talkback on
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableTalkback(final View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Used to turn off talkback for a view and its descendants.
     *
     * @param view the view group to disable talkback on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void disableTalkbackWithDescendants(final View view) {
        // NO_HIDE_DESCENDANTS requires API 19, so below that level this call does nothing, and
        // descendants stay visible to talkback.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Used to check if accessibility is enabled.
     *
     * @param context the context to use
     */
    public static boolean isAccessibilityEnabled(final Context context) {
        // A missing setting defaults to 0, so accessibility counts as off. A null context also
        // returns false.
        return context != null && Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }
}
