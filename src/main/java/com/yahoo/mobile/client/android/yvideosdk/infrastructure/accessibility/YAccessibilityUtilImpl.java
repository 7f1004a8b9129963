/*
 * Sets spoken content descriptions on player views and announces fullscreen or windowed changes,
 * for the video SDK. Each public setter picks a ContentDescription constant and passes it down a
 * chain of static overloads. The chain turns the constant into a string resource id, loads that
 * string from the view's resources, formats it with any parameters and assigns it to the view.
 * Announcements instead resolve the string through the view's context and hand it to the inherited
 * AccessibilityUtil.notifyUserForAction.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.R;

import app.util2.AccessibilityUtil;

/**
 * Accessibility utility class specific to YVideoSDK.
 */
public class YAccessibilityUtilImpl extends AccessibilityUtil implements YAccessibilityUtil {
    public static long lastAccessibilityEventFiredTime;
    /**
     * Maps each spoken phrase the player uses to its string resource; some resources take format
     * arguments, which the caller supplies as formatParams.
     */
    public enum ContentDescription {
        PLAY(R.string.yahoo_videosdk_acc_play),
        PAUSE(R.string.yahoo_videosdk_acc_pause),
        TIME_REMAINING(R.string.yahoo_videosdk_acc_time_remaining),
        VIDEO_PROGRESS(R.string.yahoo_videosdk_acc_video_progress),
        AD_PROGRESS(R.string.yahoo_videosdk_acc_ad_progress),
        AD_SLUG(R.string.yahoo_videosdk_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.yahoo_videosdk_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.yahoo_videosdk_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.yahoo_videosdk_acc_windowed_mode),
        TO_FULLSCREEN(R.string.yahoo_videosdk_acc_to_fullscreen),
        TO_WINDOWED(R.string.yahoo_videosdk_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.yahoo_videosdk_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.yahoo_videosdk_acc_closed_captions_disabled),
        MUTE_ENABLED(R.string.yahoo_videosdk_acc_mute_enabled),
        MUTE_DISABLED(R.string.yahoo_videosdk_acc_mute_disabled),
        VIDEO(R.string.yahoo_videosdk_acc_video_window);

        public final int stringResId;

        ContentDescription(int stringResId) {
            this.stringResId = stringResId;
        }

        private int getStringResId() {
            return stringResId;
        }
    }

    /**
     * Does nothing for a null view; otherwise the announcement text comes from the view's context,
     * not from its resources.
     */
    private void notifyUserForAction(View view, ContentDescription contentDescription) {
        if (view != null) {
            AccessibilityUtil.notifyUserForAction(view, view.getContext().getString(contentDescription.getStringResId()));
        }
    }

    /**
     * A null description is ignored. The int resource id from the constant selects the resource-id
     * overload below, which then loads the text.
     */
    public static void setContentDescription(View view, ContentDescription contentDescription, String ... formatParams) {
        if (contentDescription != null) {
            YAccessibilityUtilImpl.setContentDescription(view, contentDescription.getStringResId(), formatParams);
        }
    }

    @Override
    public void notifyUserFullscreen(View view) {
        notifyUserForAction(view, ContentDescription.FULLSCREEN_MODE);
    }

    @Override
    public void notifyUserWindowed(View view) {
        notifyUserForAction(view, ContentDescription.WINDOWED_MODE);
    }

    @Override
    public void setContentDescriptionClosedCaptions(View view, boolean enabled) {
        // No format parameters are passed, so the varargs arrive as an empty array rather than
        // null.
        setContentDescription(view, enabled ? ContentDescription.CLOSED_CAPTIONS_ENABLED : ContentDescription.CLOSED_CAPTIONS_DISABLED);
    }

    @Override
    public void setContentDescriptionFullscreen(View view) {
        // The fullscreen state gets the TO_WINDOWED phrase, and the windowed state further down
        // gets TO_FULLSCREEN, so the description names the switch the control would make.
        setContentDescription(view, ContentDescription.TO_WINDOWED);
    }

    @Override
    public void setContentDescriptionMuteDisabled(View view) {
        setContentDescription(view, ContentDescription.MUTE_DISABLED);
    }

    @Override
    public void setContentDescriptionMuteEnabled(View view) {
        setContentDescription(view, ContentDescription.MUTE_ENABLED);
    }

    @Override
    public void setContentDescriptionPause(View view) {
        setContentDescription(view, ContentDescription.PAUSE);
    }

    @Override
    public void setContentDescriptionPlay(View view) {
        setContentDescription(view, ContentDescription.PLAY);
    }

    @Override
    public void setContentDescriptionTimeRemaining(View view, String ... formatParams) {
        // The caller's parameters fill the TIME_REMAINING format; for example, passing "1:23"
        // yields String.format(format, "1:23").
        setContentDescription(view, ContentDescription.TIME_REMAINING, formatParams);
    }

    @Override
    public void setContentDescriptionVideo(View view) {
        setContentDescription(view, ContentDescription.VIDEO);
    }

    @Override
    public void setContentDescriptionVideoProgress(View view, String ... formatParams) {
        setContentDescription(view, ContentDescription.VIDEO_PROGRESS, formatParams);
    }

    @Override
    public void setContentDescriptionWindowed(View view) {
        setContentDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * Skips silently when the view or its Resources is null. Otherwise it loads the resource
     * string and treats it as a format for the String-based overload.
     */
    public static void setContentDescription(final View view, final int stringResId, String ... formatParams) {
        if (view != null) {
            Resources resources = view.getResources();
            if (resources != null) {
                String format = resources.getString(stringResId);
                YAccessibilityUtilImpl.setContentDescription(view, format, formatParams);
            }
        }
    }

    public static void setContentDescription(final View view, String format, String ... formatParams) {
        if (view != null) {
            // String.format runs whenever the format is non-empty and the varargs array is
            // non-null, which includes the empty array from calls without parameters. Any '%' in
            // such a string is therefore still read as a format specifier. An empty or null format
            // is set unchanged.
            String text = (formatParams != null && !TextUtils.isEmpty(format)) ? String.format(format, formatParams) : format;
            view.setContentDescription(text);
        }
    }
}
