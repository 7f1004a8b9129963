/*
 * Cast button that registers itself with the CastManager singleton when bound to a
 * VideoPresentation. It turns clicks into cast requests on that presentation's control listener,
 * passing the SDK's cast pop-out manager. Both managers are fetched once at construction.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.mediarouter.R;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CustomMediaRouteButton;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Cast button control bound to a {@link VideoPresentation}.
 */
public class ChromeCastControlView extends CustomMediaRouteButton implements IPresentationControl {

    public final CastManager castManager;
    public final CastPopoutManager castPopoutManager;

    public ChromeCastControlView(Context context) {
        this(context, null);
    }

    public ChromeCastControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public ChromeCastControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs);
        castManager = CastManager.getInstance();
        castPopoutManager = YVideoSdk.getInstance().getCastPopoutManager();
    }

    /**
     * @param presentation VideoPresentation instance that can be used as a helper to access various subcomponents
     */
    @Override
    public void bind(final VideoPresentation presentation) {
        // Registration runs on each bind call, so binding to another presentation registers this
        // same button again.
        castManager.associateCastButton(this);

        // Each bind replaces the click listener, so clicks reach only the most recently bound
        // presentation. Its control listener is looked up at click time, not at bind time.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                presentation.getPresentationControlListener().onCastRequested(castPopoutManager);
            }
        });
    }


}
