/*
 * Provides an image button that shows one of two icons, switched by mute() and unmute(). Each
 * constructor calls init, which reads the two drawable resource ids from the styled attributes,
 * falls back to library volume icons, and stores them in public fields. The button keeps no mute
 * state of its own, so callers must track which icon is showing.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * A {@link android.widget.ImageView} subclass that has two styles: mute and unmute.
 */
public class YMuteUnmuteButton extends AppCompatImageView {

    public int muteDrawableResource;
    public int unmuteDrawableResource;

    public YMuteUnmuteButton(Context context) {
        super(context);
        init(context, null);
    }

    public YMuteUnmuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YMuteUnmuteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YMuteUnmuteButton);
        // The second argument is the default id, used when the attribute is not set, as with the
        // null attrs from the one-argument constructor.
        muteDrawableResource = a.getResourceId(R.styleable.YMuteUnmuteButton_muteDrawable, R.drawable.yahoo_videosdk_icon_chrome_volume_off);
        unmuteDrawableResource = a.getResourceId(R.styleable.YMuteUnmuteButton_unmuteDrawable, R.drawable.yahoo_videosdk_icon_chrome_volume_on);
        a.recycle();
    }

    public void mute() {
        setImageResource(muteDrawableResource);
    }

    public void unmute() {
        setImageResource(unmuteDrawableResource);
    }

}
