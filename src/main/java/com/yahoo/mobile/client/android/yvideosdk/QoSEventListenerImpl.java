package com.yahoo.mobile.client.android.yvideosdk;

import app.player.events.BufferListener;

import java.util.ArrayList;

/**
 * Buffer-event dispatcher that also restores the play or pause state after internal seeks.
 */
public class QoSEventListenerImpl extends BufferListener.BufferListenerDispatcher {

    public VideoController mToolbox;


    public QoSEventListenerImpl(VideoController toolbox) {
        this(toolbox, new ArrayList<BufferListener>());
    }


    public QoSEventListenerImpl(VideoController toolbox, ArrayList<BufferListener> bufferListeners) {
        super(bufferListeners);
        mToolbox = toolbox;
    }


    @Override
    public void onSeekComplete(long position) {

        super.onSeekComplete(position);

        // After seeking to a saved position or recovering from an error, resume
        // playing or stay paused depending on the autoplay state.
        if (mToolbox.getSavedStateInitialSeekPosition() != 0
                || mToolbox.getSeekToFromError()) {
            mToolbox.setSeekToFromError(false);
            if (mToolbox.getAutoPlay() || mToolbox.isAutoplayActive()) {
                mToolbox.playInternal();
            } else {
                mToolbox.pauseInternal();
            }
        }
    }
}
