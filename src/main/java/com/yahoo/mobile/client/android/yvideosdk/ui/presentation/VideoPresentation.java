/*
 * Represents one place a video is shown: a container view, a main content sink, a content state,
 * and links to a previous and a next presentation that form a doubly linked chain sharing one
 * player. push, pop, swap and present set the transition endpoints and direction, then
 * executeTransition drives a Transitioner through start, swapSurfaces and end. Each stage checks
 * its transition ID, so a stale or cancelled transition stops at its next stage. The player
 * (YVideoToolbox) is shared state that the stage methods call into, and setPreviousPresentation
 * gives the whole backward chain this presentation's player. Content state follows the main sink's
 * load and play callbacks, and touches on the container feed a gesture detector that forwards
 * single taps or opens the OPSS overlay.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NotInPopoutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.valsatec.mobile.client.android.opss.OPSSInfoType;
import com.valsatec.mobile.client.android.opss.ui.OPSSViewProvider;
import com.yahoo.mobile.client.android.yvideosdk.MediaPlayerManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.manager.PosterSettable;
import com.yahoo.mobile.client.android.yvideosdk.util.DebugOverlayShowHelper;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import shared.common.utils.android.view.metrics.DpUtil;
import app.opss.GestureListener;
import app.opss.NoOpOpssCallbacks;
import app.opss.OpssCallbacks;
import app.opss.OpssGestureDetector;
import app.player.config.PlayerConfig;
import player.ui.controls.AsyncBitmapLoader;
import player.ui.controls.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.core.util.Pair;
import androidx.core.widget.AutoSizeableTextView;
import androidx.mediarouter.app.MediaRouteButton;

/**
 * A VideoPresentation is a combination of content (the media the user wants to play), display (the
 * views where the content will show up), and an experience name.
 *
 * <p>When a presentation is applied to a controller, the controller will apply the content and any
 * surfaces (e.g. the video surface). Presentations are chained (previous/next) and transition from
 * one to another through push, pop, swap and present.
 */
public abstract class VideoPresentation implements PosterSettable, ImageLoader.LoadListener {

    /**
     * Content states set through enterContentState. The main sink listener maps playing or
     * starting to ACTIVE, post-play to COMPLETE, errors to ERROR and any other play state to
     * DORMANT.
     */
    public static final int CONTENT_STATE_UNINITIALIZED = 0;
    public static final int CONTENT_STATE_ACTIVE = 1;
    public static final int CONTENT_STATE_DORMANT = 2;
    public static final int CONTENT_STATE_ERROR = 3;
    public static final int CONTENT_STATE_COMPLETE = 4;

    /**
     * Transition stages advance in order: executeTransition sets BEFORE_START, startingTransition
     * sets STARTED, swapTransitionSurfaces sets SWAPPED, and endingTransition returns to NONE.
     */
    public static final int TRANSITION_STATE_NONE = 0;
    public static final int TRANSITION_STATE_BEFORE_START = 1;
    public static final int TRANSITION_STATE_STARTED = 2;
    public static final int TRANSITION_STATE_SWAPPED = 3;

    /**
     * Transition directions. A direction of 0 means no transition: endingTransition resets to 0,
     * and isTransitioning tests for a non-zero value.
     */
    public static final int TRANSITION_TO = 1;
    public static final int TRANSITION_FROM = 2;

    public static final String TAG = "VideoPresentation";

    /**
     * A copy-on-write set lets a listener add or remove listeners while a notification loop is
     * iterating. Being a set, adding the same listener twice registers it only once.
     */
    public final CopyOnWriteArraySet<PresentationListener> mPresentationListeners =
                new CopyOnWriteArraySet<>();
    /**
     * Created lazily by setMainContentSink and then reused, so the same instance can be
     * unregistered from one sink and registered on the next.
     */
    public VideoSink.Listener mMainSinkListener;
    /**
     * Kept so the listener can be detached from the container before a new one is attached, before
     * the container is replaced, or on destroy.
     */
    public View.OnLayoutChangeListener onLayoutChangeListener;
    /**
     * Starts true, so the first setIsActive(true) does nothing. Only a real change triggers
     * onResume or onPause.
     */
    public boolean mIsActive = true;
    public boolean mContinuousPlayEnabled = false;
    public boolean mAutoPopOut;
    public String mLightboxVideosMode = "related-videos";
    /**
     * While true, setPosterUrl returns at once. updatePresentationWithMediaItem resets it when the
     * media item changes, so the next poster request loads again.
     */
    public boolean hasBestBitmap;
    /**
     * Single taps go to the control listener if one is set. The OPSS gesture builds the overlay on
     * its first use and then shows it. Any other outcome has no effect.
     */
    public GestureListener onGestureOutcome = (gestureOutcome -> {
        switch (gestureOutcome) {
            case SingleTap:
                String tapMessage = "onSingleTap" + this.mContainer;
                if (this.mPresentationControlListener != null) {
                    this.mPresentationControlListener.onClick();
                }
                break;
            case OPSS:
                String longPressMessage = "onDoubleFingerLongPress" + this.mContainer;
                // The overlay is built once, and later gestures reuse it. It is only released in
                // destroy.
                if (this.currentOpssOverlay == null) {
                    initializeOpss();
                }
                showOpss();
                break;
            default:
                String invalidMessage = "InvalidGesture " + this.mContainer;
                break;
        }
    });

    /**
     * Starts UNINITIALIZED. Because enterContentState only notifies on a change, listeners first
     * hear from this presentation when it leaves this value.
     */
    public int mContentState = CONTENT_STATE_UNINITIALIZED;
    public int mTransitionState = TRANSITION_STATE_NONE;
    /**
     * Holds TRANSITION_TO, TRANSITION_FROM or 0 when idle. isPopping, isPushing and
     * startingTransition read it to decide which side of a transition this presentation is on.
     */
    public int mTransitionDirection;
    /**
     * Incremented when a transition begins, when it is cancelled and when it ends. A Transitioner
     * created with an older value fails every stage check and does nothing.
     */
    public int mTransitionID = 0;
    public PresentationControlListener mPresentationControlListener;
    public ActiveStateListener mActiveStateListener;
    public boolean mPoppedByBackButton;
    public boolean mWasDestroyed;
    public boolean mWillAutoPlay;
    /**
     * Fallback returned by getExperienceName when mExperienceName is null. present and onPushing
     * copy it from the presentation being replaced, and onPopped clears it.
     */
    public String mPrevExperienceName;
    public String mExperienceName;
    public String mExperienceMode;
    /**
     * Stored by reference and handed to the main sink's instrumentation listener. Both setters
     * forward it only if a sink with such a listener exists at the time of the call.
     */
    public Map<String, Object> mInstrumentationExtras;
    // Where video contents should be attached
    public FrameLayout mContainer;
    // Where the cast UI should be attached.
    public FrameLayout mCastOverlay;
    public TextView mCastTextMessage;
    public MediaRouteButton mediaRouteButton;
    public CastPlaybackListener mCastPlaybackListener;
    public AppCompatImageView mPopoutPlayButton;
    public Context mContext;
    public SapiMediaItem currentMediaItem;
    // The List of MediaTrack available for selection.
    public List<MediaTrack> mAudioTracks;
    /**
     * Endpoints of the current transition. endingTransition nulls both, and cancelTransition swaps
     * them.
     */
    public VideoPresentation mTransitioningFrom;
    public VideoPresentation mTransitioningTo;
    public VideoSink mMainContentSink;
    public YVideoToolbox mPlayer;
    /**
     * Chain links. A presentation's previous is the one it returns to on pop, and its next is the
     * one pushed on top of it.
     */
    public VideoPresentation mPrevPresentation;
    public VideoPresentation mNextPresentation;
    public ImageLoader imageLoader;
    /**
     * The pending poster load. It is cancelled before a new load starts and on destroy, and set to
     * null when loading completes or fails.
     */
    public ImageLoader.LoadRequest imageRequest;
    public boolean shouldPopBack;
    public boolean shouldCast;
    @VisibleForTesting
    public OpssCallbacks currentOpssOverlay;

