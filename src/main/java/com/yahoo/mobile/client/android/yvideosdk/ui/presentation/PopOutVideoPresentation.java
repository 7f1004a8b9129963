/*
 * A pop-out video presentation: it sets up the main sink with captions off, then wires a click
 * that reopens the player in a lightbox list, a touch listener for drag and dismissal, and an
 * automatic dismissal at post-play. Dismissal slides and fades the container, pauses the player
 * and pops the presentation. Popping is bracketed by the supplied callback, with beforePop called
 * before super.pop and afterPop after onPopped.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.PopOutTouchListener;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

/**
 * Popout video presentations are {@link BasePopoutPresentation}s that have
 * drag and dismissal controls.
 */
public class PopOutVideoPresentation extends BasePopoutPresentation {
    /**
     * Used without a null check in pop and onPopped, so it must not be null.
     */
    public final Callback callback;
    public boolean finishedAnimating;

    public PopOutVideoPresentation(Context context, String experienceName,
                                   boolean isAutoplay, FrameLayout container, Callback callback) {
        super(context, container, experienceName);

        this.callback = callback;

        setExperienceMode("popout");
        VideoSink mainSink = getMainContentSink();
        mainSink.internalSetCaptionsEnabled(false);
        mainSink.setCaptioningMode(1);

        setWillAutoplay(isAutoplay);

        // Runs after super has set the container, which initListeners uses without a null check.
        initListeners(context);
    }

    @Override
    public VideoPresentation pop() {
        callback.beforePop(this);
        return super.pop();
    }

    @Override
    public void onPopped() {
        super.onPopped();
        callback.afterPop(this);
    }

    public void dismiss(final boolean swipeOut) {
        // Animate!
        if (getContainer() == null) {
            return;
        }

        // A swipe-out moves the container left by its own width; otherwise it moves right to twice
        // the parent's width, for example x = 2160 for a parent 1080 wide. It fades to alpha 0
        // over 200 ms, and only then is the player paused and the presentation popped.
        getContainer().animate()
                .x(swipeOut ? -getContainer().getWidth() : (((View) getContainer().getParent()).getWidth() * 2))
                .alpha(0f)
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        VideoController player = getPlayer();
                        if (player != null) {
                            player.pause();
                        }
                        pop();
                    }
                });
    }

    public void setTitle(String title) {
    }

    /**
     * Sets up the click, touch and play state listeners.
     */
    public void initListeners(final Context context) {
        addPresentationListener(new PresentationListener.ActivityBase(getContext()));
        setPresentationControlListener(new PresentationControlListener.ContextBase(context) {

            @Override
            public void onClick() {
                // Only with a player attached: the player is pushed into a new lightbox list
                // presentation built for the activity found from the context, carrying over
                // autoplay, experience name and videos mode.
                if (PopOutVideoPresentation.this.getPlayer() != null) {
                    LightboxListPresentation newPresentation = new LightboxListPresentation(
                            ActivityUtil.scanForActivity(getContext()), PopOutVideoPresentation.this.isAutoPlay(),
                            PopOutVideoPresentation.this.getExperienceName());
                    newPresentation.setLightboxVideosMode(PopOutVideoPresentation.this.getLightboxVideosMode());
                    newPresentation.push(PopOutVideoPresentation.this.getPlayer());
                }
            }

        });

        FrameLayout container = getContainer();
        container.setOnTouchListener(new PopOutTouchListener(getContainer(), getPresentationControlListener(), new PopOutTouchListener.Callback() {
            @Override
            public void onDismissed(boolean swipeOut) {
                dismiss(swipeOut);
            }
        }));

        VideoSink mainSink = getMainContentSink();
        mainSink.registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                // Post-play always dismisses through onPostPlay, which slides the container out to
                // the left.
                if (newState == VideoSink.PLAY_STATE_POST_PLAY) {
                    onPostPlay(newState);
                }
            }
        });
    }

    public void onPostPlay(int state) {
        dismiss(true);
    }

    public void showOverlay() {
    }

    public void removeOverlay() {
    }

    /**
     * finishedAnimating is only ever set to true and never reset here.
     */
    public boolean hasAnimated() {
        return finishedAnimating;
    }

    public void setFinishedAnimating() {
        finishedAnimating = true;
    }

    public interface Callback {
        void beforePop(VideoPresentation video);

        void afterPop(VideoPresentation video);

        void afterCast();

        void onStartCast();

        void onStopCast();
    }
}
