/*
 * Extends the playback view with the content-only parts: the seek bar view and its change
 * listener, and click listeners for the cast and multi audio track buttons.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.SeekBar;

/**
 * A content playback view: a playback view with a seek bar, cast and multi audio buttons.
 */
public interface YVideoView extends YPlaybackView {

    View getSeekBar();

    void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener);

    void setCastClickListener(View.OnClickListener clickListener);

    void setMultiAudioTrackButtonListener(View.OnClickListener clickListener);
}
