/*
 * Configures and assembles a video player view tree. Chained setters record options in public
 * fields, and build() turns those fields into child views of a new PlayerView. Subclasses supply
 * the video surface, the controls container, and the setters for the poster and fullscreen flags.
 * build() adds views in a fixed order, so later children draw over earlier ones, and it creates a
 * single controls container lazily, only when some option needs it. Controls inside that container
 * are added as ViewStubs whose inflated ids let the RelativeLayout rules of sibling stubs refer to
 * each other, and the bottom toolbar stub inflates its own child stubs when it is itself inflated.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import app.ui.ids.ViewIds;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.DoubleTapToSeekAnimationOverlay;
import com.dratemex.mobile.client.android.player.ui.DoubleTapToSeekView;
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView;
import com.dratemex.mobile.client.android.player.ui.LoadingControlView;
import com.dratemex.mobile.client.android.player.ui.PlayOrbControlView;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PosterControlView;
import com.dratemex.mobile.client.android.player.ui.ReplayControlView;
import com.dratemex.mobile.client.android.player.ui.SkipControlView;
import com.dratemex.mobile.client.android.player.ui.SubtitleView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;

import player.ui.controls.DrawableResources;
import player.ui.controls.LayoutIds;
import player.ui.controls.LogoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for building out the default player's view hierarchy in a {@link PlayerView}.
 */
public abstract class PlayerViewBuilder {

    /**
     * Width-to-height ratio of 16:9, about 1.778.
     */
    public static final float DEFAULT_RATIO = 16f / 9f;

    /**
     * Passed to setLayoutParams of each PlayerView that build() creates.
     */
    public final FrameLayout.LayoutParams layoutParams;
    public final Context context;

    /**
     * The only flag that defaults to true. It is read when the seek bar stub and the seekbar live
     * badge stub inflate, not when build() runs, so a change made after build() but before
     * inflation still takes effect.
     */
    public boolean withSeekingEnabled = true;
    public boolean withDoubleTapToSeekEnabled = false;
    public boolean withCast = false;

    public boolean withPlayOrb;
    public boolean withReplayOrb;

    /**
     * Passed unchanged to VideoSurfaceLayout.setScaleType in build().
     */
    public int videoScaling = 4;
    public ImageView.ScaleType posterScaleType = ImageView.ScaleType.FIT_CENTER;
    public boolean withPlayButton;
    public boolean withPlaytimeUnderSeekbar;
    public boolean withSeekBar;
    public boolean withPlaytimeAroundSeekbar;

    public boolean withLiveBadge;
    public boolean withForwardSkip;
    public boolean withBackSkip;
    public boolean withSubtitles;
    public boolean withMultiAudio;
    public boolean withClosedCaptionsButton;
    public boolean withLoadingIndicator;
    public boolean withVideoQualitySelector;
    public boolean withErrorView;
    public boolean withFullscreenButton;
    public boolean withVolumeButton;
    public boolean withPoster;

    /**
     * The Skip setters set these together with withBackSkip, and withNoBackSkip resets them to 0.
     * The MS values keep the sign of the chosen Skip, so back amounts are negative.
     */
    public int withBackSkipDrawable;
    public int withBackSkipMS;
    public int withForwardSkipDrawable;
    public int withForwardSkipMS;
    /**
     * Created by build() only when fixedLogo is set. Each such build replaces it with a new view,
     * so it refers to the logo of the latest build.
     */
    public LogoImageView logoView;
    public boolean fixedLogo;

    /**
     * Stores the context used to create every child view and the params for the root PlayerView.
     * No views are created until build().
     */
    public PlayerViewBuilder(Context context, FrameLayout.LayoutParams layoutParams) {
        this.context = context;
        this.layoutParams = layoutParams;
    }

    /**
     * Called only through createControlsLayout, which then sets the id, size, background and
     * padding on what this returns.
     */
    public abstract ControlsLayout getControlsLayout();

    /**
     * Called once per build(). The result must accept child views, because the double-tap views
     * are added into it.
     */
    public abstract VideoSurfaceLayout createVideoSurface();

    public PlayerViewBuilder withSeekingEnabled(boolean enable) {
        this.withSeekingEnabled = enable;
        return this;
    }

