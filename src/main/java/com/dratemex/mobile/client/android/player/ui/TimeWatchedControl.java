/*
 * Shows the current playback position as text in the form H:MM:SS, with the hour part only when it
 * is nonzero. The same position and duration values are also passed to the accessibility helper.
 */
package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.util.AttributeSet;


import player.ui.controls.PlayerBinder;

/**
 * A view that displays the current playback time.
 */
public class TimeWatchedControl extends PlayTimeControlView implements PlayerBinder {

    public TimeWatchedControl(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void updateText(final long currentTimeMs, final long durationMs) {
        // For example, 3725000 ms becomes 3725 seconds, which splits into 1 hour, 2 minutes and 5
        // seconds and shows as "1:02:05".
        int totalSeconds = (int) currentTimeMs / 1000;
        String currentTimeString;
        // Zero or negative positions show "00:00".
        if (totalSeconds <= 0) {
            currentTimeString = "00:00";
        } else {
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = (totalSeconds / 60) / 60;

            currentTimeString = "";
            // Under one hour the hour part is omitted, so 125000 ms shows as "02:05".
            if (hours > 0) {
                currentTimeString = currentTimeString + String.valueOf(hours) + ":";
            }
            currentTimeString += String.format("%02d:%02d", minutes, seconds);
        }

        setText(currentTimeString);
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, currentTimeMs, durationMs);
    }

}
