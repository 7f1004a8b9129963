/*
 * A RelativeLayout that calls a listener whenever it or a child consumes a dispatched touch event.
 * It also opts out of the offscreen layer Android uses for overlapping content.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChromeContainer extends RelativeLayout {

    public interface Listener {
        void onChromeTouched();
    }

    public Listener mListener;

    public ChromeContainer(Context context) {
        super(context);
    }

    public ChromeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChromeListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false; // Reports that this view has no overlapping content.
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean success = super.dispatchTouchEvent(ev);

        // Only consumed events fire the callback, so touches nothing handles are not reported;
        // with a null listener there is no callback.
        if (success && mListener != null) {
            mListener.onChromeTouched();
        }

        return success;
    }
}
