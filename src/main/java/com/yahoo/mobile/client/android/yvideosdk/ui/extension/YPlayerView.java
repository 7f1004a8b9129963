/*
 * Extends UnifiedPlayerView with an InputOptions holder: setInputOptions stores the options and
 * loads the media items they convert to, and clearMediaSource drops them together with the source.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

@Deprecated
public class YPlayerView extends UnifiedPlayerView {

    /**
     * Null until setInputOptions runs and again after clearMediaSource.
     */
    public InputOptions inputOptions;

    public YPlayerView(Context context) {
        super(context);
    }

    public YPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind(VDMSPlayer videoPlayer) {
        super.bind(videoPlayer);
    }

    @Override
    public void clearMediaSource() {
        super.clearMediaSource();
        inputOptions = null;
    }

    public InputOptions getInputOptions() {
        return inputOptions;
    }

    /**
     * The argument must not be null, since its conversion is called directly.
     */
    public void setInputOptions(InputOptions inputOptions) {
        this.inputOptions = inputOptions;
        setMediaSource(inputOptions.toMediaItems());
    }
}
