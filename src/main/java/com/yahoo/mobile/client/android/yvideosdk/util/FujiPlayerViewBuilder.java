/*
 * Extends the base player view builder. Control options are copied into builder flags: most go to
 * the base class, while cast, pop-out, fullscreen and poster are kept here. build() lets the base
 * compose the view, then binds IPresentationControl children added afterwards to the presentation,
 * inserts a poster at the bottom, and adds a pop-out stub into a controls layout, creating one if
 * needed. It also sets a click fallback. Stubs from the base are renamed to SDK IDs both in
 * build() and in getBottomRowViewStubs(), which also adds cast and fullscreen stubs.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PosterControlView;
import com.dratemex.mobile.client.android.player.ui.SubtitleView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerViewBuilder;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.IPresentationControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.YVideoSurfaceLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import player.ui.controls.PlayerViewHelper;

import java.util.List;

/**
 * Builder class to compose a PlayerView with customized video SDK widgets.
 */
public class FujiPlayerViewBuilder extends PlayerViewBuilder {
    public final VideoPresentation videoPresentation;
    /**
     * These four flags are kept by this class instead of the base builder: cast and fullscreen are
     * read in getBottomRowViewStubs, poster and pop-out in build.
     */
    public boolean withCastVisible;
    public boolean withPoster;
    public boolean withPopOutVisible;
    public boolean withFullscreenVisible;

    public FujiPlayerViewBuilder(YVideoPlayerControlOptions controlOptions, Context context,
                                 VideoPresentation videoPresentation, FrameLayout.LayoutParams layoutParams) {
        // Delegating first wraps the context in the theme and stores the presentation before any
        // option is applied.
        this(context, layoutParams, videoPresentation);

        // Subtitles are always enabled, whatever the options say.
        withSubtitles(true);
        withSeekBar(controlOptions.withSeekBarVisible());
        withClosedCaptionsButton(controlOptions.withClosedCaptionsButtonVisible());
        withPlayButton(controlOptions.withPlayPauseButtonVisible());
        withPlaytimeUnderSeekbar(controlOptions.withTimeRemainingVisible());
        withLiveBadge(controlOptions.withLiveBadge());
        withVolumeButton(controlOptions.withMuteIconVisible());
        withLoadingIndicator(controlOptions.withLoadingIndicator());
        withErrorView(controlOptions.withErrorView());
        // Routed to the override below, which only records the flag here; the fullscreen stub is
        // then added by getBottomRowViewStubs.
        withFullscreenButton(controlOptions.withFullScreenToggleVisible());
        withSeekingEnabled(controlOptions.withSeekingEnabled());
        withCastVisible(controlOptions.withCastVisible());
        withPopOutVisible(controlOptions.withPopOutVisible());
        withPoster(controlOptions.withPoster());
    }

