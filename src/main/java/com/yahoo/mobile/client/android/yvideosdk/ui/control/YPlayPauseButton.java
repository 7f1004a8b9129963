/*
 * Provides an image button that shows either a play or a pause icon. Each constructor calls init,
 * which reads both drawable resource ids from the styled attributes, falling back to library
 * icons. setPaused and setPlaying only swap the image and keep no state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * A {@link android.widget.ImageView} subclass that has two styles: paused and playing.
 */
public class YPlayPauseButton extends AppCompatImageView {

    public int pauseDrawableResource;
    public int playDrawableResource;

    public YPlayPauseButton(Context context) {
        super(context);
        init(context, null);
    }

    public YPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YPlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YPlayPauseButton);
        playDrawableResource = a.getResourceId(R.styleable.YPlayPauseButton_playDrawable, R.drawable.yahoo_videosdk_icon_chrome_play);
        pauseDrawableResource = a.getResourceId(R.styleable.YPlayPauseButton_pauseDrawable, R.drawable.yahoo_videosdk_icon_chrome_pause);
        a.recycle();
    }

    /**
     * While paused the button offers to play, so it shows the play icon.
     */
    public void setPaused() {
        setImageResource(playDrawableResource);
    }

    /**
     * While playing the button offers to pause, so it shows the pause icon.
     */
    public void setPlaying() {
        setImageResource(pauseDrawableResource);
    }

}
