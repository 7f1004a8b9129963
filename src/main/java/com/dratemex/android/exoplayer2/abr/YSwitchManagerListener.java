package com.dratemex.android.exoplayer2.abr;

/**
 * Responsible for reporting the current selection tracks info and
 * thus intimating the client app that a new track is selected.
 */
public interface YSwitchManagerListener {
    /**
     * Notifies client a new track is selected and makes the track info available
     * for their monitoring or bookeping.
     *
     * @param trackSelectionBundle  bundler consisting of selected track info
     */
    void onSelectedTrackUpdated(AbrAnalytics trackSelectionBundle);
}