    @Override
    public PlayerView build() {
        PlayerView playerView = super.build();
        // The listener reports only direct children added from now on, such as the poster and a
        // controls layout created below; children that super.build() already added are not bound
        // by it.
        playerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof IPresentationControl) {
                    ((IPresentationControl) child).bind(videoPresentation);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                //no-op
            }
        });

        if (withPoster) {
            PosterControlView poster = new PosterControlView(context, null);
            poster.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            poster.setId(R.id.vdms_player_poster);
            // Index 0 places the poster below every other child, so all later siblings draw over
            // it.
            playerView.addView(poster, 0);
        }

        ControlsLayout controlsLayout = null;
        // Where super.build() would have put one: above the surface and subtitles, below the
        // orbs, loading and error views.
        int controlsIndex = 0;
        // Runs after the poster insert, so indices match the final child list. The last
        // ControlsLayout found wins, and controlsIndex ends one past the last surface or subtitle
        // view; e.g. children poster, surface, subtitles, orb give controlsIndex 3.
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View child = playerView.getChildAt(i);
            if (child instanceof ControlsLayout) {
                controlsLayout = (ControlsLayout) child;
            } else if (child instanceof VideoSurfaceLayout || child instanceof SubtitleView) {
                controlsIndex = i + 1;
            }
        }

        // The pop-out button lives inside the controls layout, so one must exist before its stub
        // can be added.
        if (withPopOutVisible) {
            if (controlsLayout == null) {
                // A layout created here is added to playerView so the pop-out stub is shown and
                // taps reach the controls layout.
                controlsLayout = createControlsLayout();
                playerView.addView(controlsLayout, controlsIndex);
            }
            ViewStub stub = new ViewStub(context, R.layout.player_control_popout);
            stub.setInflatedId(R.id.yahoo_videosdk_chrome_popout);
            setPadding(stub, 5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the pop-out stub to the end edge of its parent; the stub is added after all
            // existing children of the controls layout.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            stub.setLayoutParams(layoutParams);
            controlsLayout.addView(stub);
        }

        // With no controls layout, taps on the player view itself are forwarded to the
        // presentation control listener.
        if (controlsLayout == null) {
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPresentation.getPresentationControlListener().onClick();
                }
            });
        }

        // Renaming runs after the pop-out stub is added; that stub is untouched, since only the
        // seek bar and live badge IDs are remapped.
        convertPlayerViewStubsToYahooIds(playerView);
        return playerView;
    }

    @Override
    public VideoSurfaceLayout createVideoSurface() {
        // Returns the SDK's own surface layout in place of the base one.
        return new YVideoSurfaceLayout(context);
    }

    @Override
    public List<ViewStub> getBottomRowViewStubs() {
        // The base list is changed in place, so it must be mutable.
        List<ViewStub> list = super.getBottomRowViewStubs();
        if (withCastVisible) {
            ViewStub castStub = new ViewStub(context, R.layout.player_control_chrome_cast);
            castStub.setInflatedId(R.id.yahoo_videosdk_chrome_cast);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            castStub.setLayoutParams(layoutParams);
            // Cast is appended, so it ends up after all base stubs.
            list.add(castStub);
        }
        if (withFullscreenVisible) {
            ViewStub stub = new ViewStub(context, R.layout.player_control_fullscreen);
            stub.setInflatedId(R.id.yahoo_videosdk_chrome_toggle_full_screen);
            setPadding(stub, 5);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            stub.setLayoutParams(layoutParams);
            // Fullscreen goes to index 0; e.g. a base list play, time becomes fullscreen, play,
            // time, cast when both flags are set.
            list.add(0, stub);
        }
        // Cast and fullscreen stubs already carry SDK IDs, so the renaming affects only base
        // stubs.
        convertPlayerViewStubsToYahooIds(list);
        return list;
    }

    @Override
    public ControlsLayout getControlsLayout() {
        // A new layout is returned on each call. Taps notify the presentation control listener
        // before the default click handling, and both the presentation and its listener are
        // null-checked first.
        return new ControlsLayout(context) {
            @Override
            public boolean performClick() {
                if (videoPresentation != null && videoPresentation.getPresentationControlListener() != null) {
                    videoPresentation.getPresentationControlListener().onClick();
                }
                return super.performClick();
            }

            @Override
            public boolean isValidPlayer(VDMSPlayer player) {
                // Player validity and the enclosing PlayerView lookup are delegated to
                // PlayerViewHelper.
                return PlayerViewHelper.isValidPlayerState(this, player);
            }

            @Override
            public PlayerView parentPlayerView() {
                return PlayerViewHelper.findParentPlayerView(this);
            }
        };
    }

    /**
     * Read by getBottomRowViewStubs, so set it before that method runs.
     */
    public FujiPlayerViewBuilder withCastVisible(boolean visible) {
        this.withCastVisible = visible;
        return this;
    }

    /**
     * Read by build(), so set it before build() is called.
     */
    public FujiPlayerViewBuilder withPopOutVisible(boolean visible) {
        this.withPopOutVisible = visible;
        return this;
    }

    @Override
    public FujiPlayerViewBuilder withClosedCaptionsButton(boolean visible) {
        // The casts only narrow the base builder's return type so that chained calls keep this
        // type; they hold as long as the base returns this builder.
        return (FujiPlayerViewBuilder) super.withClosedCaptionsButton(visible);
    }

    @Override
    public FujiPlayerViewBuilder withErrorView(boolean visible) {
        return (FujiPlayerViewBuilder) super.withErrorView(visible);
    }

    @Override
    public FujiPlayerViewBuilder withFullscreenButton(boolean visible) {
        // super is not called, so the base builder never gets this flag; here the fullscreen stub
        // comes only from getBottomRowViewStubs.
        this.withFullscreenVisible = visible;
        return this;
    }

    @Override
    public FujiPlayerViewBuilder withLiveBadge(boolean visible) {
        return (FujiPlayerViewBuilder) super.withLiveBadge(visible);
    }

    @Override
    public FujiPlayerViewBuilder withLoadingIndicator(boolean visible) {
        return (FujiPlayerViewBuilder) super.withLoadingIndicator(visible);
    }

    @Override
    public FujiPlayerViewBuilder withMultiAudio(boolean visible) {
        return (FujiPlayerViewBuilder) super.withMultiAudio(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlayButton(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlayButton(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlayOrb(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlayOrb(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlaytimeAroundSeekbar(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlaytimeAroundSeekbar(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlaytimeUnderSeekbar(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlaytimeUnderSeekbar(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPoster(boolean visible) {
        // Also kept locally without calling super; build() adds the poster itself.
        this.withPoster = visible;
        return this;
    }

    @Override
    public FujiPlayerViewBuilder withSeekBar(boolean visible) {
        return (FujiPlayerViewBuilder) super.withSeekBar(visible);
    }

    @Override
    public FujiPlayerViewBuilder withSeekingEnabled(boolean visible) {
        return (FujiPlayerViewBuilder) super.withSeekingEnabled(visible);
    }

    @Override
    public FujiPlayerViewBuilder withSubtitles(boolean visible) {
        return (FujiPlayerViewBuilder) super.withSubtitles(visible);
    }

    @Override
    public FujiPlayerViewBuilder withVolumeButton(boolean visible) {
        return (FujiPlayerViewBuilder) super.withVolumeButton(visible);
    }

    private void convertPlayerViewStubsToYahooIds(PlayerView playerView) {
        ControlsLayout layout = null;
        // Only the last ControlsLayout among the direct children is used, and only its direct
        // ViewStub children are renamed; nested stubs are not visited.
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View child = playerView.getChildAt(i);
            if (child instanceof ControlsLayout) {
                layout = (ControlsLayout) child;
            }
        }

        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof ViewStub) {
                    ViewStub stub = (ViewStub) child;
                    // Stubs are matched by their inflated ID, so the view each one inflates gets
                    // the SDK ID; other stubs keep theirs.
                    if (stub.getInflatedId() == R.id.vdms_player_seek_bar) {
                        stub.setInflatedId(R.id.yahoo_videosdk_chrome_seekbar);
                    } else if (stub.getInflatedId() == R.id.vdms_player_live_badge) {
                        stub.setInflatedId(R.id.yahoo_videosdk_chrome_live_badge);
                    }
                }
            }
        }
    }

    //Converts ViewStubs to use the SDK's own IDs instead of the playerView IDs
    private void convertPlayerViewStubsToYahooIds(List<ViewStub> stubList) {
        // Each stub gets at most one new ID; stubs with IDs outside the five listed are left as
        // they are.
        for (ViewStub stub : stubList) {
            if (stub.getInflatedId() == R.id.play_pause) {
                stub.setInflatedId(R.id.yahoo_videosdk_chrome_play_pause);
            } else if (stub.getInflatedId() == R.id.play_time_control) {
                stub.setInflatedId(R.id.yahoo_videosdk_chrome_time_remaining);
            } else if (stub.getInflatedId() == R.id.mute_unmute_control) {
                stub.setInflatedId(R.id.yahoo_videosdk_chrome_mute_unmute);
            } else if (stub.getInflatedId() == R.id.control_closed_captions) {
                stub.setInflatedId(R.id.yahoo_videosdk_chrome_toggle_closed_captions);
            } else if (stub.getInflatedId() == R.id.control_multi_audio) {
                stub.setInflatedId(R.id.yahoo_videosdk_chrome_multi_audio);
            }
        }
    }

    public FujiPlayerViewBuilder(Context context, FrameLayout.LayoutParams layoutParams, VideoPresentation videoPresentation) {
        // Every view created through the builder's context is styled with FujiTheme.
        super(new ContextThemeWrapper(context, R.style.FujiTheme), layoutParams);
        this.videoPresentation = videoPresentation;
    }
}