    public YVideoPlayer.WindowState windowState = YVideoPlayer.WindowState.WINDOWED;
    public YAccessibilityUtilImpl mYAccessibilityUtilImpl = new YAccessibilityUtilImpl();
    /**
     * A listener that receives detected opss gestures.
     */
    public OpssGestureDetector opssEnableGestureListener =
            new OpssGestureDetector(onGestureOutcome);

    /**
     * The image loader is built only when a context is given. Without it, setPosterUrl returns
     * early and no poster is ever loaded.
     */
    public VideoPresentation(Context context, @Nullable String experienceName) {
        mContext = context;
        mExperienceName = experienceName;
        if (context != null) {
            imageLoader = new AsyncBitmapLoader(context);
        }
    }

    public void requestFocus() {
    }

    /**
     * Releases the presentation: cancels the poster request, unlinks it from the presentation
     * chain, clears its listeners and destroys its main content sink.
     */
    public void destroy() {
        // The pending poster load is cancelled and dropped before the loader reference goes away.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        removeOnLayoutChangeListener();
        imageLoader = null;
        mPresentationControlListener = null;
        mActiveStateListener = null;
        // The player is told to let go of this presentation while mPlayer is still set; the field
        // is cleared a few lines later.
        if (mPlayer != null)
            mPlayer.clearPresentation(this);
        // OPSS is released only if it was created, since releaseOpss dereferences the overlay.
        if (isOpssInitialized()) {
            releaseOpss();
        }
        mPlayer = null;
        mTransitioningFrom = null;

        // Relinking the neighbours must happen before the links below are nulled, because it reads
        // mPrevPresentation and mNextPresentation to join them.
        adjustPrevNextChainForDestroy();
        // Linked list hook removal
        mTransitioningTo = null;
        mPrevPresentation = null;
        mNextPresentation = null;
        mContainer = null;

        mPresentationListeners.clear();

        // The sink is destroyed and then dropped, so setMainContentSink is not involved and its
        // listener is not unregistered first.
        if (mMainContentSink != null) {
            mMainContentSink.destroy();
        }
        mMainContentSink = null;

        // Once this is set, wasPoppedTo returns without notifying listeners or touching links.
        mWasDestroyed = true;

        mContext = null;
        // Runs after mContext is cleared and removes whatever listener was last registered with
        // the CastManager singleton.
        unregisterCastPlaybackListener();
    }

    /**
     * Overwrites the instrumentation parameters and sends it to the telemetry loggers.
     *
     * @param instrumentationExtras Extra parameters to be overwritten
     */
    public void setInstrumentationParameters(Map<String, Object> instrumentationExtras) {
        // Replaces the whole map, keeping the caller's instance. If no sink with an
        // instrumentation listener is set yet, the map is only stored here.
        mInstrumentationExtras = instrumentationExtras;

        if (getMainContentSink() != null
                && getMainContentSink().getInstrumentationListener() != null) {
            getMainContentSink().getInstrumentationListener()
                    .setInstrumentationExtras(mInstrumentationExtras);
        }
    }

    /**
     * Adds a parameter to send to the telemetry loggers, or removes a parameter from previously
     * being sent.
     *
     * @param key Key of new parameter
     * @param value Value of new parameter. Null if the entry should be removed.
     */
    public void addInstrumentationParameter(String key, String value) {
        // The map is created lazily and only when a value is being added. For example,
        // addInstrumentationParameter("k", null) with no map leaves it null, and the sink listener
        // is then given null.
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<String, Object>();
        }

        if (mInstrumentationExtras != null) {
            // A null value removes the key instead of storing a null entry. Either way, the whole
            // updated map is pushed to the sink listener below.
            if (value == null) {
                mInstrumentationExtras.remove(key);
            } else {
                mInstrumentationExtras.put(key, value);
            }
        }