    /**
     * Sets withDoubleTapToSeekEnabled, which makes build() place the double-tap view and its
     * overlay inside the video surface.
     */
    public PlayerViewBuilder withDoubleToSeekEnabled(boolean enable) {
        this.withDoubleTapToSeekEnabled = enable;
        return this;
    }
  
    public PlayerViewBuilder fixedLogo(boolean enable) {
        this.fixedLogo = enable;
        return this;
    }

    /**
     * @deprecated Superseded by {@link #withVideoScaling(int)}.
     */
    @Deprecated
    public PlayerViewBuilder withScaling(int videoScaling) {
        // Delegates so that both setters update the same field.
        return withVideoScaling(videoScaling);
    }

    public PlayerViewBuilder withVideoScaling(int videoScaling) {
        this.videoScaling = videoScaling;
        return this;
    }

    public PlayerViewBuilder withPosterScaling(ImageView.ScaleType posterScaleType) {
        this.posterScaleType = posterScaleType;
        return this;
    }

    /**
     * Abstract, so the subclass decides how withPoster is set. build() reads that field to decide
     * whether to add the poster.
     */
    public abstract PlayerViewBuilder withPoster(boolean enable);

    public PlayerViewBuilder withPlayOrb(boolean enable) {
        withPlayOrb = enable;
        return this;
    }

    public PlayerViewBuilder withReplayOrb(boolean enable) {
        withReplayOrb = enable;
        return this;
    }

    public PlayerViewBuilder withPlayButton(boolean enable) {
        withPlayButton = enable;
        return this;
    }

    public PlayerViewBuilder withPlaytimeUnderSeekbar(boolean enable) {
        withPlaytimeUnderSeekbar = enable;
        return this;
    }

    public PlayerViewBuilder withSeekBar(boolean enable) {
        withSeekBar = enable;
        return this;
    }
  
    public PlayerViewBuilder withPlaytimeAroundSeekbar(boolean enable) {
        withPlaytimeAroundSeekbar = enable;
        return this;
    }

    public PlayerViewBuilder withLiveBadge(boolean enable) {
        withLiveBadge = enable;
        return this;
    }

    public PlayerViewBuilder withErrorView(boolean enable) {
        withErrorView = enable;
        return this;
    }

    // Enabling uses the 10 second skip; disabling clears any configured skip.
    public PlayerViewBuilder withBackSkip(boolean enable) {
        if (enable) {
            withBackSkip(Skip.BACK10);
        } else {
            withNoBackSkip();
        }
        return this;
    }

    /**
     * Follows the same scheme as withBackSkip(boolean). True picks FORWARD10, giving +10000 ms;
     * false clears the flag, the drawable and the amount.
     */
    public PlayerViewBuilder withForwardSkip(boolean enable) {
        if (enable) {
            withForwardSkip(Skip.FORWARD10);
        } else {
            withNoForwardSkip();
        }
        return this;
    }

    /**
     * Copies the drawable id and the signed amount from the chosen Skip. For example, BACK30 gives
     * withBackSkipMS = -30000. Calling it again overwrites the earlier choice.
     */
    public PlayerViewBuilder withBackSkip(Skip skip) {
        withBackSkip = true;
        withBackSkipDrawable = skip.getDrawableId();
        withBackSkipMS = skip.getAmountMS();
        return this;
    }

    public PlayerViewBuilder withForwardSkip(Skip skip) {
        withForwardSkip = true;
        withForwardSkipDrawable = skip.getDrawableId();
        withForwardSkipMS = skip.getAmountMS();
        return this;
    }

    /**
     * Zeroes the drawable and amount as well as the flag. With the flag false, the skip listener
     * in build() hides the back button instead of reading these values.
     */
    public PlayerViewBuilder withNoBackSkip() {
        withBackSkip = false;
        withBackSkipDrawable = 0;
        withBackSkipMS = 0;
        return this;
    }

    public PlayerViewBuilder withNoForwardSkip() {
        withForwardSkip = false;
        withForwardSkipDrawable = 0;
        withForwardSkipMS = 0;
        return this;
    }

    public PlayerViewBuilder withSubtitles(boolean enable) {
        withSubtitles = enable;
        return this;
    }

