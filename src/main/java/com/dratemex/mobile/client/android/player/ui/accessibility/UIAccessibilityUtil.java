/*
 * Sets TalkBack content descriptions and spoken announcements for player controls from localized
 * string resources. Each public setter picks a ContentDescription constant and looks up its string
 * through the view's Resources. When arguments are supplied, the string is filled in with
 * String.format before being set on the view. Announcements resolve the same constants to text and
 * pass it to the inherited String overload of notifyUserForAction, which speaks only on Jelly Bean
 * or later. The time-remaining helpers split a millisecond span into hour, minute and second
 * strings. They return null for leading parts that are zero, so the caller can substitute a
 * localized zero.
 */
package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.res.Resources;
import android.view.View;

import com.dratemex.mobile.client.android.player.ui.R;

public class UIAccessibilityUtil extends AccessibilityUtil {

    /**
     * The fullscreen state is described with the TO_WINDOWED string and the windowed state with
     * TO_FULLSCREEN, so the two setters use opposite names.
     */
    public static void setContentDescriptionFullscreen(final View view) {
        setContentDescription(view, ContentDescription.TO_WINDOWED);
    }

    public static void setContentDescriptionWindowed(final View view) {
        setContentDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * Needs a non-null view, because the localized zero is read from its context before the
     * null-tolerant setters run. For example, 3,725,000 ms remaining gives 3725 s, producing hours
     * "1", minutes "2" and seconds "5". With 45,000 ms left, hours and minutes come back null and
     * both become the zero string, while seconds is "45".
     */
    public static void setContentDescriptionTimeRemaining(final View view, final long currentPos, final long duration) {
        String timeRemainingSeconds = getTimeRemainingForAccessibilityForSeconds(currentPos, duration);
        String timeRemainingMinutes = getTimeRemainingForAccessibilityForMinutes(currentPos, duration);
        String timeRemainingHours = getTimeRemainingForAccessibilityHours(currentPos, duration);

        final String zero = view.getContext().getString(R.string.vdms_acc_string_zero);
        timeRemainingHours = (timeRemainingHours == null) ? zero : timeRemainingHours;
        timeRemainingMinutes = (timeRemainingMinutes == null) ? zero : timeRemainingMinutes;
        timeRemainingSeconds = (timeRemainingSeconds == null) ? zero : timeRemainingSeconds;

        // The TIME_REMAINING format receives hours, minutes and seconds in that order.
        setContentDescription(view, ContentDescription.TIME_REMAINING,
                timeRemainingHours,
                timeRemainingMinutes,
                timeRemainingSeconds);
    }

    public static void setContentDescriptionClosedCaptions(final View view, final boolean enabled) {
        ContentDescription contentDescription = enabled ?
                        ContentDescription.CLOSED_CAPTIONS_ENABLED :
                        ContentDescription.CLOSED_CAPTIONS_DISABLED;
        setContentDescription(view, contentDescription);
    }

    /**
     * The timeParams go straight to the VIDEO_PROGRESS format. If none are given, the raw resource
     * string is set without formatting.
     */
    public static void setContentDescriptionVideoProgress(final View view,
                                                          final String ... timeParams) {
        setContentDescription(view, ContentDescription.VIDEO_PROGRESS, timeParams);
    }

    public static void setContentDescriptionPlay(final View view) {
        setContentDescription(view, ContentDescription.PLAY);
    }

    public static void setContentDescriptionPause(final View view) {
        setContentDescription(view, ContentDescription.PAUSE);
    }

    public static void setContentDescriptionMuteState(final View view, final boolean muted) {
        ContentDescription contentDescription = muted ?
                ContentDescription.MUTE_ENABLED:
                ContentDescription.MUTE_DISABLED;
        setContentDescription(view, contentDescription);
    }

    /**
     * Maps each described or announced control state to its string resource. In this class only
     * TIME_REMAINING and VIDEO_PROGRESS are given format arguments.
     */
    public enum ContentDescription {
        PLAY(R.string.vdms_acc_play),
        PAUSE(R.string.vdms_acc_pause),
        TIME_REMAINING(R.string.vdms_acc_time_remaining),
        VIDEO_PROGRESS(R.string.vdms_acc_video_progress),
        AD_PROGRESS(R.string.vdms_acc_ad_progress),
        AD_SLUG(R.string.vdms_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.vdms_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.vdms_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.vdms_acc_windowed_mode),
        TO_FULLSCREEN(R.string.vdms_acc_to_fullscreen),
        TO_WINDOWED(R.string.vdms_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.vdms_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.vdms_acc_closed_captions_disabled),
        MUTE_ENABLED(R.string.vdms_acc_mute_enabled),
        MUTE_DISABLED(R.string.vdms_acc_mute_disabled),
        CONTROLS_SHOWN(R.string.vdms_acc_controls_shown),
        CONTROLS_HIDDEN(R.string.vdms_acc_controls_hidden),
        MULTI_AUDIO(R.string.vdms_acc_multi_audio_control),
        LOADING(R.string.vdms_acc_loading),
        ;

        private final int stringResId;
        ContentDescription(final int stringResId) {
            this.stringResId = stringResId;
        }

        /**
         * Private, so only this class resolves the resource id; other code passes the constant to
         * notifyUserForAction instead.
         */
        private int getStringResId() {
            return stringResId;
        }
    }

    public static void notifyUserWindowed(final View view) {
        notifyUserForAction(view, ContentDescription.WINDOWED_MODE);
    }

    public static void notifyUserFullscreen(final View view) {
        notifyUserForAction(view, ContentDescription.FULLSCREEN_MODE);
    }

    /**
     * The null check must come first because getContext is called on the view. The resolved text
     * then goes to the inherited String overload, which applies the API level check.
     */
    public static void notifyUserForAction(final View view, final ContentDescription contentDescription) {
        if (view != null) {
            notifyUserForAction(view, view.getContext().getString(contentDescription.getStringResId()));
        }
    }

    /**
     * A null constant is ignored. Otherwise the lookup descends from constant to resource id to
     * format string, and each step tolerates a null view.
     */
    private static void setContentDescription(final View view,
                                              final ContentDescription contentDescription,
                                              final String ... formatParams) {
        if (contentDescription != null) {
            int formatResId = contentDescription.getStringResId();
            setContentDescription(view, formatResId, formatParams);
        }
    }

    private static void setContentDescription(final View view,
                                              final int formatResId,
                                              final String ... formatParams) {
        if (view != null) {
            Resources resources = view.getResources();
            if (resources != null) {
                String formatString = resources.getString(formatResId);
                setContentDescription(view, formatString, formatParams);
            }
        }
    }

    private static void setContentDescription(final View view,
                                              final String format,
                                              final String ... formatParams) {
        if (view != null) {
            String resultContentDesc = format;
            // Formatting happens only when at least one argument is given, so without arguments
            // the resource text is set exactly as stored. The cast spreads the String array as the
            // varargs list instead of passing it as a single Object.
            if (formatParams != null && formatParams.length > 0) {
                resultContentDesc = String.format(format, (Object[])formatParams);
            }
            view.setContentDescription(resultContentDesc);
        }
    }

    private static String getTimeRemainingForAccessibilityHours(final long currentPos,
                                                               final long duration) {
        // The long millisecond difference is cast to int and then divided, truncating to whole
        // seconds, so 61,500 ms left gives 61. A position past the duration gives a negative
        // count, for which the hour and minute helpers return null.
        final int seconds = (int) (duration - currentPos) / 1000;
        return getTimeWatchedForAccessibilityHours(seconds);
    }

    private static String getTimeRemainingForAccessibilityForMinutes(final long currentPos,
                                                               final long duration) {
        final int seconds = (int)(duration - currentPos) / 1000;
        return getTimeWatchedForAccessibilityMinutes(seconds);
    }

    private static String getTimeRemainingForAccessibilityForSeconds(final long currentPos,
                                                               final long duration) {
        final int seconds = (int)(duration - currentPos) / 1000;
        return getTimeWatchedForAccessibilitySeconds(seconds);
    }

    /**
     * Returns null below 3600 seconds so the caller can supply its own zero; for example, 7,300
     * seconds gives "2".
     */
    public static String getTimeWatchedForAccessibilityHours(final int totalSeconds) {
        final int minutes = totalSeconds / 60;
        final int hours = minutes / 60;

        if (hours > 0) {
            return "" + hours;
        }

        return null;
    }

    /**
     * Gives the minutes within the current hour. It returns "0" rather than null once at least an
     * hour is present, so 3,605 seconds reads as 1 hour and 0 minutes. For non-negative input it
     * returns null only below 60 seconds.
     */
    public static String getTimeWatchedForAccessibilityMinutes(final int totalSeconds) {
        final int minutes = totalSeconds / 60;
        int minutesToVocalize = minutes % 60;
        if ((minutes / 60) > 0 || minutesToVocalize > 0) {
            return "" + minutesToVocalize;
        }

        return null;
    }

    /**
     * Never returns null; gives the seconds within the current minute, so 125 gives "5".
     */
    public static String getTimeWatchedForAccessibilitySeconds(final int totalSeconds) {
        final int seconds = totalSeconds % 60;
        return "" + seconds;
    }
}