        if (getMainContentSink() != null
                && getMainContentSink().getInstrumentationListener() != null) {
            getMainContentSink().getInstrumentationListener()
                    .setInstrumentationExtras(mInstrumentationExtras);
        }
    }

    /**
     * Registers a listener for this presentation's events.
     */
    public void addPresentationListener(PresentationListener pl) {
        mPresentationListeners.add(pl);
    }

    /**
     * Sets the next presentation and notifies the listeners. This does not set the inverse.
     */
    public void beingPushedFrom(@NonNull VideoPresentation prevPresentation) {
        // The argument is the presentation being pushed on top of this one, and it becomes this
        // presentation's next. onPushing calls this on the previous presentation; the back link is
        // set by push or swap.
        mNextPresentation = prevPresentation;
        for (PresentationListener presentationListener : mPresentationListeners) {
            presentationListener.onPushingFrom(this, mNextPresentation);
        }
    }

    /**
     * Determines if playback may continue with the player's current video.
     * @return {@code true} if the current video may keep playing, {@code false} otherwise
     */
    public boolean canContinuePlaying(@Nullable YVideoToolbox player) {
        // With continuous play on and no container, there is nothing to check against, so playback
        // may go on.
        if (isContinuousPlayEnabled() && getContainer() == null) {
            return true;
        }

        // Without continuous play, or with no player or container, playback may go on only if the
        // player's current video is the seed video of its continuous-play playlist. A missing
        // player, video info or delegate gives false.
        if (!isContinuousPlayEnabled() || player == null || getContainer() == null) {
            // if continuous play is not enabled, compare with the seed video.
            return player != null && player.getVideoInfo() != null
                    && player.getContinuousPlayDelegate() != null
                    && player.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo()
                    .getYVideo()
                    .isSameVideoAs(player.getVideoInfo().getYVideo());
        }

        InputOptions inputOptions;
        Pair optionsItemPair = null;

        // The options may be tagged on the container itself.
        if (getContainer().getTag(R.id.autoplay_manager_options_tag_key) != null) {
            // The tag holds a Pair whose first element is the InputOptions that the container was
            // set up with. The container's own tag wins over its parent's.
            optionsItemPair = (Pair) getContainer()
                    .getTag(R.id.autoplay_manager_options_tag_key);
        // Otherwise they may be tagged on the container's parent.
        } else if (getContainer().getParent() != null && ((View) getContainer().getParent())
                .getTag(R.id.autoplay_manager_options_tag_key) != null) {
            optionsItemPair = (Pair) ((View) getContainer().getParent())
                    .getTag(
                            R.id.autoplay_manager_options_tag_key);
        }

        // With no options tagged on the container or its parent, there is nothing to restrict
        // playback, so it may go on.
        if (optionsItemPair == null) {
            return true;
        }

        // Options exist but the player has no current video to match against them.
        if (player.getVideoInfo() == null) {
            return false;
        }

        YVideo currentVideo = player.getVideoInfo().getYVideo();

        boolean isSeedVideo = false;
        boolean isListedVideo = false;
        boolean isListedVideoMetadata = false;

        inputOptions = (InputOptions) optionsItemPair.first;
        // A channel id or alias in the options allows any video, so this alone makes the result
        // true.
        boolean hasInputOptionsOptions =
                !TextUtils.isEmpty(inputOptions.getChannelId()) || !TextUtils
                        .isEmpty(inputOptions.getChannelAlias());

        // The seed match compares ids with equals, while the metadata match below uses
        // isSameVideoAs.
        isSeedVideo = currentVideo.getId().equals(inputOptions.getVideoId());

        if (inputOptions.getVideoUUidList() != null
                && inputOptions.getVideoUUidList().contains(currentVideo.getId())) {
            isListedVideo = true;
        }

        // The loop does not stop at the first match; a match anywhere in the list sets the flag.
        if (inputOptions.getVideoMetadataList() != null) {
            for (YVideoMetadata metadata : inputOptions.getVideoMetadataList()) {
                if (metadata.getVideoInfo().getYVideo().isSameVideoAs(currentVideo)) {
                    isListedVideoMetadata = true;
                }
            }
        }

        // Example: options with video id "a", no lists and no channel, while the current video id
        // is "b", gives false. Adding a channel alias to the same options gives true.
        return isSeedVideo || isListedVideo || isListedVideoMetadata || hasInputOptionsOptions;
    }

    /**
     * Cancels the pending transition by reversing its endpoints and direction.
     */
    public void cancelTransition() {
        // The ID is bumped first, so every stage of the Transitioner already in progress fails its
        // check. If the transition had not started, nothing else is done and its state stays
        // BEFORE_START.
        mTransitionID++;
        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            return;
        }
        // The endpoints are swapped and the direction reversed: FROM becomes TO, and anything
        // else, including 0, becomes FROM.
        VideoPresentation newFrom = mTransitioningFrom;
        mTransitioningFrom = mTransitioningTo;
        mTransitioningTo = newFrom;
        mTransitionDirection = mTransitionDirection != TRANSITION_FROM
                ? TRANSITION_FROM : TRANSITION_TO;

        // After surfaces were swapped, the reversed transition runs all three stages with the new
        // ID to swap them back. If it had only started, surfaces are unchanged, so the state is
        // set to SWAPPED and only the start and end stages run.
        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            mTransitionState = TRANSITION_STATE_STARTED;
            startingTransition(mTransitionID);
            swapTransitionSurfaces(mTransitionID);
            endingTransition(mTransitionID);
        } else if (mTransitionState == TRANSITION_STATE_STARTED) {
            mTransitionState = TRANSITION_STATE_SWAPPED;
            startingTransition(mTransitionID);
            endingTransition(mTransitionID);
        }
    }

    /**
     * Maps the main sink's loading and play callbacks onto content states. Each call goes through
     * enterContentState, so a repeated state causes no notification.
     */
    public VideoSink.Listener createMainSinkListener() {
        return new VideoSink.Listener.Base() {
            @Override
            public void onLoadingStateChanged(VideoSink videoSink,
                                              int newState, int oldState) {
                super.onLoadingStateChanged(videoSink, newState, oldState);
                // When loading stops with the sink in an error state, the content becomes ERROR.
                // When loading begins again from an error, the content goes back to ACTIVE.
                if (newState == VideoSink.LOAD_STATE_NOT_LOADING) {
                    if (videoSink.getPlayState() == VideoSink.PLAY_STATE_ERROR) {
                        enterContentState(CONTENT_STATE_ERROR);
                    }
                } else if (newState == VideoSink.LOAD_STATE_LOADING) {
                    if (videoSink.getPlayState() == VideoSink.PLAY_STATE_ERROR) {
                        enterContentState(CONTENT_STATE_ACTIVE);
                    }
                }
            }

            @Override
            public void onPlayStateChanged(VideoSink videoSink, int newState,
                                           int oldState) {
                super.onPlayStateChanged(videoSink, newState, oldState);
                // An error reported while the sink is still loading counts as ACTIVE, not ERROR.
                // Only an error outside loading becomes ERROR.
                if (newState == VideoSink.PLAY_STATE_PLAYING
                        || newState == VideoSink.PLAY_STATE_STARTING
                        || (videoSink.getLoadingState() == VideoSink.LOAD_STATE_LOADING
                        && newState == VideoSink.PLAY_STATE_ERROR)) {
                    enterContentState(CONTENT_STATE_ACTIVE);
                } else if (newState == VideoSink.PLAY_STATE_POST_PLAY) {
                    enterContentState(CONTENT_STATE_COMPLETE);
                } else if (newState == VideoSink.PLAY_STATE_ERROR) {
                    enterContentState(CONTENT_STATE_ERROR);
                } else {
                    enterContentState(CONTENT_STATE_DORMANT);
                }
            }
        };
    }

    /**
     * Resets the player to its first media item unless continuous play may go on.
     */
    public void enforceContinuousPlayVideo(@Nullable YVideoToolbox player) {
        // Returns only when playback is allowed and continuous play is on. For example, with
        // continuous play off, a true result from canContinuePlaying still falls through to the
        // reset below.
        if (canContinuePlaying(player) && isContinuousPlayEnabled()) {
            return;
        }
        // The reset drops the continuous-play delegate and reloads the first media item. An empty
        // list, or no player or media player, leaves everything as it is.
        if (player != null && player.getMediaPlayer() != null) {
            List<MediaItem> mediaItems = player.getMediaPlayer().getAllMediaItems();
            if (!mediaItems.isEmpty()) {
                player.setContinuousPlayDelegate(null);
                player.getMediaPlayer().setSource(mediaItems.get(0));
            }
        }
    }

    /**
     * Enters the given content state. Listeners are notified only when the state changes.
     */
    public void enterContentState(int state) {
        int oldState = mContentState;

        // Listeners are notified only on a real change, so entering the current state again is
        // silent.
        if (oldState != state) {
            mContentState = state;
            onContentStateChanged(state, oldState);
        }
    }

    /**
     * Immediately executes all unexecuted transitional states.
     */
    public void expediteTransition() {
        // The checks run in order, and each stage moves the state forward, so from BEFORE_START
        // all three stages run in this one call. Each stage uses the current ID.
        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            startingTransition(mTransitionID);
        }
        if (mTransitionState == TRANSITION_STATE_STARTED) {
            swapTransitionSurfaces(mTransitionID);
        }
        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            endingTransition(mTransitionID);
        }
    }

    public ActiveStateListener getActiveStateListener() {
        return mActiveStateListener;
    }

    public CastPlaybackListener getCastPlaybackListener() {
        return mCastPlaybackListener;
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    public int getContentState() {
        return mContentState;
    }

    @Nullable
    public Context getContext() {
        return mContext;
    }

    public SapiMediaItem getCurrentMediaItem() {
        return currentMediaItem;
    }

    public String getExperienceMode() {
        return mExperienceMode;
    }

    public String getExperienceName() {
        // Falls back to the experience name of the presentation this one replaced, as recorded by
        // present or onPushing.
        return mExperienceName != null ? mExperienceName : mPrevExperienceName;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return mInstrumentationExtras;
    }

    public String getLightboxVideosMode() {
        return mLightboxVideosMode;
    }

    public VideoSink getMainContentSink() {
        return mMainContentSink;
    }

    /**
     * Gets the List of MultiAudioTracks for selection
     *
     * @return List MultiTrack for selection or null
     */
    public List<MediaTrack> getMultiAudioTrackList() {
        return mAudioTracks;
    }

    /**
     * Gets the YVideoToolbox the Presentation is bound to.
     */
    @Deprecated
    @Nullable
    public YVideoToolbox getPlayer() {
        return mPlayer;
    }

    public PresentationControlListener getPresentationControlListener() {
        return mPresentationControlListener;
    }

    @Nullable
    public VideoPresentation getPreviousPresentation() {
        return mPrevPresentation;
    }

    public int getTransitionDirection() {
        return mTransitionDirection;
    }

    public VideoPresentation getTransitioningFrom() {
        return mTransitioningFrom;
    }

    public VideoPresentation getTransitioningTo() {
        return mTransitioningTo;
    }

    public YVideoPlayer.WindowState getWindowState() {
        return windowState;
    }

    public void hideOpss() {
        currentOpssOverlay.onAttach();
        DebugOverlayShowHelper.setShouldShowOverlay(false);
    }

    @VisibleForTesting
    public void initializeOpss() {
        // The real OPSS view is used only when the session manager enables it; otherwise no-op
        // callbacks are used, so later calls still have a target. setupOpss then dereferences
        // getPlayer(), so a player must be bound.
        currentOpssOverlay = getSapiConfig().sessionManager.isOpssEnabled() ? new OPSSViewProvider()
                : new NoOpOpssCallbacks();
        currentOpssOverlay.onContextReady(getContext());
        setupOpss();
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isAutoPlay() {
        return mWillAutoPlay;
    }

    public boolean isContinuousPlayEnabled() {
        return mContinuousPlayEnabled;
    }

    public boolean isOpssInitialized() {
        return currentOpssOverlay != null;
    }

    public boolean isOpssVisible() {
        return currentOpssOverlay.isVisible();
    }

    public boolean isPopping() {
        // True while transitioning away toward the previous presentation. present(null) sets FROM
        // with a null target, so with no previous presentation that also counts as popping.
        return getTransitionDirection() == TRANSITION_FROM
                && getTransitioningTo() == getPreviousPresentation();
    }

    /**
     * Presenting means that it is already bound by the current {@code VideoController}.
     *
     * @return Whether the presentation is presenting, regardless of its pre-transition status.
     */
    public boolean isPresenting() {
        // Checks whether the bound player currently shows this presentation, which holds even
        // before a pending transition runs.
        return getPlayer() != null
                && getPlayer().getPresentation() == this;
    }

    public boolean isPushing() {
        // push sets the transition source and the previous link to the same presentation, so this
        // holds during a push. present sets only the source, so it holds there only when that
        // source is already the previous presentation.
        return getTransitionDirection() == TRANSITION_TO
                && getTransitioningFrom() == getPreviousPresentation();
    }

    /**
     * Whether there is a transition pending.
     *
     * @return Whether there is a transition pending.
     */
    public boolean isTransitioning() {
        // A registered next presentation only counts while this one is presenting.
        return getTransitionDirection() != 0
                || mNextPresentation != null && isPresenting();
    }

    public void logAdMoreInfoButtonTapEvent() {
        // The event's media item and break item come from the bound player's media player manager.
        // This call therefore needs a bound player with a manager, even though
        // logWhenMediaPlayerAvailable itself accepts a null one.
        logWhenMediaPlayerAvailable(new AdMoreInfoButtonTapEvent(
                getMediaPlayerManager(getPlayer()).getCurrentMediaItem(),
                getMediaPlayerManager(getPlayer()).getCurrentBreakItem()),
                getPlayer());
    }

    public void logPopoutStatus(@Nullable YVideoToolbox player) {
        logWhenMediaPlayerAvailable(new NotInPopoutEvent(), player);
    }

    /**
     * Sends out a logging event when the media player manager is available.
     *
     * @param telemetryEvent the event to be sent
     */
    public void logWhenMediaPlayerAvailable(TelemetryEvent telemetryEvent,
                                            @Nullable YVideoToolbox player) {
        // With no player there is no manager, and the event is dropped without error.
        MediaPlayerManager mediaPlayerManager = getMediaPlayerManager(player);
        if (mediaPlayerManager == null) {
            return;
        }
        mediaPlayerManager.logWhenMediaPlayerAvailable(telemetryEvent);
    }

    /**
     * Called once this presentation is shown by the player. Logs the container and experience,
     * tracks container layout changes and takes over the previous presentation's content state.
     */
    public void nowPresenting(@Nullable YVideoToolbox player,
                              @Nullable VideoPresentation previousPresentation) {
        // The logged container is this presentation's own or, when it has none, the previous
        // presentation's container. In that case previousPresentation must be non-null.
        if (mContainer == null) {
            String debugMessage = "mContainer null, previous: " + previousPresentation;
            logViewChangedEvent(previousPresentation.getContainer(), player);
        } else {
            String debugMessage = "mContainer present: " + mContainer;
            logViewChangedEvent(mContainer, player);
        }
        logExperienceUpdateEvent(player);
        if (mContainer != null) {
            // Any earlier layout listener is detached first, so only one listener stays attached
            // when nowPresenting runs repeatedly.
            removeOnLayoutChangeListener();
            onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // On each layout change, the container size is pushed to the toolbox's setter
                    // and to the current media item, and a layout event is logged. The event
                    // carries the screen size, the view size, and the old and new bounds.
                    withLayoutChangeSetContainerWidthHeightToMediaItem(player);
                    DisplayMetrics displayMetrics =
                            view.getContext().getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (getCurrentMediaItem() != null) {
                        getCurrentMediaItem().setContainerHeight(height);
                        getCurrentMediaItem().setContainerWidth(width);
                    }
                    logWhenMediaPlayerAvailable(new ContainerLayoutChangedEvent(
                            getCurrentMediaItem(),
                            getMediaPlayerManager(player).getCurrentBreakItem(),
                            screenWidth, screenHeight, width, height,
                            new Rect(oldLeft, oldTop, oldRight, oldBottom),
                            new Rect(left, top, right, bottom)),
                            getPlayer());
                }
            };
            mContainer.addOnLayoutChangeListener(onLayoutChangeListener);
        }
        if (previousPresentation != null) {
            // Takes over the previous presentation's content state, so listeners are notified only
            // if that state differs from this one's.
            enterContentState(previousPresentation.getContentState());
        }
        // With auto pop-out on, a pending pop-back request is consumed here.
        if (mAutoPopOut && shouldPopBack) {
            shouldPopBack = false;
        }
        // Runs after the container and state are set up, since canContinuePlaying reads the
        // container and its tags.
        enforceContinuousPlayVideo(player);
        logPopoutStatus(player);
    }

    /**
     * Pops this presentation, transitioning back to the previous one.
     *
     * @return the previous presentation
     */
    public VideoPresentation pop() {
        // A pop that is already under way is not started again; the same target is returned.
        if (isPopping()) {
            // Already popping.
            return mPrevPresentation;
        }

        // Popping in the middle of a push reverses that push through cancelTransition instead of
        // starting a new transition.
        if (isPushing()) {
            VideoPresentation cancellationResult = mPrevPresentation;
            cancelTransition();
            return cancellationResult;
        }
        VideoPresentation poppingTo = mPrevPresentation;

        // With nothing pushed on top, this presentation is the top of the chain, so a FROM
        // transition back to the previous presentation runs now.
        if (mNextPresentation == null) {
            // No next presentation: transition back
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = poppingTo;
            mTransitionState = TRANSITION_STATE_BEFORE_START;
            onPopping();
            executeTransition();
        } else {
            // A next presentation exists: unlink this one from the chain
            mNextPresentation.mPrevPresentation = poppingTo;
            // If a presentation was already popped, its previousPresentation would be null.
            if (mPrevPresentation != null) {
                // This presentation is cut out of the middle of the chain with no transition: its
                // next and previous are joined. Its own links are left as they were.
                mPrevPresentation.mNextPresentation = mNextPresentation;
            }
        }
        return poppingTo;
    }

    public void present(@Nullable YVideoToolbox player) {
        // present(null) transitions away to nothing. mPlayer is cleared first, so the transition
        // stages make no player calls.
        if (player == null) {
            mPlayer = null;
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = null;
        } else {
            // Presenting to the player that already shows this presentation does nothing.
            if (player.getPresentation() == this) {
                return;
            }
            mPlayer = player;
            mTransitionDirection = TRANSITION_TO;
            // The player's current presentation becomes the transition source, and its experience
            // name becomes this one's fallback.
            mTransitioningFrom = player.getPresentation();
            if (mTransitioningFrom != null) {
                mPrevExperienceName = mTransitioningFrom.getExperienceName();
            } else {
                mPrevExperienceName = null;
            }
        }

        // executeTransition runs the stages synchronously, one after another, until a stage is
        // superseded.
        mTransitionState = TRANSITION_STATE_BEFORE_START;

        executeTransition();
    }

    /**
     * Pushes this presentation on top of the toolbox's current presentation.
     *
     * @param toolbox Toolbox that is being "pushed".
     */
    public void push(YVideoToolbox toolbox) {
        // The toolbox's current presentation becomes both the transition source and the previous
        // link. onPushing then sets that presentation's next link to this one.
        mPlayer = toolbox;
        mTransitionDirection = TRANSITION_TO;
        mTransitioningFrom = toolbox.getPresentation();
        mPrevPresentation = mTransitioningFrom;
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        onPushing();
        executeTransition();
    }

    /**
     * Add the CastPlaybackListener object
     *
     * @param listener CastPlaybackListener
     */
    public void registerCastPlaybackListener(CastPlaybackListener listener) {
        mCastPlaybackListener = listener;
        // The listener is kept so unregisterCastPlaybackListener, which also runs in destroy, can
        // remove it from the CastManager singleton.
        CastManager.getInstance().addCastPlaybackListener(mCastPlaybackListener);
    }

    public void releaseOpss() {
        currentOpssOverlay.onDetach();
    }

    public void removeOpssListener() {
        if (hasMediaPlayer()) {
            // hasMediaPlayer dereferences getPlayer(), so a bound player is required.
            currentOpssOverlay.onPlayerDetached(getPlayer().getMediaPlayer());
        }
    }

    /**
     * Removes the presentation listener.
     */
    public void removePresentationListener(PresentationListener pl) {
        mPresentationListeners.remove(pl);
    }

    public void setActiveStateListener(ActiveStateListener activeStateListener) {
        mActiveStateListener = activeStateListener;
    }

    public void setAutoPopOut(boolean autoPopOut) {
        mAutoPopOut = autoPopOut;
    }

    public void setCastOverlay(boolean overlayVisible, String message, boolean castSingleScreen,
                               Bitmap bitmap) {
        // mCastTextMessage is set only when the overlay is built, so hiding an overlay that never
        // existed does nothing.
        if (mCastTextMessage == null && !overlayVisible) {
            return;
        }

        Button castStopButton = null;

        // The overlay is inflated once, without attaching it, and then added to the container. The
        // bitmap and the single-screen styling are applied only here, so later calls with a
        // different bitmap or mode keep the first image and styling.
        if (mCastOverlay == null) {
            mCastOverlay = (FrameLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.yahoo_videosdk_view_overlay_cast, getContainer(), false);
            AppCompatImageView imageCast = mCastOverlay
                    .findViewById(R.id.yahoo_videosdk_image);
            imageCast.setImageBitmap(bitmap);
            mCastTextMessage = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_cast_message);
            mediaRouteButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_chrome_cast);

            // Single-screen mode centres the content and shows the message in bold on at most 2
            // lines, with uniform auto-sizing.
            if (castSingleScreen) {
                PercentRelativeLayout castRelativeLayout = mCastOverlay.findViewById(R.id.yahoo_videosdk_cast_relative_layout);
                castRelativeLayout.setGravity(Gravity.CENTER);
                Typeface customTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
                mCastTextMessage.setTypeface(customTypeface);
                mCastTextMessage.setMaxLines(2);
                // From API 27 the TextView handles auto-size itself; below that, only views that
                // implement AutoSizeableTextView get auto-size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    mCastTextMessage.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                } else if (mCastTextMessage instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) mCastTextMessage).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // Text auto-sizes between 16 and 250 pixels in 1-pixel steps.
                    mCastTextMessage.setAutoSizeTextTypeUniformWithConfiguration(16, 250, 1, TypedValue.COMPLEX_UNIT_PX);
                } else if (mCastTextMessage instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) mCastTextMessage)
                            .setAutoSizeTextTypeUniformWithConfiguration(16, 250, 1,
                                    TypedValue.COMPLEX_UNIT_PX);
                }
            }
            getContainer().addView(mCastOverlay);
            castStopButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting);
            // The stop-casting button dismisses the cast popout, but only if one exists.
            castStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (YVideoSdk.getInstance().getCastPopoutManager().hasPopout()) {
                        YVideoSdk.getInstance().getCastPopoutManager().dismissAfterStopCasting();
                    }
                }
            });
        }

        // The route button is wired to casting only when the player's current item is a castable
        // SapiMediaItem. Tapping anywhere on the overlay then clicks that button. This check runs
        // on every call.
        if (getPlayer() != null && getPlayer().getVideoInfo() != null
                && getPlayer().getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
            SapiMediaItem castItem = (SapiMediaItem) getPlayer().getVideoInfo().getMediaItem();
            if (castItem != null && castItem.getIsCastable()) {
                CastManager.getInstance().associateCastButton(mediaRouteButton);
                mCastOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaRouteButton.performClick();
                    }
                });
            }
        }

        mCastTextMessage.setText(message);
        // Reuses the button found during inflation; on later calls it is looked up again.
        if (castStopButton == null) {
            castStopButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting);
        }
        // Single-screen mode shows the stop button and hides the route button, and the other mode
        // does the reverse. A hidden overlay uses INVISIBLE, so it keeps its place in the layout.
        castStopButton.setVisibility(castSingleScreen ? View.VISIBLE : View.GONE);
        mediaRouteButton.setVisibility(!castSingleScreen ? View.VISIBLE : View.GONE);
        mCastOverlay.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setContainer(@Nullable FrameLayout container) {
        // The layout listener is detached from the old container while mContainer still points to
        // it.
        removeOnLayoutChangeListener();
        mContainer = container;
        String debugMessage = "setting container to:" + mContainer;
        mYAccessibilityUtilImpl.setContentDescriptionVideo(mContainer);

        // A null container gets no touch listener; otherwise the touch listener takes every touch,
        // and OPSS gestures are detected from them.
        if (mContainer != null) {
            // Returning true consumes every touch, so taps reach the control listener only through
            // the gesture detector's SingleTap outcome.
            mContainer.setOnTouchListener((View v, MotionEvent event) -> {
                opssEnableGestureListener.handleTouch(event);
                return true;
            });
        }
    }

    public void setContinuousPlayEnabled(boolean enabled) {
        mContinuousPlayEnabled = enabled;
    }

    public void setExperienceMode(String experienceMode) {
        mExperienceMode = experienceMode;
    }

    public void setExperienceName(String experienceName) {
        mExperienceName = experienceName;
    }

    public void setHasBestBitmap(boolean bestBitmap) {
        hasBestBitmap = bestBitmap;
    }

    @Deprecated
    public void setImageScaleType(@Nullable ImageView.ScaleType scaleType) {
        // Converts the ImageView scale type to an int policy and passes it to the int overload,
        // which does nothing without a main sink.
        setImageScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setIsActive(boolean active) {
        // A repeated value does nothing. A change resumes or pauses the sink first, and then tells
        // the active-state listener.
        if (mIsActive == active) {
            return;
        }

        mIsActive = active;

        if (mIsActive) {
            onResume();
        } else {
            onPause();
        }

        ActiveStateListener activeStateListener = getActiveStateListener();
        if (activeStateListener != null) {
            activeStateListener.onActiveStateChanged(mIsActive);
        }
    }

    public void setLightboxVideosMode(String lightboxVideosMode) {
        mLightboxVideosMode = lightboxVideosMode;
    }

    public void setMainContentSink(@Nullable VideoSink videoSink) {
        // The listener is removed from the old sink so that sink no longer changes this
        // presentation's content state. The same instance is then registered on the new sink.
        if (mMainContentSink != null && mMainSinkListener != null) {
            mMainContentSink.unregisterListener(mMainSinkListener);
        }
        mMainContentSink = videoSink;
        if (mMainContentSink != null) {
            if (mMainSinkListener == null) {
                mMainSinkListener = createMainSinkListener();
            }
            mMainContentSink.registerListener(mMainSinkListener);
        }
    }

    public void setPopOutVisible(boolean visible) {
        // The button is created only when it is first needed, as a centred 64 dp square. Hiding
        // uses INVISIBLE, so it keeps its layout space.
        if (mPopoutPlayButton == null && !visible) {
            return;
        }
        if (mPopoutPlayButton == null) {
            mPopoutPlayButton = new AppCompatImageView(getContainer().getContext());
            mPopoutPlayButton.setImageResource(
                    R.drawable.yahoo_videosdk_icon_overlay_play);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) DpUtil.dpToPx(64.0, getContainer().getContext()),
                    (int) DpUtil.dpToPx(64.0, getContainer().getContext()));
            layoutParams.gravity = Gravity.CENTER;
            mPopoutPlayButton.setLayoutParams(layoutParams);
            getContainer().addView(mPopoutPlayButton);
        }
        mPopoutPlayButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPoppingByBackButton(boolean poppingByBackButton) {
        mPoppedByBackButton = poppingByBackButton;
    }

    @Override
    public void setPosterUrl(@Nullable String url) {
        // Guards in order: a best bitmap already shown, then a missing loader or sink. Each causes
        // an early return before any request is cancelled.
        if (hasBestBitmap()) {
            return;
        }
        if (imageLoader == null || getMainContentSink() == null) {
            return;
        }

        if (imageRequest != null) {
            imageRequest.cancel();
        }

        // An explicit URL wins. Only when it is empty does the poster URL come from the current
        // media item's metadata.
        if (!TextUtils.isEmpty(url)) {
            imageRequest = imageLoader.load(url, this);
            return;
        }

        // With no player, video info, media item, metadata or poster URL, nothing is loaded. The
        // earlier request stays cancelled.
        VideoController contentHandler = getPlayer();
        if (contentHandler == null) {
            return;
        }

        if (contentHandler.getVideoInfo() == null) {
            return;
        }

        MediaItem mediaItem = contentHandler.getVideoInfo().getMediaItem();
        if (mediaItem == null || mediaItem.getMetaData() == null) {
            return;
        }
        String newUrl = mediaItem.getMetaData().getPosterUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            imageRequest = imageLoader.load(newUrl, this);
        }
    }

    public void setPresentationControlListener(
            PresentationControlListener presentationControlListener) {
        mPresentationControlListener = presentationControlListener;
    }

    /**
     * Sets a presentation that is supposed to be the previous. This cannot simply be a setter,
     * because all presentations in the chain have to share this presentation's controller.
     *
     * @param previousPresentation The presentation that should be previous.
     */
    public void setPreviousPresentation(VideoPresentation previousPresentation) {
        // Whatever followed previousPresentation loses its back link, because
        // previousPresentation's next becomes this one.
        VideoPresentation spliceNextFrom = previousPresentation.mNextPresentation;

        if (spliceNextFrom != null) {
            spliceNextFrom.mPrevPresentation = null;
        }

        // If this presentation already had a previous one, the new one is inserted between them.
        // Example: with A⇄C, calling C.setPreviousPresentation(B) gives A⇄B⇄C.
        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = previousPresentation;
            previousPresentation.mPrevPresentation = mPrevPresentation;
        }

        mPrevPresentation = previousPresentation;
        previousPresentation.mNextPresentation = this;

        // Walks back through the chain, giving every earlier presentation this one's player. Any
        // different player that is not yet destroyed is destroyed first. Example: if A holds P1
        // and C holds P2, P1 is destroyed and A and B get P2.
        while (previousPresentation != null) {
            YVideoToolbox previousPlayer = previousPresentation.mPlayer;

            if (previousPlayer != null && previousPlayer != mPlayer && !previousPlayer
                    .isDestroyed()) {
                previousPresentation.mPlayer.destroy();
            }

            previousPresentation.mPlayer = mPlayer;
            previousPresentation = previousPresentation.mPrevPresentation;
        }
    }

    public void setShouldCast(boolean shouldCast) {
        this.shouldCast = shouldCast;
    }

    public void setShouldPopBack(boolean shouldPopBack) {
        this.shouldPopBack = shouldPopBack;
    }

    public void setTransitionDirection(int transitionDirection) {
        mTransitionDirection = transitionDirection;
    }

    @Deprecated
    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setWillAutoplay(boolean willAutoPlay) {
        mWillAutoPlay = willAutoPlay;
    }

    public void setWindowState(YVideoPlayer.WindowState windowState) {
        this.windowState = windowState;
    }

    public boolean shouldAutoPopOut() {
        return mAutoPopOut;
    }

    public boolean shouldCast() {
        return shouldCast;
    }

    public boolean shouldPopBack() {
        return shouldPopBack;
    }

    public void showOpss() {
        currentOpssOverlay.onReset();
    }

    /**
     *
     * Performs a transition by first executing the transition, then swapping in the new surfaces,
     * and then ending the transition.
     *
     * This serves as a way to organize various states of a transition.
     *
     * @param transitionController TransitionController
     *
     */
    public void performTransition(TransitionController transitionController) {
        // Each stage runs only if the one before it returned true. A false result, caused by an ID
        // mismatch, skips the remaining stages.
        if (transitionController.start()) {
            if (transitionController.swapSurfaces()) {
                transitionController.end();
            }
        }
    }

    /**
     * Similar to VideoPresentation.push(), but replaces the toolbox's current presentation.
     *
     * @param toolbox YVideoToolbox.
     */
    public void swap(YVideoToolbox toolbox) {
        // Replaces the toolbox's current presentation, which must be non-null, in the chain.
        // Example: with A⇄B and B presented, C.swap gives A⇄C, and B loses its links and player.
        // If B has no previous presentation, B's links and player are left unchanged.
        mPlayer = toolbox;
        mTransitionDirection = TRANSITION_TO;

        VideoPresentation fromPresentation = toolbox.getPresentation();

        VideoPresentation mOldPrevPresentation = fromPresentation.getPreviousPresentation();
        mPrevPresentation = mOldPrevPresentation;

        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = this;

            fromPresentation.mPrevPresentation = null;

            fromPresentation.mPlayer = null;

            fromPresentation.mNextPresentation = null;
        }
        // The transition source is the shared previous presentation, not the replaced one, so
        // isPushing holds for this transition.
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        onPushing();
        executeTransition();
    }

    /**
     * Remove a CastPlaybackListener object from CastManager
     */
    public void unregisterCastPlaybackListener() {
        CastManager.getInstance().removeCastPlaybackListener(mCastPlaybackListener);
    }

    public void updatePresentationWithMediaItem(SapiMediaItem sapiMediaItem) {
        // The item is replaced only when none is set or isSameAs reports a different item. Only
        // then is the best-bitmap flag cleared, so the same item keeps its current poster.
        if (currentMediaItem == null) {
            currentMediaItem = sapiMediaItem;
            setHasBestBitmap(false);
        } else if (!currentMediaItem.isSameAs(sapiMediaItem)) {
            currentMediaItem = sapiMediaItem;
            setHasBestBitmap(false);
        }
    }

    @Deprecated
    public void updatePresentationWithYVideo(YVideo video) {
        // Ignores the argument: it drops the current item and clears the best-bitmap flag.
        currentMediaItem = null;
        setHasBestBitmap(false);
    }

    public boolean wasPoppedByBackButton() {
        return mPoppedByBackButton;
    }

    public void wasPoppedTo(VideoPresentation toPresentation) {
        // Called through onPopped of the presentation above this one. Listeners are notified while
        // the next link is still set, and the link is cleared afterwards.
        if (mWasDestroyed) {
            return;
        }

        // Once the listeners are invoked, clear the next from the old presentation.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPoppedTo(this, mNextPresentation);
        }
        mNextPresentation = null;
    }

    public void setImageScaleType(int policy) {
        if (mMainContentSink != null) {
            mMainContentSink.setImageScaleType(policy);
        }
    }

    public void setVideoScaleType(int policy) {
        if (mMainContentSink != null) {
            mMainContentSink.setVideoScaleType(policy);
        }
    }

    private void adjustPrevNextChainForDestroy() {
        // Joins the neighbours when both exist. When only one exists, its link to this
        // presentation is cleared instead.
        if (mPrevPresentation != null &&  mNextPresentation != null) {
                // Perfect linked removal
            mPrevPresentation.mNextPresentation = mNextPresentation;
            mNextPresentation.mPrevPresentation = mPrevPresentation;
        } else {
            // Unsplice
            if (mPrevPresentation != null) {
                mPrevPresentation.mNextPresentation = null;
            }
            if (mNextPresentation != null) {
                mNextPresentation.mPrevPresentation = null;
            }
        }
    }

    private void executeTransition() {
        // The ID is incremented before the Transitioner is created, which makes any older
        // Transitioner stale. Example: with ID 4, this transition uses 5, and endingTransition
        // then moves it to 6.
        int transitionID = ++mTransitionID;
        performTransition(new Transitioner(transitionID));
    }

    private boolean	hasBestBitmap() {
        return hasBestBitmap;
    }

    private boolean hasMediaPlayer() {
        return getPlayer().getMediaPlayer() != null;
    }

    private void logExperienceUpdateEvent(@Nullable final YVideoToolbox player) {
        logWhenMediaPlayerAvailable(new ExperienceUpdateEvent(getExperienceMode(),
                getExperienceName(), null), player);
    }

    private void logViewChangedEvent(FrameLayout ancestorContainer,
                                     @Nullable YVideoToolbox player) {
        logWhenMediaPlayerAvailable(new ContainerViewChangedEvent(ancestorContainer), player);
    }

    /**
     * When the VideoPresentation starts transitioning, onTransitioningTo is called. At that time,
     * VideoController also starts switching the surfaces.
     */
    private boolean startingTransition(int transitionID) {
        // A stage whose ID is no longer current does nothing and returns false, which stops
        // performTransition.
        if (transitionID != mTransitionID) {
            return false;
        }
        VideoPresentation startingTransitionTo;
        // When transitioning away, the controller switches to the presentation being transitioned
        // to; otherwise it switches to this one.
        if (getTransitionDirection() == TRANSITION_FROM) {
            onTransitioningFrom();
            startingTransitionTo = mTransitioningTo;
        } else {
            onTransitioningTo();
            startingTransitionTo = this;
        }
        // The player may be null, for example after present(null). In that case only listeners and
        // state are updated.
        if (mPlayer != null) {
            mPlayer.startPresentationTransition(startingTransitionTo);
        }
        mTransitionState = TRANSITION_STATE_STARTED;
        return true;
    }

    private boolean swapTransitionSurfaces(int transitionID) {
        if (transitionID != mTransitionID) {
            return false;
        }
        if (mPlayer != null) {
            mPlayer.mapSinksForPresentationTransition();
        }
        // Advancing to SWAPPED lets expediteTransition and cancelTransition know the surfaces were
        // already mapped.
        mTransitionState = TRANSITION_STATE_SWAPPED;
        return true;
    }

    /**
     * Ends any transition in progress and resets the transition state.
     */
    private boolean endingTransition(int transitionID) {
        if (transitionID != mTransitionID) {
            return false;
        }

        // The transitioned callbacks run while the endpoints are still set, since the listeners
        // read them.
        if (mPlayer != null) {
            mPlayer.endPresentationTransition();
        }
        if (getTransitionDirection() == TRANSITION_FROM) {
            onTransitionedFrom();
        } else {
            onTransitionedTo();
        }

        // onPopped runs before mPrevPresentation is cleared, because it reads that link to notify
        // the target. The player is destroyed only when there is no presentation to return to.
        if (isPopping()) {
            onPopped();
            // Terminal condition of the pop
            // If the pop has an immediate destination, keep the controller for it
            if (mPrevPresentation == null) {
                if (mPlayer != null) {
                    mPlayer.destroy();
                }
            }
            mPrevPresentation = null;
            mPlayer = null;

        } else if (isPushing()) {
            onPushed();
        }

        // Resets everything to idle. The final ID increment makes the Transitioner that just
        // finished stale.
        mTransitioningFrom = null;
        mTransitioningTo = null;
        mTransitionDirection = 0;
        mTransitionState = TRANSITION_STATE_NONE;
        mTransitionID++;
        return true;
    }

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
//
//  Event Callbacks:
//
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public void onContentStateChanged(int state, int prevState) {
        // Each listener receives the new state and the state it replaced.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onContentStateChanged(this, state, prevState);
        }
    }

    @Override
    public void onLoadFailed(Exception exception) {
        // The exception is logged only when the SDK reports PririTraManager as available. The
        // request is cleared either way.
        if (YVideoSdk.getInstance().getPririTraManagerAvailable()) {
            PririTraManager.logHandledException(exception);
        }
        imageRequest = null;
    }

    @Override
    public void onLoadingComplete(String url, Bitmap bitmap) {
        // With no main sink, the bitmap is dropped and imageRequest is left as it was.
        if (getMainContentSink() == null) {
            return;
        }
        imageRequest = null;
        // The loaded poster becomes the sink's fallback placeholder.
        getMainContentSink().setFallbackPlaceholderImage(bitmap, true);
    }

    public void onPause() {
        // Pausing and resuming are forwarded to the main sink, and do nothing when there is none.
        if (getMainContentSink() == null) {
            return;
        }
        getMainContentSink().onPause();
    }

    public void onResume() {
        if (getMainContentSink() == null) {
            return;
        }
        getMainContentSink().onResume();
    }

    /**
     * Called when the pop has ended.
     */
    public void onPopped() {

        // The previous presentation clears its next link through wasPoppedTo before this
        // presentation's listeners hear of the pop.
        if (mPrevPresentation != null) {
            mPrevPresentation.wasPoppedTo(this);
        }

        mPrevExperienceName = null;

        for (PresentationListener listener : mPresentationListeners) {
            listener.onPopped(this, mPrevPresentation);
        }
    }

    /**
     * Called when a pop starts.
     */
    public void onPopping() {
        // Listeners receive the previous presentation, which is where the pop is heading.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPopping(this, mPrevPresentation);
        }
    }

    /**
     * Called when the push has ended.
     */
    public void onPushed() {
        // Listeners receive the previous presentation, which this one was pushed on top of.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPushed(this, mPrevPresentation);
        }
    }

    /**
     * Called when a push starts.
     */
    public void onPushing() {
        // The old presentation has to be saved
        if (mPrevPresentation != null) {
            // The previous presentation records this one as its next, and this one keeps the
            // previous experience name as a fallback.
            mPrevPresentation.beingPushedFrom(this);
            mPrevExperienceName = mPrevPresentation.getExperienceName();
        }

        for (PresentationListener listener : mPresentationListeners) {
            listener.onPushing(this, mPrevPresentation);
        }
    }

    public void onTransitionedFrom() {
        // Gives listeners the target of the outgoing transition.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitionedFrom(this, getTransitioningTo());
        }
    }

    public void onTransitionedTo() {
        // Gives listeners the source of the incoming transition. endingTransition calls this
        // before clearing the endpoints.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitionedTo(this, getTransitioningFrom());
        }
    }

    public void onTransitioningFrom() {
        // Called from startingTransition when the direction is FROM.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitioningFrom(this, getTransitioningTo());
        }
    }

    public void onTransitioningTo() {
        // Called from startingTransition for any direction other than FROM.
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitioningTo(this, getTransitioningFrom());
        }
    }

    private MediaPlayerManager getMediaPlayerManager(YVideoToolbox player) {
        // A null player gives a null manager, which callers use to skip logging.
        if (player == null) {
            return null;
        }
        return player.getMediaPlayerManager();
    }

    private PlayerConfig getSapiConfig() {
        return PlayerConfig.INSTANCE;
    }

    private void removeOnLayoutChangeListener() {
        // Does nothing if there is no container or no listener; otherwise it detaches the listener
        // and forgets it.
        if (mContainer != null && onLayoutChangeListener != null) {
            mContainer.removeOnLayoutChangeListener(onLayoutChangeListener);
            onLayoutChangeListener = null;
        }
    }

    private void setupOpss() {
        // Without a media player, the overlay is created but gets no player, progress or
        // configuration info.
        if (hasMediaPlayer()) {
            currentOpssOverlay.onPlayerAttached(getPlayer().getMediaPlayer());
            // The buffered position is the current position plus the buffered duration.
            currentOpssOverlay.onProgress(getPlayer().getMediaPlayer().getCurrentPositionMs(),
                    getPlayer().getMediaPlayer().getDurationMs(),
                    getPlayer().getMediaPlayer().getCurrentPositionMs()
                            + getPlayer().getMediaPlayer().getBufferedDurationMs(),
                    getPlayer().getMediaPlayer().getCurrentMediaItem());
            // The CONTEXT_CONFIG entry carries the session manager's debug info, and the
            // PLAYER_CONFIG entry carries the context holder's debug info.
            currentOpssOverlay.onInfo(OPSSInfoType.CONTEXT_CONFIG,
                    getSapiConfig().sessionManager.getDebugInfo());
            currentOpssOverlay.onInfo(OPSSInfoType.PLAYER_CONFIG,
                    getSapiConfig().contextHolder.getDebugInfo());
        }
    }

    private void withLayoutChangeSetContainerWidthHeightToMediaItem(YVideoToolbox toolbox) {
        if (toolbox != null && toolbox.getContainerWidthHeightSetter() != null) {
            // Passes the container's height first, then its width, to the toolbox's setter.
            toolbox.getContainerWidthHeightSetter().setContainerWidthHeight(mContainer.getHeight(),
                    mContainer.getWidth());
        }
    }

    @VisibleForTesting
    public class Transitioner implements TransitionController {
        public final int mId;

        public Transitioner(int id) {
            this.mId = id;
        }

        @Override
        public boolean end() {
            return endingTransition(this.mId);
        }

        @Override
        public boolean start() {
            return startingTransition(this.mId);
        }

        @Override
        public boolean swapSurfaces() {
            return swapTransitionSurfaces(this.mId);
        }
    }

    /**
     * The three ordered stages of a transition. Each returns false to stop the remaining stages in
     * performTransition.
     */
    public interface TransitionController {

        boolean end();

        boolean start();

        boolean swapSurfaces();

    }


    /**
     * Receives the new active value after the main sink has been resumed or paused.
     */
    public interface ActiveStateListener {
        void onActiveStateChanged(boolean isActive);
    }
}
