/*
 * Shows the total duration as text in the form H:MM:SS, with the hour part only when it is
 * nonzero. The same values are also passed to the accessibility helper used by the position
 * control.
 */
package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.util.AttributeSet;


import player.ui.controls.PlayerBinder;

public class TotalTimeControl extends PlayTimeControlView implements PlayerBinder {

    public TotalTimeControl(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void updateText(final long currentTimeMs, final long durationMs) {
        // For example, 5400000 ms becomes 5400 seconds, which splits into 1 hour, 30 minutes and 0
        // seconds and shows as "1:30:00".
        int totalSeconds = (int) durationMs / 1000;
        String currentTimeString;
        // A zero or negative duration shows "00:00".
        if (totalSeconds <= 0) {
            currentTimeString = "00:00";
        } else {
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = (totalSeconds / 60) / 60;

            currentTimeString = "";
            // Under one hour the hour part is omitted, so 600000 ms shows as "10:00".
            if (hours > 0) {
                currentTimeString = currentTimeString + String.valueOf(hours) + ":";
            }
            currentTimeString += String.format("%02d:%02d", minutes, seconds);
        }

        setText(currentTimeString);
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, currentTimeMs, durationMs);
    }

}
