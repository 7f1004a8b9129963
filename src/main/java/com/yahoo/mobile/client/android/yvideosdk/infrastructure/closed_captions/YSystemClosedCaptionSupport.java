/*
 * Opens the system captioning settings screen through a PresentationControlListener, which
 * receives the launch intent and any user-facing message. When no activity can handle the intent,
 * the failure is shown to the user and, if an instrumentation listener is given, logged as a
 * playback error with code "6".
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

/**
 * Wrapper utility for system closed captions.
 */
public class YSystemClosedCaptionSupport {
    public static final String TAG = "YSystemClosedCaptionSupport";

    /**
     * Wraps the plain Context in PresentationControlListener.ContextBase so that both entry points
     * share the launch and error path below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startCaptionSettingsActivity(Context context, VideoPresentationInstrumentationListener instrumentationListener) {
        startCaptionSettingsActivity(new PresentationControlListener.ContextBase(context), instrumentationListener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startCaptionSettingsActivity(PresentationControlListener presentationControlListener, VideoPresentationInstrumentationListener instrumentationListener) {
        // A null listener makes the call a no-op, so no intent is sent and nothing is logged.
        if (presentationControlListener != null) {
            try {
                // Starting the intent throws ActivityNotFoundException when no installed activity
                // handles the captioning-settings action.
                presentationControlListener.onStartActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
            } catch (ActivityNotFoundException e) {
                presentationControlListener.onUserMessage("Failed to open captioning settings");
                if (instrumentationListener != null) {
                    instrumentationListener.logGeneralPlaybackError("6", ErrorCodeUtils.createErrorString(e));
                }
                e.toString();
            }
        }
    }

    /**
     * Unconditionally returns true.
     */
    public boolean isSystemClosedCaptionsSupported() {
        return true;
    }
}
