/*
 * Image button that, once bound, shows the pop-out icon. It forwards clicks to the presentation's
 * control listener as pop-out requests carrying the SDK's pop-out manager.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Pop-out button control bound to a {@link VideoPresentation}.
 */
public class PopoutControlView extends AppCompatImageView implements IPresentationControl {

    public YVideoSdk videoSdk;

    public PopoutControlView(Context context) {
        this(context, null);
    }

    public PopoutControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopoutControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Cached at construction; the pop-out manager itself is read from it on each click.
        videoSdk = YVideoSdk.getInstance();
    }

    @Override
    public void bind(final VideoPresentation presentation) {
        // The icon is set here rather than at construction, so an unbound view shows whatever the
        // layout gave it.
        setImageResource(R.drawable.yahoo_videosdk_ic_chrome_popout);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the presentation captured at bind time; calling bind again replaces this
                // listener.
                presentation.getPresentationControlListener().onPopOutRequested(videoSdk.getPopOutManager());
            }
        });
    }
}
