/*
 * Presents video that is playing on a cast device. The constructor marks the experience as
 * chromecast and turns autoplay off. initListeners sends cast disconnects and cast errors to
 * pop(), sends other cast playback statuses and drag-dismiss gestures to the callback, and turns
 * taps into cast button presses. showOverlay inflates an overlay with the title, the cast message
 * and the route button, then adds it to the container. The title given to setTitle is read only
 * when showOverlay builds the overlay, so it must be set before that call to appear.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.PopOutTouchListener;

/**
 * Video presentation where video plays on a cast device
 */
public class CastVideoPresentation extends PopOutVideoPresentation
{
    public static final String TAG = "CastVideoPresentation";
    public int castOverlaySrc = R.layout.yahoo_videosdk_view_cast_preso_overlay;
    public View castOverlay;
    public TextView titleView;
    public String title;
    public MediaRouteButton castButton;

    /**
     * Constructor. Uses the PopoutVideoPresentation parent class.
     * @param context
     * @param cardInstanceKey
     * @param isAutoPlayable
     * @param adsContainer
     * @param callback
     */
    public CastVideoPresentation(Context context,
                                 String cardInstanceKey,
                                 boolean isAutoPlayable,
                                 FrameLayout adsContainer,
                                 Callback callback) {
        super(context, cardInstanceKey, isAutoPlayable, adsContainer, callback);

        // These run after super, so they take precedence over any mode or autoplay setting made
        // during the parent constructor.
        setExperienceMode("chromecast");
        setWillAutoplay(false);
    }

    public MediaRouteButton getCastButton() {
        return castButton;
    }

    /**
     * Read from the SDK singleton's cast popout manager on each call, so each showOverlay shows
     * whatever message the manager holds at that moment.
     */
    public String getCastMessage() {
        return YVideoSdk.getInstance().getCastPopoutManager().getCastSuccessMsg();
    }

    @Override
    public void initListeners(Context ctx) {
        addPresentationListener(new PresentationListener.ActivityBase(getContext()));

        // video playing on a cast device
        registerCastPlaybackListener(new CastPlaybackListener.Base() {

            // cast - begin pop out
            @Override
            public void onCastConnectivityStatusChange(boolean isConnected) {
                super.onCastConnectivityStatusChange(isConnected);
                // Losing the connection ends the pop-out through pop(); while connected nothing
                // changes.
                if (isConnected) {
                    // nothing to do while connected
                } else {
                    // finish popout
                    // Cast View --> Ad/Content fade
                    pop();
                }
            }

            @Override
            public void onPlaybackStatusChange(CastManager.PlaybackStatus status) {
                super.onPlaybackStatusChange(status);
                // ERROR pops the presentation and NOTSETUP is ignored; every other status calls
                // afterCast, so the callback may be called once per status change.
                if (status == CastManager.PlaybackStatus.ERROR) {
                    pop();
                } else if (status != CastManager.PlaybackStatus.NOTSETUP) {
                    callback.afterCast();
                }
            }
        });

        setPresentationControlListener(new PresentationControlListener.ContextBase(ctx) {
            @Override
            public void onClick() {
                // Taps act only while casting and once showOverlay has created the button;
                // performClick makes a tap behave like pressing the media route button itself.
                if (getCastButton() != null && CastManager.getInstance().isCasting()) {
                    getCastButton().performClick();
                }
            }
        });

        // Provide a drag listener to the container for all the presentations
        // So then we can drag to dismiss and stop casting
        getContainer().setOnTouchListener(new PopOutTouchListener(
                getContainer(),
                getPresentationControlListener(),
                new PopOutTouchListener.Callback() {
                    @Override
                    public void onDismissed(boolean isDragAway) {
                        // Any dismissal asks the callback to stop casting; isDragAway is not used
                        // to tell drag-away from other dismissals.
                        callback.onStopCast();
                    }
                }));

        // no-op listener on the main content sink
        getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            // Left empty, so play-state changes of the local content sink trigger nothing in this
            // presentation.
            @Override
            public void onPlayStateChanged(VideoSink videoSink, int newState, int oldState) {
            }
        });
    }

    @Override
    public void removeOverlay() {
        // The field keeps the detached view after removal; showOverlay replaces it right after
        // calling this.
        if (castOverlay != null) {
            getContainer().removeView(castOverlay);
        }
    }

    @Override
    public void setTitle(String title) {
        // Only stored; an overlay already shown keeps its old title until showOverlay runs again.
        this.title = title;
    }

    @Override
    public void showOverlay() {
        // Removing the previous overlay first keeps at most one overlay from this class in the
        // container across repeated calls.
        if (castOverlay != null) {
            removeOverlay();
        }
        final LayoutInflater inflater = LayoutInflater.from(getContainer().getContext());
        // Inflated without attaching, so the views can be filled in before the addView at the end.
        castOverlay = inflater.inflate(castOverlaySrc, getContainer(), false);
        castButton = (MediaRouteButton) castOverlay.findViewById(R.id.yahoo_videosdk_chrome_cast);
        // Each showOverlay call creates a new button instance and links that one to the cast
        // manager.
        CastManager.getInstance().associateCastButton(castButton);
        titleView = (TextView) castOverlay.findViewById(R.id.yahoo_videosdk_text_title);
        titleView.setText(title);
        TextView castMessage = (TextView) castOverlay.findViewById(R.id.yahoo_videosdk_text_cast_to);
        castMessage.setText(getCastMessage());
        castOverlay.setVisibility(View.VISIBLE);
        getContainer().addView(castOverlay);
    }
}
