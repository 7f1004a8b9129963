/*
 * Inherits mListeners from ListenerList and also acts as a single listener itself, fanning each
 * scrub event out to the registered ones. The controller is held for the object's lifetime and is
 * called on both events. mPlayAfterScrub carries the play-or-pause request across a scrub.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;

import app.player.events.ListenerList;

/**
 * Receives the scrubs of a sink's seek bar for its VideoController: a scrub's end seeks the
 * controller to the chosen position and resumes playback if the last request was play. Each
 * event also goes to every registered listener.
 */
public class YVideoScrubEventListenerImpl extends ListenerList<YVideoScrubEventListener>
        implements YVideoScrubEventListener {

    public final VideoController mToolbox;
    /**
     * Set by VideoController.play() and cleared by pause().
     */
    public boolean mPlayAfterScrub;

    public YVideoScrubEventListenerImpl(VideoController toolbox) {
        mToolbox = toolbox;
    }

    public void setPlayAfterScrub(boolean playAfterScrub) {
        mPlayAfterScrub = playAfterScrub;
    }

    @Override
    public void onScrubStart(int positionMillis) {
        // Instrumentation hears of the scrub before any listener does.
        mToolbox.getVideoInstrumentationManager().onScrubStart();
        for (YVideoScrubEventListener listener : mListeners) {
            listener.onScrubStart(positionMillis);
        }
    }

    @Override
    public void onScrubEnd(int positionMillis) {
        for (YVideoScrubEventListener listener : mListeners) {
            listener.onScrubEnd(positionMillis);
        }
        // Listeners run first, then the seek, then play if it was requested. A listener therefore
        // sees the scrub end before the position changes.
        mToolbox.seekTo(positionMillis);
        if (mPlayAfterScrub) {
            mToolbox.playInternal();
        }
    }
}
