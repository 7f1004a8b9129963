/*
 * Tracks the app's current activity through lifecycle callbacks and moves a playing video into a
 * small floating container drawn over that activity's content view. Where picture-in-picture is
 * enabled on Android O or later, it uses a lightbox activity's PiP mode instead. push and swap
 * both run setupPopoutPresentation, which builds the target presentation, hands it the player,
 * starts playback and refreshes the autoplay managers. pop reverses this: it animates back into
 * the previous presentation when that is in the same activity, otherwise it detaches and disposes
 * at once. currentActivity, popOutPresentation, lightboxActivity, lastRect and delayedAnimation
 * are shared by all these paths, and currentActivity must be set by onActivityResumed before push
 * or swap will do anything.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.dratemex.mobile.client.android.player.ui.widget.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxListPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PopOutVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.AnimationHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import video.player.config.FeatureManager;

import androidx.core.view.ViewCompat;

public class PopOutManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Height divided by width, 9/16; used when the video's own ratio is NaN, as 0f/0f gives before
     * a size is known.
     */
    public static final float DEFAULT_ASPECT_RATIO = 0.5625f; // 16:9
    /**
     * The floating window's width is the parent's visible width divided by this, so a 1080 px wide
     * parent gives a 432 px window.
     */
    public static final float POPOUT_WINDOW_RATIO = 2.5f;

    public final AutoPlayManagerRegistry autoPlayManagerRegistry;
    public final AnimationHelper animationHelper;
    public final WindowManager windowManager;
    public final FeatureManager featureManager;
    /**
     * Global screen bounds of the source container at pop-out time, or of the floating container
     * when the activity pauses; setupPopOutContainer takes its size as the window's starting size
     * and its left/top as the starting position.
     */
    public final Rect lastRect = new Rect();
    public Activity currentActivity;
    public PopOutVideoPresentation popOutPresentation;
    public LightboxActivity lightboxActivity;
    /**
     * The one running move animation; each new animation cancels the previous one so two never
     * drive a container at the same time.
     */
    public AnimationHelper.DelayedAnimation delayedAnimation = null;

    /**
     * Display width/height recorded at the last resume; a different value on the next resume, such
     * as after rotation, makes the swap animate again.
     */
    public float windowRatio;

    /**
     * Each callback first checks that the presentation is still the current floating one, so
     * callbacks from a replaced presentation neither save state nor tear down the newer one.
     */
    public class PopoutCallback implements PopOutVideoPresentation.Callback {

        @Override
        public void beforePop(VideoPresentation videoPresentation) {
            if (popOutPresentation == videoPresentation) {
                savePlayerStateToAutoplayManagers(videoPresentation);
            }
        }

        @Override
        public void afterPop(VideoPresentation videoPresentation) {
            if (popOutPresentation == videoPresentation) {
                // Teardown order: detach the view, destroy the player only if no presentation
                // holds it, destroy the presentation, then clear the field so hasPopout turns
                // false.
                removeViewFromParent(popOutPresentation);
                ensurePresentationPlayerDestroyed(popOutPresentation.getPlayer());
                popOutPresentation.destroy();
                popOutPresentation = null;
            }

            // Runs even for a stale presentation, so the autoplay managers are refreshed after
            // every pop.
            updateAutoPlayManagers();
        }

        @Override
        public void afterCast() {

        }

        @Override
        public void onStartCast() {

        }

        @Override
        public void onStopCast() {

        }
    }

    public PopOutManager(Context context,
                         final AutoPlayManagerRegistry autoPlayManagerRegistry,
                         FeatureManager featureManager) {
        animationHelper = new AnimationHelper(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.autoPlayManagerRegistry = autoPlayManagerRegistry;
        this.featureManager = featureManager;
    }

    public void pop() {
        if (popOutPresentation != null) {
            VideoPresentation previousPresentation = popOutPresentation.getPreviousPresentation();

            // Only a previous presentation that still has a container and shares the same Context
            // object gives an on-screen target to animate back into.
            boolean isPreviousPresentationOnTheSameActivity =
                    previousPresentation != null && previousPresentation.getContainer() != null && previousPresentation.getContext() == popOutPresentation.getContext();

            if (isPreviousPresentationOnTheSameActivity) {
                animateFromPopout(popOutPresentation);
            } else {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }
            // Cleared at once, even while the return animation runs; the animation listener keeps
            // its own reference and disposes the presentation when it ends or is cancelled.
            popOutPresentation = null;
        }

        // A lightbox in PiP is closed as well, so one pop clears both kinds of pop-out.
        if (isLightboxInPip()) {
            lightboxActivity.finishAndRemoveTask();
        }

    }

    /**
     * False for the CastPopoutManager subclass, below API 26, with no lightbox, or when the
     * lightbox has no PiP presentation that is presenting.
     */
    private boolean isLightboxInPip() {
        return !(this instanceof CastPopoutManager)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && lightboxActivity != null
                && lightboxActivity.getPipPresentation() != null
                && lightboxActivity.getPipPresentation().isPresenting();
    }

    public void push(YVideoToolbox toolbox) {
        push(toolbox, true);
    }

    public void push(YVideoToolbox toolbox, boolean autoPush) {
        setupPopoutPresentation(toolbox, autoPush, true);
    }

    public void swap(YVideoToolbox toolbox) {
        swap(toolbox, true);
    }

    public void swap(YVideoToolbox toolbox, boolean autoSwap) {
        setupPopoutPresentation(toolbox, autoSwap, false);
    }

    public boolean hasPopout() {
        return popOutPresentation != null || isLightboxInPip();
    }

    /**
     * Prefers the PiP presentation over the floating one; returns the continuous-play list's seed
     * video id when there is one, else the player's current video id, else null.
     */
    public String getPopOutVideoId() {
        VideoPresentation presentation = popOutPresentation;
        if (isLightboxInPip()) {
            presentation = lightboxActivity.getPipPresentation();
        }

        if (presentation != null) {
            if (presentation.getPlayer() != null) {
                YVideoContinuousPlayDelegate continuousPlayDelegate = presentation.getPlayer().getContinuousPlayDelegate();
                if (continuousPlayDelegate != null &&
                        continuousPlayDelegate.getVideoPlayList().getSeedVideoInfo() != null) {
                    return continuousPlayDelegate.getVideoPlayList().getSeedVideoInfo().getVideoId();
                }

                if (presentation.getPlayer().getVideoInfo() != null) {
                    return presentation.getPlayer().getVideoInfo().getVideoId();
                }
            }
        }

        return null;
    }

    public boolean previousPopoutPresentationIs(VideoPresentation videoPresentation) {
        if (isLightboxInPip()) {
            return presentationStackContains(lightboxActivity.getPipPresentation(), videoPresentation);
        } else {
            return presentationStackContains(popOutPresentation, videoPresentation);
        }
    }

    /**
     * Walks the previous-presentation chain recursively, starting below the top, so the top itself
     * never matches; for A->B->C, searching C checks B, then recurses from B and matches C.
     * Returns false when either argument is null.
     */
    private boolean presentationStackContains(VideoPresentation presentationStackTop, VideoPresentation searchPresentation) {
        if (presentationStackTop != null && searchPresentation != null) {
            return searchPresentation.equals(presentationStackTop.getPreviousPresentation())
                    ? true
                    : presentationStackContains(presentationStackTop.getPreviousPresentation(), searchPresentation);
        }

        return false;
    }

    private void setupPopoutPresentation(YVideoToolbox toolbox, boolean autoPopout, boolean isPush) {
        // Does nothing for a null toolbox, finished playback, or when no activity has been
        // resumed.
        if (toolbox != null && !toolbox.isPlaybackComplete() && currentActivity != null) {

            VideoPresentation presentation;

            if (featureManager.isPipEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VideoPresentation videoPresentation = toolbox.getPresentation();
                if (lightboxActivity != null) {
                    // An existing lightbox takes the player into PiP itself; this returns early,
                    // so play and the autoplay refresh below are skipped.
                    lightboxActivity.enterPipMode(videoPresentation.getContainer(), toolbox);
                    return;
                } else {
                    // Without a lightbox, a lightbox list presentation with the PiP UI is built
                    // from the source presentation's settings and receives the toolbox below.
                    presentation = new LightboxListPresentation(
                            videoPresentation.getContext(),
                            videoPresentation.isAutoPlay(),
                            videoPresentation.getExperienceName(),
                            videoPresentation.getLightboxVideosMode(),
                            LightboxActivity.LightBoxActivityUi.PIP);
                }
            } else {
                createPopOutPresentation(toolbox, autoPopout);
                // createPopOutPresentation replaces popOutPresentation, so it is read only after
                // that call.
                presentation = popOutPresentation;
                presentation.getContainer().setContentDescription(toolbox.getTitle());
            }

            // push keeps the toolbox's current presentation beneath the new one; swap replaces it.
            if (isPush) {
                presentation.push(toolbox);
            } else {
                presentation.swap(toolbox);
            }
            toolbox.play();

            updateAutoPlayManagers();
        }
    }

    public void createPopOutPresentation(YVideoToolbox toolbox, boolean animate) {
        final VideoPresentation videoPresentation = toolbox.getPresentation();
        // Height over width, e.g. 1080/1920 = 0.5625; attachPopOutToActivity gets the inverse,
        // width over height, as the frame's aspect ratio.
        float ratio = (float) toolbox.getVideoHeight() / (float) toolbox.getVideoWidth();
        // Falls back to scale type 4 when the source has no content sink.
        int scaleType = videoPresentation != null && videoPresentation.getMainContentSink() != null
                ? videoPresentation.getMainContentSink().getMeasuredVideoScaleType() : 4;

        if (Float.isNaN(ratio)) {
            ratio = DEFAULT_ASPECT_RATIO;
        }

        // The source bounds are captured only when no floating window exists; otherwise lastRect
        // keeps what it held, such as the floating window's bounds saved on pause.
        if (popOutPresentation == null && videoPresentation != null) {
            FrameLayout videoFrame = videoPresentation.getContainer();
            if (videoFrame != null) {
                WindowUtils.getAbsoluteGlobalRect(videoFrame, lastRect);
            }
        }

        if (popOutPresentation != null) {
            if (animate) {
                popOutPresentation.getContainer().animate().cancel();
            }

            // A floating window that is empty or already holds this toolbox is only detached,
            // since a new presentation replaces it below; one holding another player is fully
            // popped.
            if (popOutPresentation.getPlayer() == null || popOutPresentation.getPlayer() == toolbox) {
                removeViewFromParent(popOutPresentation);
            } else {
                pop();
            }
        }

        boolean shouldAutoPlay = shouldAutoPlay(videoPresentation);
        // Adds a new container to the content view and replaces popOutPresentation with a
        // presentation bound to it.
        attachPopOutToActivity(lastRect.left, lastRect.top, 1f / ratio, toolbox.getExperienceName(), shouldAutoPlay, scaleType);

        if (popOutPresentation != null) {
            popOutPresentation.setContinuousPlayEnabled(videoPresentation != null && videoPresentation.isContinuousPlayEnabled());
            // Without a source presentation, continuous play is off and the lightbox mode defaults
            // to "related-videos".
            popOutPresentation.setLightboxVideosMode(videoPresentation != null ? videoPresentation.getLightboxVideosMode() : "related-videos");
            if (videoPresentation != null) {
                popOutPresentation.getMainContentSink().setFallbackPlaceholderImage(videoPresentation.getMainContentSink().getFallbackPlaceholderImage());
            }
            if (animate) {
                animateToPopOut(popOutPresentation, ratio);
            } else {
                // Without animation the presentation is marked finished right away, since no
                // animation listener will do it.
                popOutPresentation.setFinishedAnimating();
            }
        }
    }

    public void savePlayerStateToAutoplayManagers(VideoPresentation videoPresentation) {
        for (AutoPlayManager autoPlayManager : autoPlayManagerRegistry.getAllAutoPlayManagers()) {
            // The null check runs per manager, so a presentation without a player saves nothing
            // into any manager.
            if (videoPresentation != null && videoPresentation.getPlayer() != null) {
                autoPlayManager.saveState(videoPresentation.getPlayer());
            }
        }
    }

    public boolean shouldAutoPlay(VideoPresentation videoPresentation) {
        // A missing source presentation counts as autoplay.
        return videoPresentation == null || videoPresentation.isAutoPlay();
    }

    public void animateToPopOut(final PopOutVideoPresentation presentation, float ratio) {
        final ViewGroup parent = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        final FrameLayout container = presentation.getContainer();

        // Animates at once only when the content view has been laid out and is in a layout pass;
        // otherwise waits for the container's next global layout.
        if (ViewCompat.isLaidOut(parent) && parent.isInLayout()) {
            animateToPopOut(presentation, container, parent, ratio);
        } else {
            container.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so the animation starts only once.
                            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            animateToPopOut(presentation, container, parent, ratio);
                        }
                    }
            );
        }
    }

    /**
     * Targets the bottom-right corner of the content view. With a 1080x1920 visible rect, 16 px
     * spacing, 144 px action bar and ratio 0.5625: width 432, left/right 632/1064, bottom 1920-160
     * = 1760, top 1760-243 = 1517.
     */
    private void animateToPopOut(
            PopOutVideoPresentation presentation,
            FrameLayout container,
            ViewGroup parent,
            float ratio
    ) {
        Rect parentRect = new Rect();
        parent.getLocalVisibleRect(parentRect);

        int spacing = currentActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_videosdk_spacing_middle);
        int actionBarHeight = WindowUtils.getThemeAttributeDimensionSize(container.getContext(),
                android.R.attr.actionBarSize) + spacing;

        int targetContainerWidth = (int) (parentRect.width() / POPOUT_WINDOW_RATIO);

        parentRect.left = parentRect.right - targetContainerWidth;
        parentRect.right = parentRect.left + targetContainerWidth;
        parentRect.left -= spacing;
        parentRect.right -= spacing;
        parentRect.bottom -= actionBarHeight;
        parentRect.top = (int) (parentRect.bottom - (targetContainerWidth * ratio));

        // The container is made visible before it moves so the animation is seen.
        container.setVisibility(View.VISIBLE);
        if (delayedAnimation != null) {
            delayedAnimation.cancel();
        }
        delayedAnimation = animationHelper.animate(container, parentRect, new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                presentation.setFinishedAnimating();
            }
        });
    }

    /**
     * Moves the floating container onto the previous presentation's container. Detach and dispose
     * run on both end and cancel, so a cancelled return still cleans up.
     */
    private void animateFromPopout(final PopOutVideoPresentation popOutPresentation) {
        final FrameLayout targetContainer = popOutPresentation.getPreviousPresentation().getContainer();
        final FrameLayout popoutContainer = popOutPresentation.getContainer();
        if (delayedAnimation != null) {
            delayedAnimation.cancel();
        }
        delayedAnimation = animationHelper.animate(popoutContainer, targetContainer, new AnimationListenerAdapter() {
            @Override
            public void onAnimationCancelled() {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }

            @Override
            public void onAnimationEnd() {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }
        });
    }

    /**
     * Takes the player before pop and destroy; afterwards the player is destroyed only if no
     * presentation still holds it.
     */
    public void disposePresentation(VideoPresentation presentation) {
        YVideoToolbox player = presentation.getPlayer();
        presentation.pop();
        presentation.destroy();
        ensurePresentationPlayerDestroyed(player);
    }

    private void ensurePresentationPlayerDestroyed(YVideoToolbox player) {
        if (player != null && player.getPresentation() == null) {
            player.destroy();
        }
    }

    /**
     * Replaces popOutPresentation without destroying the old one, so callers detach or pop it
     * first; createPopOutPresentation passes the toolbox's experience name as appId.
     */
    public void attachPresentation(String appId, boolean isAutoplay, int scaleType, FrameLayout popOutContainer) {
        popOutPresentation = new PopOutVideoPresentation(
                currentActivity,
                appId,
                isAutoplay,
                popOutContainer,
                new PopoutCallback()
        );
        popOutPresentation.setVideoScaleType(scaleType);
    }

    /**
     * A no-op when the presentation has no container or the container has no ViewGroup parent.
     */
    public void removeViewFromParent(VideoPresentation presentation) {
        FrameLayout container = presentation.getContainer();
        if (container != null) {
            ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
        }
    }

    /**
     * Requires currentActivity; the container is added to the content view before the presentation
     * is created on it.
     */
    private void attachPopOutToActivity(
            float xPos,
            float yPos,
            float aspectRatio,
            String videoId,
            boolean isAutoplay,
            int videoScaleType
    ) {
        ViewGroup rootViewGroup = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        FrameLayout popOutContainer = setupPopOutContainer(xPos, yPos, aspectRatio);

        rootViewGroup.addView(popOutContainer);
        attachPresentation(videoId, isAutoplay, videoScaleType, popOutContainer);
    }

    /**
     * Positions the container at xPos and at yPos minus the content view's global top, turning a
     * screen y into a content-relative one: yPos 600 with content top 80 gives 520. If the content
     * view is not laid out or is mid-layout, positioning waits for its next global layout.
     */
    public FrameLayout setupPopOutContainer(
            final float xPos,
            final float yPos,
            float aspectRatio
    ) {
        final AspectRatioFrameLayout popOutContainer = new AspectRatioFrameLayout(currentActivity);
        popOutContainer.setAspectRatio(aspectRatio);
        popOutContainer.setFitsSystemWindows(false);
        popOutContainer.setId(R.id.yahoo_videosdk_popout_view);
        popOutContainer.setBackgroundColor(currentActivity.getResources().getColor(R.color.translucent_background));

        final ViewGroup viewGroup = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        boolean hasViewGroupLoaded = ViewCompat.isLaidOut(viewGroup) && !viewGroup.isInLayout();

        if (hasViewGroupLoaded) {
            Rect contentRect = new Rect();
            WindowUtils.getContentGlobalVisibleRect(currentActivity, contentRect);
            popOutContainer.setX(xPos);
            popOutContainer.setY(yPos - contentRect.top);
        } else {
            viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    Rect contentRect = new Rect();
                    WindowUtils.getContentGlobalVisibleRect(currentActivity, contentRect);
                    popOutContainer.setX(xPos);
                    popOutContainer.setY(yPos - contentRect.top);
                }
            });
        }

        // The window starts at the source's size from lastRect; animateToPopOut then shrinks it to
        // the corner size.
        int width = lastRect.width();
        int height = lastRect.height();

        FrameLayout.LayoutParams popOutContainerLayoutParams =
                new FrameLayout.LayoutParams(width, height);

        popOutContainer.setLayoutParams(popOutContainerLayoutParams);

        return popOutContainer;
    }

    /**
     * Width over height of the default display, e.g. 1080x1920 gives 0.5625, and after rotation
     * 1920x1080 gives about 1.78.
     */
    private float getWindowRatio() {
        Point windowSize = new Point();
        windowManager.getDefaultDisplay().getSize(windowSize);
        return (float) windowSize.x / windowSize.y;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Saving the floating window's bounds into lastRect lets the swap on the next resume
        // reopen it in the same place.
        if (popOutPresentation != null && popOutPresentation.getPlayer() != null) {
            WindowUtils.getAbsoluteGlobalRect(popOutPresentation.getContainer(), lastRect);
            popOutPresentation.getPlayer().pause();
        }

        if (delayedAnimation != null) {
            delayedAnimation.cancel();
            delayedAnimation = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set first because the swap below builds the new floating window in this activity.
        currentActivity = activity;
        if (popOutPresentation != null && !YVideoSdk.getInstance().getCastPopoutManager().isCasting()) {
            if (featureManager.isPipEnabled()) {
                pop();
            } else {
                // Moves the same player into the newly resumed activity, animating if the window
                // never finished animating or the display ratio changed.
                swap(popOutPresentation.getPlayer(),
                        !popOutPresentation.hasAnimated() || windowRatio != getWindowRatio());
            }
        }

        // Stored after the comparison above so the next resume compares against this one.
        windowRatio = getWindowRatio();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only one lightbox is tracked; an older unfinished one is closed, with
        // finishAndRemoveTask when it is the task root on Android O or later so that its task is
        // removed too.
        if (activity instanceof LightboxActivity) {
            if (lightboxActivity != null && !lightboxActivity.isFinishing()) {
                if (lightboxActivity.isTaskRoot() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    lightboxActivity.finishAndRemoveTask();
                } else {
                    lightboxActivity.finish();
                }
            }
            lightboxActivity = (LightboxActivity) activity;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }

        if (lightboxActivity == activity) {
            lightboxActivity = null;
            // The autoplay managers are refreshed once the lightbox is gone.
            updateAutoPlayManagers();
        }

        // Pops and destroys every presentation in the floating window's chain that belongs to the
        // destroyed activity; the floating presentation itself is not checked.
        if (popOutPresentation != null) {
            VideoPresentation videoPresentation = popOutPresentation.getPreviousPresentation();
            while (videoPresentation != null) {
                if (videoPresentation.getContext() == activity) {
                    videoPresentation.pop();
                    videoPresentation.destroy();
                }
                videoPresentation = videoPresentation.getPreviousPresentation();
            }
        }
    }

    public void updateAutoPlayManagers() {
        for (AutoPlayManager manager : autoPlayManagerRegistry.getAllAutoPlayManagers()) {
            manager.updatePresentations();
        }
    }

    /**
     * Links the given presentation beneath the floating one, or beneath the presentation below the
     * PiP presentation when a lightbox is in PiP. It links when the target has no previous
     * presentation, when its previous one is from another activity, or when the given one is from
     * another activity. With no target nothing changes; with a target, videoPresentation must not
     * be null.
     */
    public void setPopoutPreviousPresentation(VideoPresentation videoPresentation) {
        VideoPresentation popoutPresentation = popOutPresentation;
        if (isLightboxInPip()) {
            popoutPresentation = lightboxActivity.getPipPresentation().getPreviousPresentation();
        }

        boolean popoutPresentationNotInitialized = (popoutPresentation != null
                && popoutPresentation.getPreviousPresentation() == null);

        // Despite its name, this compares the contexts of the target and its previous
        // presentation.
        boolean popoutPresentationHasDifferentPlayerId = (popoutPresentation != null && (popoutPresentation.getPreviousPresentation() != null
                && popoutPresentation.getPreviousPresentation().getContext()
                != popoutPresentation.getContext()));

        // Different context indicates different activity
        boolean popoutPresentationHasDifferentContext = (popoutPresentation != null
                && videoPresentation.getContext() != popoutPresentation.getContext());

        if (popoutPresentationNotInitialized || popoutPresentationHasDifferentPlayerId || popoutPresentationHasDifferentContext) {
            popoutPresentation.setPreviousPresentation(videoPresentation);
        }
    }
}
