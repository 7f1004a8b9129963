/*
 * Plays media in an audio-only presentation marked as lightbox mode with continuous play turned
 * on, and opens LightboxActivity when a transition of direction 1 runs. Every constructor chains
 * to the three-argument one, which stores the context later used to start the activity. The longer
 * constructors then add the videos mode, the activity UI orientation and the fullscreen icon flag.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

public class LightboxListPresentation extends AudioOnlyPresentation {
    public static final String TAG = "LightboxListPresentation";

    public Context context;

    /**
     * Plain flag returned by isFullScreenIconVisible; it stays false unless the six-argument
     * constructor sets it.
     */
    public boolean isFullScreenIconVisible;

    /**
     * Stays portrait unless a constructor supplies another value; it chooses which intent
     * performTransition builds.
     */
    public LightboxActivity.LightBoxActivityUi lightBoxActivityUi = LightboxActivity.LightBoxActivityUi.PORTRAIT;

    public LightboxListPresentation(Context context, boolean willAutoplay, String experienceName) {
        super(context, experienceName);
        setExperienceMode("lightbox_mode");

        this.context = context;

        setWillAutoplay(willAutoplay);
        setContinuousPlayEnabled(true);
    }

    public LightboxListPresentation(Context context,
                             boolean willAutoplay,
                             String experienceName,
                             String lightboxVideosMode) {
        this(context, willAutoplay, experienceName);
        setLightboxVideosMode(lightboxVideosMode);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public LightboxListPresentation(Context context,
                             boolean willAutoplay,
                             String experienceName,
                             String lightboxVideosMode,
                             LightboxActivity.LightBoxActivityUi lightBoxActivityUi) {
        this(context, willAutoplay, experienceName);
        // The UI is stored before setLightboxVideosMode runs, and after the chained constructor
        // has already applied autoplay and continuous play.
        this.lightBoxActivityUi = lightBoxActivityUi;
        setLightboxVideosMode(lightboxVideosMode);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public LightboxListPresentation(Context context,
                             boolean willAutoplay,
                             String experienceName,
                             String lightboxVideosMode,
                             LightboxActivity.LightBoxActivityUi lightBoxActivityUi,
                             boolean isFullScreenIconVisible) {
        this(context, willAutoplay, experienceName, lightboxVideosMode, lightBoxActivityUi);
        this.isFullScreenIconVisible = isFullScreenIconVisible;
    }

    public boolean isFullScreenIconVisible() {
        return isFullScreenIconVisible;
    }

    /**
     * Launches LightboxActivity if the transition direction is zoom-in, otherwise forwards the
     * state to super's implementation.
     *
     * @param transitionController The {@link VideoPresentation.TransitionController} that instructed this
     *                             {@link VideoPresentation} to transition
     */
    @Override
    public void performTransition(VideoPresentation.TransitionController transitionController) {
        if (getTransitionDirection() == 1) {
            // Without a context no activity can be started, and then not even the superclass
            // transition runs.
            if (context != null) {
                // The superclass transition runs before the activity is started.
                super.performTransition(transitionController);

                getPlayer().getVideoInfo().getVideoId();
                // From API 26 the chosen UI is passed into getIntent. Below that, only LANDSCAPE
                // picks a separate intent and every other value gets the default one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = LightboxActivity
                            .getIntent(context, this, lightBoxActivityUi);
                    // When the context does not resolve to an activity, Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    if (ActivityUtil.scanForActivity(context) == null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    if (lightBoxActivityUi == LightboxActivity.LightBoxActivityUi.LANDSCAPE) {
                        Intent landscapeLaunchIntent = LightboxActivity.getLandscapeLaunchIntent(context, this);
                        if (ActivityUtil.scanForActivity(context) == null) {
                            landscapeLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(landscapeLaunchIntent);
                    } else {
                        Intent intent = LightboxActivity.getIntent(context, this);
                        if (ActivityUtil.scanForActivity(context) == null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        } else {
            // Any other direction is left entirely to the superclass.
            super.performTransition(transitionController);
        }
    }
}