    public PlayerViewBuilder withCast(boolean enable) {
        withCast = enable;
        return this;
    }

    /**
     * Abstract like withPoster: the subclass sets withFullscreenButton, which
     * getBottomRowViewStubs reads.
     */
    public abstract PlayerViewBuilder withFullscreenButton(boolean enable);

    public PlayerViewBuilder withVolumeButton(boolean enable) {
        withVolumeButton = enable;
        return this;
    }

    public PlayerViewBuilder withClosedCaptionsButton(boolean enable) {
        this.withClosedCaptionsButton = enable;
        return this;
    }

    public PlayerViewBuilder withMultiAudio(boolean enable) {
        this.withMultiAudio = enable;
        return this;
    }

    public PlayerViewBuilder withLoadingIndicator(boolean enable) {
        withLoadingIndicator = enable;
        return this;
    }

    public PlayerViewBuilder withVideoQualitySelector(boolean enable) {
        withVideoQualitySelector = enable;
        return this;
    }

    /**
     * Creates a fresh PlayerView on each call from the current field values. The order of the
     * addView calls below sets the drawing order, since a FrameLayout draws later children over
     * earlier ones.
     */
    public PlayerView build() {
        PlayerView view = new PlayerView(context);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(android.R.color.black);

        VideoSurfaceLayout videoSurfaceLayout = createVideoSurface();
        videoSurfaceLayout.setId(ViewIds.vdms_player_video_surface);
        videoSurfaceLayout.setScaleType(videoScaling);
        // Full width, with height taken from the surface's own measurement, centred in both
        // directions.
        view.addView(videoSurfaceLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The poster is inserted at index 0 rather than appended, so it sits beneath the video
        // surface added above.
        if (withPoster) {
            PosterControlView poster = new PosterControlView(context, null);
            poster.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            poster.setId(ViewIds.vdms_player_poster);
            poster.setScaleType(posterScaleType);
            view.addView(poster, 0); // lowest z-order, bottom of the stack
        }

        // Appended after the surface and any poster, so subtitles draw over the video.
        if (withSubtitles) {
            SubtitleView subtitleView = new SubtitleView(context, null);
            subtitleView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.addView(subtitleView);
        }

        if (withDoubleTapToSeekEnabled) {
            DoubleTapToSeekView doubleTapToSeekView = new DoubleTapToSeekView(context);
            doubleTapToSeekView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The double-tap view goes inside the video surface, not the PlayerView. Its animation
            // overlay is nested one level further inside it and starts INVISIBLE.
            videoSurfaceLayout.addView(doubleTapToSeekView);
            View doubleTapToSeekAnimationOverlay = new DoubleTapToSeekAnimationOverlay(context, null);
            doubleTapToSeekAnimationOverlay.setVisibility(View.INVISIBLE);
            doubleTapToSeekAnimationOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            doubleTapToSeekView.addView(doubleTapToSeekAnimationOverlay);
        }

        // Stays null until some option needs the controls container. Each block below reuses it if
        // set, so at most one is created, and it is added to the PlayerView only if non-null.
        ControlsLayout controls = null;
        // Built first because both the toolbar and the watched-time position depend on whether
        // this list is empty.
        List<ViewStub> bottomToolbarViewStubs = getBottomRowViewStubs();

        if (!bottomToolbarViewStubs.isEmpty()) {
            controls = createControlsLayout();

            // The toolbar stub holds on to the list; its child stubs are inflated only when the
            // toolbar stub itself is inflated.
            ViewStub toolbarStub = createControlsBottomToolbar(bottomToolbarViewStubs);
            controls.addView(toolbarStub);
        }

        // The watched and total time stubs go straight into the controls container, not into the
        // toolbar.
        if (withPlaytimeAroundSeekbar) {
            // ControlsLayout needs to be instantiated to add the time views.
            controls = (controls != null) ? controls : createControlsLayout();

            // On inflation the inflated view takes this id, which is what lets the seek bar's
            // END_OF rule find the watched time.
            final ViewStub watchedStub = new ViewStub(context, LayoutIds.control_time_watched);
            watchedStub.setInflatedId(ViewIds.time_watched);
            setPadding(watchedStub, 8);
            RelativeLayout.LayoutParams watchedTimeRLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With no toolbar, the watched time sits on the bottom edge; otherwise it sits just
            // above the toolbar's inflated id.
            if (bottomToolbarViewStubs.isEmpty()) {
                watchedTimeRLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                watchedTimeRLP.addRule(RelativeLayout.ABOVE, ViewIds.player_bottom_toolbar);
            }
            watchedStub.setLayoutParams(watchedTimeRLP);

            final ViewStub totalStub = new ViewStub(context, LayoutIds.control_total_time);
            totalStub.setInflatedId(ViewIds.total_time);
            setPadding(totalStub, 8);
            RelativeLayout.LayoutParams totalTimeRLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Total time is pinned to the end edge and placed above the toolbar id, with no branch
            // on whether the list is empty.
            totalTimeRLP.addRule(RelativeLayout.ABOVE, ViewIds.player_bottom_toolbar);
            totalTimeRLP.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            totalStub.setLayoutParams(totalTimeRLP);

            controls.addView(watchedStub);
            controls.addView(totalStub);
        }

        if (withSeekBar) {
            // ControlsLayout needs to be instantiated to add the progress bar.
            controls = (controls != null) ? controls : createControlsLayout();

            final ViewStub progressStub = new ViewStub(context, LayoutIds.control_seek_bar);
            progressStub.setInflatedId(ViewIds.vdms_player_seek_bar);
            // The listener reads withSeekingEnabled from the builder when the stub inflates, so
            // the seek bar's enabled state follows the flag's value at that moment.
            progressStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflated.setEnabled(withSeekingEnabled);
                }
            });
            // Horizontal padding of 10 dp on each side and a fixed height of 35 dp, both passed
            // through getPxFromDp.
            int progressStubPadding = WindowUtils.getPxFromDp(10);
            progressStub.setPadding(progressStubPadding, 0, progressStubPadding, 0);
            int progressStubHeight = WindowUtils.getPxFromDp(35);
            RelativeLayout.LayoutParams progressRlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, progressStubHeight);
            // Together these rules place the bar above the toolbar, between the watched and total
            // time views, and below the live badge. Each rule names the inflated id of a sibling
            // stub.
            progressRlp.addRule(RelativeLayout.ABOVE, ViewIds.player_bottom_toolbar);
            progressRlp.addRule(RelativeLayout.END_OF, ViewIds.time_watched);
            progressRlp.addRule(RelativeLayout.START_OF, ViewIds.total_time);
            progressRlp.addRule(RelativeLayout.BELOW, ViewIds.vdms_player_live_badge);
            progressStub.setLayoutParams(progressRlp);

            controls.addView(progressStub);

            int paddingTiny = WindowUtils.getPxFromDp(2);
            int paddingSmall = WindowUtils.getPxFromDp(5);
            int paddingRegular = WindowUtils.getPxFromDp(10);
            int paddingLarge = WindowUtils.getPxFromDp(40);
            // A second live badge variant is added whenever the seek bar is. It is pinned to the
            // end edge above the toolbar, with a 40 dp bottom margin and 5 dp on the other sides,
            // and its listener applies the same seeking flag as the seek bar.
            ViewStub liveBadgeWithSeekbarStub = new ViewStub(context, LayoutIds.control_live_with_seekbar);
            liveBadgeWithSeekbarStub.setPadding(paddingRegular, paddingTiny, paddingRegular, paddingTiny);
            liveBadgeWithSeekbarStub.setInflatedId(ViewIds.vdms_player_live_badge);
            liveBadgeWithSeekbarStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflated.setEnabled(withSeekingEnabled);
                }
            });
            RelativeLayout.LayoutParams liveBadgeRlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            liveBadgeRlp.addRule(RelativeLayout.ABOVE, ViewIds.player_bottom_toolbar);
            liveBadgeRlp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            liveBadgeRlp.setMargins(paddingSmall, paddingSmall, paddingSmall, paddingLarge);
            liveBadgeWithSeekbarStub.setLayoutParams(liveBadgeRlp);
            controls.addView(liveBadgeWithSeekbarStub);
        }

        // The plain live badge gets only 5 dp margins and no position rules, plus 10 dp horizontal
        // and 2 dp vertical padding on the stub.
        if (withLiveBadge) {
            controls = (controls != null) ? controls : createControlsLayout();

            // Set padding in pixels
            int paddingTiny = WindowUtils.getPxFromDp(2);
            int paddingSmall = WindowUtils.getPxFromDp(5);
            int paddingRegular = WindowUtils.getPxFromDp(10);

            ViewStub liveBadgeStub = new ViewStub(context, LayoutIds.control_live);
            liveBadgeStub.setPadding(paddingRegular, paddingTiny, paddingRegular, paddingTiny);
            liveBadgeStub.setInflatedId(ViewIds.vdms_player_live_badge);
            RelativeLayout.LayoutParams liveBadgeRlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            liveBadgeRlp.setMargins(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
            liveBadgeStub.setLayoutParams(liveBadgeRlp);
            controls.addView(liveBadgeStub);
        }

        // A single stub holds both skip buttons. It is added if either direction is enabled, and
        // its listener then shows or hides each button separately.
        if (withForwardSkip || withBackSkip) {
            controls = (controls != null) ? controls : createControlsLayout();

            final ViewStub skipLayoutStub = new ViewStub(context, LayoutIds.control_skip_layout);
            skipLayoutStub.setInflatedId(ViewIds.vdms_player_skip_forward_back_layout);
            // Uses ConstraintLayout params that fill the parent, unlike the RelativeLayout params
            // of the other stubs in the container.
            skipLayoutStub.setLayoutParams(new ConstraintLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            skipLayoutStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    // Both buttons are looked up by id inside the inflated skip layout.
                    SkipControlView skipBackView = inflated.findViewById(ViewIds.vdms_player_skip_back);
                    SkipControlView skipForwardView = inflated.findViewById(ViewIds.vdms_player_skip_forward);

                    // The flags are read at inflate time. An enabled button is shown with the
                    // stored drawable and signed amount; for example, withBackSkip(Skip.BACK5)
                    // gives -5000 ms. A disabled button is set GONE and marked permanently
                    // invisible.
                    if (withBackSkip) {
                        skipBackView.setVisibility(View.VISIBLE);
                        skipBackView.setImageResource(withBackSkipDrawable);
                        skipBackView.setSkipAmountMS(withBackSkipMS);
                    } else if (skipBackView != null) {
                        skipBackView.setVisibility(View.GONE);
                        skipBackView.setPermanentlyInvisible(true);
                    }

                    if (withForwardSkip) {
                        skipForwardView.setVisibility(View.VISIBLE);
                        skipForwardView.setImageResource(withForwardSkipDrawable);
                        skipForwardView.setSkipAmountMS(withForwardSkipMS);
                    } else if (skipForwardView != null) {
                        skipForwardView.setVisibility(View.GONE);
                        skipForwardView.setPermanentlyInvisible(true);
                    }
                }
            });

            controls.addView(skipLayoutStub);
        }

        // The logo is registered as a listener on controls. The ControlsLayout is created here if
        // no option above has created it yet.
        if (fixedLogo) {
            controls = (controls != null) ? controls : createControlsLayout();

            // Set margins in pixels
            int paddingLeft = WindowUtils.getPxFromDp(300);
            int paddingTop = WindowUtils.getPxFromDp(142);
            int paddingRight = WindowUtils.getPxFromDp(16);
            int paddingBottom = WindowUtils.getPxFromDp(16);

            logoView = new LogoImageView(context);
            // Registered as a listener on the controls container, yet added as a child of the
            // PlayerView rather than of controls.
            controls.addListener(logoView);
            logoView.setId(ViewIds.vdms_player_icon);
            logoView.setAdjustViewBounds(true);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
            logoView.setLayoutParams(params);
            // Added before the controls container, so the controls draw above the logo.
            view.addView(logoView);
        }

        // The controls container goes on after the surface, poster, subtitles and logo, and before
        // the orbs, the loading indicator and the error view, which draw over it.
        if (controls != null) {
            view.addView(controls);
        }
      
        // The play orb fills the parent, while the replay, loading and error views wrap their
        // content and are centred.
        if (withPlayOrb) {
            PlayOrbControlView playOrb = new PlayOrbControlView(context, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            playOrb.setLayoutParams(params);
            view.addView(playOrb);
        }

        if (withReplayOrb) {
            ReplayControlView replayOrb = new ReplayControlView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            replayOrb.setLayoutParams(params);
            view.addView(replayOrb);
        }

        if (withLoadingIndicator) {
            LoadingControlView loading = new LoadingControlView(context, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            loading.setLayoutParams(params);
            view.addView(loading);
        }

        // Added last, so the error view sits on top of everything else.
        if (withErrorView){
            buildErrorView(view);
        }

        return view;
    }

    /**
     * Public, so it can also be called on an existing PlayerView; each call appends another
     * centred error view at the top of the stack. The LinearLayout size constants share the values
     * of the FrameLayout ones.
     */
    public void buildErrorView(PlayerView view) {
        ErrorHandlingView errorView = new ErrorHandlingView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        errorView.setLayoutParams(params);
        view.addView(errorView);
    }

    /**
     * Sets up whatever getControlsLayout returns with the controls id, full size, a gradient
     * background and 10 dp padding on each side. build() calls it at most once per build.
     */
    public ControlsLayout createControlsLayout() {
        ControlsLayout controls = getControlsLayout();

        controls.setId(ViewIds.vdms_player_controls);
        controls.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        controls.setBackgroundResource(DrawableResources.yahoo_videosdk_background_chrome_gradient);
        controls.setContentType(0);
        int paddingRegular = WindowUtils.getPxFromDp(10);
        controls.setPadding(paddingRegular, paddingRegular, paddingRegular, paddingRegular);
        return controls;
    }

    /**
     * Returns a stub for the bottom toolbar, pinned to the parent's bottom at full width. The
     * given stubs are not inflated here.
     */
    public ViewStub createControlsBottomToolbar(final List<ViewStub> viewStubs) {
        final ViewStub bottomToolbarStub = new ViewStub(context, LayoutIds.control_player_toolbar);
        bottomToolbarStub.setInflatedId(ViewIds.player_bottom_toolbar);
        RelativeLayout.LayoutParams toolbarRlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomToolbarStub.setLayoutParams(toolbarRlp);
        // On inflation the toolbar root is cast to Toolbar, so the toolbar layout must inflate to
        // one. Each child stub is added and then inflated in list order, because a ViewStub can
        // only inflate once it has a parent.
        bottomToolbarStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View toolbar) {
                for (ViewStub viewStub : viewStubs) {
                    ((Toolbar) toolbar).addView(viewStub);
                    viewStub.inflate();
                }
            }
        });
        return bottomToolbarStub;
    }

    /**
     * Applies the same padding on all four sides after passing the dp value through getPxFromDp.
     */
    public void setPadding(View view, int paddingInDps) {
        int padding = WindowUtils.getPxFromDp(paddingInDps);
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Builds a new list on every call, in a fixed order: play/pause and play time with START
     * gravity, then cast, fullscreen, volume, closed captions, multi-audio and video quality with
     * END gravity. An empty list means build() adds no toolbar.
     */
    public List<ViewStub> getBottomRowViewStubs() {
        List<ViewStub> viewStubs = new ArrayList<>();

        if (withPlayButton) {
            final ViewStub playPauseStub = new ViewStub(context, LayoutIds.control_play_pause);
            playPauseStub.setInflatedId(ViewIds.play_pause);
            // Play/pause and the END-aligned buttons get 5 dp padding, the play time gets 8 dp,
            // and the quality selector gets none.
            setPadding(playPauseStub, 5);
            Toolbar.LayoutParams toolbarParamsPlayPause = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsPlayPause.gravity = Gravity.START;
            playPauseStub.setLayoutParams(toolbarParamsPlayPause);
            viewStubs.add(playPauseStub);
        }

        if (withPlaytimeUnderSeekbar) {
            final ViewStub playStub = new ViewStub(context, LayoutIds.control_play_time);
            playStub.setInflatedId(ViewIds.play_time_control);
            setPadding(playStub, 8);
            Toolbar.LayoutParams toolbarParamsPlayTime = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsPlayTime.gravity = Gravity.START;
            playStub.setLayoutParams(toolbarParamsPlayTime);
            viewStubs.add(playStub);
        }

        if (withCast) {
            final ViewStub chromeCastStub = new ViewStub(context, LayoutIds.control_cast);
            chromeCastStub.setInflatedId(ViewIds.player_chrome_cast);
            setPadding(chromeCastStub, 5);
            Toolbar.LayoutParams toolbarParamsCast = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsCast.gravity = Gravity.END;
            chromeCastStub.setLayoutParams(toolbarParamsCast);
            viewStubs.add(chromeCastStub);
        }

        if (withFullscreenButton) {
            final ViewStub fullScreenStub = new ViewStub(context, LayoutIds.control_fullscreen);
            fullScreenStub.setInflatedId(ViewIds.vdms_player_fullscreen);
            setPadding(fullScreenStub, 5);
            Toolbar.LayoutParams toolbarParamsFullScreen = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsFullScreen.gravity = Gravity.END;
            fullScreenStub.setLayoutParams(toolbarParamsFullScreen);
            viewStubs.add(fullScreenStub);
        }

        if (withVolumeButton) {
            final ViewStub volumeStub = new ViewStub(context, LayoutIds.control_mute_unmute);
            volumeStub.setInflatedId(ViewIds.mute_unmute_control);
            setPadding(volumeStub, 5);
            Toolbar.LayoutParams toolbarParamsVolumeButton = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsVolumeButton.gravity = Gravity.END;
            volumeStub.setLayoutParams(toolbarParamsVolumeButton);
            viewStubs.add(volumeStub);
        }

        if (withClosedCaptionsButton) {
            final ViewStub closedCaptionsStub = new ViewStub(context, LayoutIds.control_closed_captions);
            closedCaptionsStub.setInflatedId(ViewIds.control_closed_captions);
            setPadding(closedCaptionsStub, 5);
            Toolbar.LayoutParams toolbarParamsCcButton = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsCcButton.gravity = Gravity.END;
            closedCaptionsStub.setLayoutParams(toolbarParamsCcButton);
            viewStubs.add(closedCaptionsStub);
        }

        if (withMultiAudio) {
            final ViewStub multiAudioStub = new ViewStub(context, LayoutIds.control_multi_audio);
            multiAudioStub.setInflatedId(ViewIds.control_multi_audio);
            setPadding(multiAudioStub, 5);
            Toolbar.LayoutParams toolbarParamsMultiAudioButton = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsMultiAudioButton.gravity = Gravity.END;
            multiAudioStub.setLayoutParams(toolbarParamsMultiAudioButton);
            viewStubs.add(multiAudioStub);
        }

        if (withVideoQualitySelector) {
            final ViewStub videoQualityStub = new ViewStub(context, LayoutIds.control_video_quality);
            videoQualityStub.setInflatedId(ViewIds.video_quality_control);
            Toolbar.LayoutParams toolbarParamsVideoQuality = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbarParamsVideoQuality.gravity = Gravity.END;
            videoQualityStub.setLayoutParams(toolbarParamsVideoQuality);
            viewStubs.add(videoQualityStub);
        }

        return viewStubs;
    }

    /**
     * Each constant pairs a signed skip in milliseconds with an icon. Forward amounts are positive
     * and back amounts negative; for example, BACK5 is -5000 and FORWARD30 is 30000.
     */
    public enum Skip {
        FORWARD5(5000, DrawableResources.ic_baseline_forward_5_24px),
        FORWARD10(10000, DrawableResources.ic_baseline_forward_10_24px),
        FORWARD30(30000, DrawableResources.ic_baseline_forward_30_24px),
        BACK5(-5000, DrawableResources.ic_baseline_replay_5_24px),
        BACK10(-10000, DrawableResources.ic_baseline_replay_10_24px),
        BACK30(-30000, DrawableResources.ic_baseline_replay_30_24px);

        /**
         * Read by the withBackSkip and withForwardSkip setters and stored in the builder's MS and
         * drawable fields.
         */
        public final int amountMS;
        public final int drawableId;

        Skip(int amountMS, int drawableId) {
            this.amountMS = amountMS;
            this.drawableId = drawableId;
        }

        public int getAmountMS() {
            return amountMS;
        }

        public int getDrawableId() {
            return drawableId;
        }
    }

}
