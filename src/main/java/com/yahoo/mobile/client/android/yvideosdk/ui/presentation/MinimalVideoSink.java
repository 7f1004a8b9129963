/*
 * Manages the views layered over a video container: a placeholder image, a delayed loading spinner
 * and a caption layout, each added lazily to one FrameLayout. Player callbacks for connection,
 * play state, loading state, frames and surface validity all feed updateLoadingIndicator and
 * prepareToUpdatePlaceholder. Those two methods work out from the shared fields what should be
 * visible right now, so they can run any number of times. The placeholder prefers the content
 * image over the fallback image, asks a listener for a fallback when neither exists, and is always
 * updated on the main thread. Cues come from a metadata listener that is registered when the
 * caption view is first built, and system captioning changes restyle that view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.dratemex.mobile.client.android.player.ui.widget.SubtitleLayout;
import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;

import app.fonts.RobotoTextViewHelper;
import app.runnable.MainThread;
import app.runnable.SafeRunnable;
import player.ui.controls.MeasureScaleImageView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base sink which provides support for image placeholders, a loading indicator and captions.
 * The presentation should tell the sink when it is "connected" and "disconnected".
 * <p>
 * The sink uses a container view, where the content view and the overlays are added.
 */
public class MinimalVideoSink extends VideoSink {
    /**
     * Delay in milliseconds passed to postDelayed before the spinner appears, so a loading phase
     * shorter than 2000 ms never shows it.
     */
    public static final int LOADING_INDICATOR_DELAY = 2000;

    /**
     * Show the placeholder image instead of the surface once playback has completed.
     */
    public static final int FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME = 1;

    public static final CaptionStyleCompat DEFAULT_FANCY = new CaptionStyleCompat(Color.WHITE, Integer.MIN_VALUE, 0, 2,
            Color.BLACK, null);

    /**
     * Parent of the surface view, placeholder, captions and spinner. The two-argument constructor
     * leaves it null, and later code uses it unchecked, so setContainer must be called before any
     * connection or surface work.
     */
    @NonNull
    public FrameLayout mContainer;

    // subviews
    @Nullable
    public MeasureScaleImageView mPlaceholder;
    @Nullable
    public SubtitleLayout mCaptionsView;

    // placeholder state
    @Nullable
    public Bitmap mContentPlaceholderImage;
    /**
     * Image used when there is no content image, for example a frame restored from saved state. It
     * is cleared on connect and by clearPlaceholder.
     */
    @Nullable
    public Bitmap mFallbackPlaceholderImage;
    /**
     * Bitmap currently published to the placeholder view. updatePlaceholder compares its choice to
     * this by reference to skip redundant work.
     */
    @Nullable
    public Bitmap mCurrentPlaceholderImage;

    /**
     * True when the published bitmap is the fallback image; only then does updatePlaceholder fade
     * in or fade out instead of switching at once.
     */
    public boolean mFallbackImageWasSet;
    /**
     * Stored with the fallback image; when true, the fallback appears at full alpha without a
     * fade-in.
     */
    public boolean mFallbackImageShouldBeImmediate;
    /**
     * True only while the fallback listener runs, so a setFallbackPlaceholderImage call made from
     * inside it stores the bitmap without starting a nested update.
     */
    public boolean mInFallbackImageRequest;
    /**
     * Bit set holding FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME.
     */
    public int mFlags = 0;

    @Nullable
    public VideoSink mAdSink;

    @Nullable
    public List<Cue> mCurrentCaptions;

    // loading state
    @Nullable
    public ProgressBar mLoadingIndicator;
    /**
     * Desired spinner state, set at once, while the view itself only appears after
     * LOADING_INDICATOR_DELAY.
     */
    public boolean mLoadingIndicatorShown;
    /**
     * True unless the surface is visible and no placeholder is published; changes are reported
     * through onHasContentChanged.
     */
    public boolean mHasContent;
    @Nullable
    public CaptionListener mCaptionListener;


    /**
     * Shows the loading indicator once the delay has passed.
     */
    public SafeRunnable mShowLoadingIndicatorRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            doShowLoadingIndicator();
        }
    };

    /**
     * Leaves mContainer unset; setContainer has to follow.
     */
    public MinimalVideoSink(int contentTypeMask, @NonNull VideoPresentation presentation) {
        super(contentTypeMask, presentation);
    }

    public MinimalVideoSink(VideoPresentation presentation, FrameLayout container) {
        this(CONTENT_TYPE_MAIN, presentation, container);
    }

    public MinimalVideoSink(int contentTypeMask, VideoPresentation presentation, FrameLayout container) {
        super(contentTypeMask, presentation);
        setContainer(container);
    }

    /**
     * Set the subview to use as the content container.
     *
     * @param container subview to use as the content container
     */
    public void setContainer(@NonNull FrameLayout container) {
        mContainer = container;
    }

    /**
     * Returns the content container.
     *
     * @return the content container
     */
    @NonNull
    @Override
    public FrameLayout getContainer() {
        return mContainer;
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Drops both placeholder bitmaps so images from an earlier connection are not reused. The
        // view itself is refreshed by the next placeholder update.
        mContentPlaceholderImage = null;
        mFallbackPlaceholderImage = null;
        updateLoadingIndicator();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        updateLoadingIndicator();
        // Once disconnected, updatePlaceholder can only publish the fallback image, so the
        // placeholder is recomputed here.
        prepareToUpdatePlaceholder();
    }

    /**
     * Add a view below the controls of the container.
     *
     * @param view view to add
     */
    public void addViewUnderControls(@NonNull View view) {
        FrameLayout container = getContainer();
        final int index;
        if (mLoadingIndicator != null) {
            // keep the loading indicator above the new view
            index = container.indexOfChild(mLoadingIndicator);
        } else {
            // With no spinner yet, the view goes on top of every existing child.
            index = container.getChildCount();
        }

        container.addView(view, index,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Asks the fallback image request listener, if any, for a fallback image.
     */
    public void onFallbackImageRequested() {
        FallbackImageRequestListener listener = fallbackImageRequestListener;
        if (listener != null) {
            // The flag brackets the call, so the fallback image the listener sets is just stored
            // and then read by the updatePlaceholder call already running.
            mInFallbackImageRequest = true;
            listener.onFallbackImageRequested();
            mInFallbackImageRequest = false;
        }
    }

    /**
     * Updates the loading indicator for the new play state.
     */
    @Override
    public void onPlayStateChanged(int playState, int oldPlayState) {
        super.onPlayStateChanged(playState, oldPlayState);
        updateLoadingIndicator();
    }

    @Override
    public void onLoadingStateChanged(int loadingState, int oldLoadingState) {
        super.onLoadingStateChanged(loadingState, oldLoadingState);
        updateLoadingIndicator();
    }

    @Override
    public void onFrame() {
        super.onFrame();

        // The first rendered frame hides the placeholder of the inherited contentSink, if there is
        // one.
        final VideoSink sink = contentSink;
        if (sink != null) {
            sink.hidePlaceholder();
        }
        // A placeholder is still published but the surface now shows video, so the placeholder is
        // recomputed and usually dropped, and the spinner is checked again.
        if (mCurrentPlaceholderImage != null && isSurfaceVisible()) {
            prepareToUpdatePlaceholder();
            updateLoadingIndicator();
        }
    }

    @Override
    public void onSurfaceValidityChanged(final boolean surfaceValid) {
        super.onSurfaceValidityChanged(surfaceValid);
        updateLoadingIndicator();
        prepareToUpdatePlaceholder();
    }

    /**
     * This is handy to override to make sure that any placeholder is removed as needed
     */
    @Override
    public void setPlaybackSurface(@Nullable PlaybackSurface surface) {
        PlaybackSurface oldSurface = getPlaybackSurface();
        if (oldSurface == surface) {
            return;
        }

        if (oldSurface != null) {
            oldSurface.detach();
        }
        if (surface != null) {
            // Any non-null surface must be a ViewPlaybackSurface, or this cast throws.
            ViewPlaybackSurface videoView = (ViewPlaybackSurface) surface;
            videoView.detach();
            // Index 0 puts the video view beneath every overlay in the container.
            mContainer.addView(videoView.getView(), 0);
            // The media player gets the surface only when the presentation, player and media
            // player all exist.
            if(getPresentation() != null && getPresentation().getPlayer() != null && getPresentation().getPlayer().getMediaPlayer() != null) {
                getPresentation().getPlayer().getMediaPlayer().setPlaybackSurface(surface);
            }
        }

        super.setPlaybackSurface(surface);
        // Surface visibility may have changed, so the placeholder choice is recomputed after super
        // has stored the surface.
        prepareToUpdatePlaceholder();
    }

    /**
     * It is probably a good idea to arrange hiding any placeholder
     * stuff if this sink. Don't invalidate the main content Bitmap though,
     * since we might set the same Bitmap again.  updatePlaceholders
     * will quickly recreate the needed state anyway.
     */
    public void clearPlaceholder() {
        mFallbackPlaceholderImage = null;
        // Passing true makes any fade-out a direct hide.
        prepareToUpdatePlaceholder(true);
    }

    @Override
    public void applySavedState(@Nullable YVideoState state) {
        if (state == null) {
            return;
        }

        Bitmap mCurrentBitmap = state.getCurrentBitmap();
        if (mCurrentBitmap != null) {
            // The saved frame becomes the fallback with immediate set, so it appears without a
            // fade-in.
            setFallbackPlaceholderImage(mCurrentBitmap, true);
        }
    }

    /**
     * Toggles {@link #FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME} and refreshes the placeholder.
     */
    public void setUsePlaceholderForLastFrame(boolean useLastFramePlaceholder) {
        if (useLastFramePlaceholder) {
            mFlags |= FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME;
        } else {
            mFlags &= ~FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME;
        }

        prepareToUpdatePlaceholder();
    }

    /**
     * Invoke
     * {@link #updatePlaceholder(boolean)} from the main thread and
     * with default behavior flags.
     */
    private void prepareToUpdatePlaceholder() {
        prepareToUpdatePlaceholder(false);
    }

    /**
     * A convenience method for invoking {@link #updatePlaceholder(boolean)} from the main thread.
     */
    private void prepareToUpdatePlaceholder(final boolean shouldBeImmediate) {
        // On the main thread the update runs at once; otherwise it is posted and runs later.
        if (MainThread.isMainThread()) {
            updatePlaceholder(shouldBeImmediate);
        } else {
            MainThread.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    updatePlaceholder(shouldBeImmediate);
                }
            });
        }
    }

    /**
     * Shows the loading indicator only while connected and presenting,
     * and only for the play and loading states that mean buffering.
     */
    private void updateLoadingIndicator() {
        // True while connected and presenting, and in one of these cases: starting; playing with
        // the surface hidden or while loading; paused or in error while loading. For example,
        // playing with a visible surface and no loading gives false, while paused and loading
        // gives true. getPresentation() is not null-checked here.
        boolean shouldBeShown = isConnected() && getPresentation().isPresenting() && (getPlayState() == PLAY_STATE_STARTING
                || (getPlayState() == PLAY_STATE_PLAYING && (!isSurfaceVisible() || getLoadingState() == LOAD_STATE_LOADING))
                || ((getPlayState() == PLAY_STATE_PAUSED
                || getPlayState() == PLAY_STATE_ERROR))
                && getLoadingState() == LOAD_STATE_LOADING);

        showLoadingIndicator(shouldBeShown);
    }

    private void showLoadingIndicator(boolean shouldBeShown) {
        // Acts only when the desired state changes, so repeated calls with the same value neither
        // re-post nor cancel anything.
        if (mLoadingIndicatorShown != shouldBeShown) {
            mLoadingIndicatorShown = shouldBeShown;
            if (shouldBeShown) {
                // Delay showing the indicator so that short loading states don't flash the spinner.
                mContainer.postDelayed(mShowLoadingIndicatorRunnable, LOADING_INDICATOR_DELAY);
            } else {
                // Removing the pending runnable means a request cancelled within the delay never
                // shows the spinner.
                mContainer.removeCallbacks(mShowLoadingIndicatorRunnable);
                ProgressBar loadingIndicator = mLoadingIndicator;
                if (loadingIndicator != null) {
                    loadingIndicator.clearAnimation();
                    // The spinner fades out only when it is visible with alpha above zero;
                    // otherwise it is set hidden at once.
                    if (mLoadingIndicator.getVisibility() == View.VISIBLE && loadingIndicator.getAlpha() > 0f) {
                        loadingIndicator.animate().alpha(0f).withEndAction(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                mLoadingIndicator.setVisibility(View.INVISIBLE);
                            }
                        }).start();
                    } else {
                        loadingIndicator.setAlpha(0f);
                        loadingIndicator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void doShowLoadingIndicator() {
        // The flag may have been cleared while the runnable was pending;
        // in that case the indicator must stay hidden.
        if (mLoadingIndicatorShown) {
            // Creates the view on first use, then fades it in from alpha 0 to 1.
            ensureLoadingIndicator();
            mLoadingIndicator.setAlpha(0f);
            mLoadingIndicator.setVisibility(View.VISIBLE);
            mLoadingIndicator.clearAnimation();
            mLoadingIndicator.animate().alpha(1f).start();
        }
    }

    /**
     * See {@link #updatePlaceholder(boolean, boolean)}.
     *
     * @param immediate should we be able to update immediately?
     */
    private void updatePlaceholder(boolean immediate) {
        // playedAlready comes from the controller and is false when there is no presentation or
        // player.
        updatePlaceholder(immediate, hasPlaybackBegun());
    }

    /**
     * Call me from the UI thread.
     * <p>
     * An animation is performed when the new placeholder bitmap is not {@code null} when
     * the immediate flag is {@code false}
     * and a fade-out when using {@code null} in the same scenario.
     *
     * @param immediate   should we be able to update immediately?
     * @param playedAlready has playback occurred?
     */
    private void updatePlaceholder(boolean immediate, boolean playedAlready) {
        // Choice of bitmap. When connected with the surface hidden, or in post-play with the
        // last-frame flag set, the content image is used, falling back to the fallback image. When
        // connected with the surface visible, the fallback is used only in pre-play, otherwise
        // nothing. When disconnected, the fallback is used. Example: connected, surface visible,
        // playing gives null, so the placeholder is hidden.
        Bitmap placeholderToPublish = null;
        if (isConnected()) {
            if (!isSurfaceVisible() || (getPlayState() == PLAY_STATE_POST_PLAY && getUsePlaceholderForLastFrame())) {
                placeholderToPublish = mContentPlaceholderImage;
                if (placeholderToPublish == null) {
                    if (mFallbackPlaceholderImage == null) {
                        // The listener may set a fallback synchronously; the next line reads
                        // whatever it stored.
                        onFallbackImageRequested();
                    }
                    placeholderToPublish = mFallbackPlaceholderImage;
                }
            } else {
                if (getPlayState() == PLAY_STATE_PRE_PLAY) {
                    placeholderToPublish = mFallbackPlaceholderImage;
                }
                if (placeholderToPublish == null) {
                    placeholderToPublish = null;
                }
            }
        } else {
            placeholderToPublish = mFallbackPlaceholderImage;
        }

        // Reference equality: the same bitmap as before only refreshes hasContent.
        if (placeholderToPublish == mCurrentPlaceholderImage) {
            // Nothing to see here.
            updateHasContent();
            return;
        }

        if (placeholderToPublish == null) {
            ImageView view = mPlaceholder;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // The fade-out runs for 220 ms only when the fallback was published, the update is
                // not immediate, the sink is connected, the container is shown and alpha is above
                // zero. Otherwise the view is cleared at once.
                if (mFallbackImageWasSet
                        && !immediate
                        && isConnected()
                        && mContainer.isShown()
                        && mPlaceholder.getAlpha() > 0f) {
                    mPlaceholder.animate().alpha(0f).setDuration(220).withEndAction(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            mPlaceholder.setVisibility(View.INVISIBLE);
                            // The drawable is cleared only after the fade finishes, so the bitmap
                            // stays visible while fading.
                            mPlaceholder.setImageDrawable(null);
                        }
                    }).start();
                } else {
                    mPlaceholder.setVisibility(View.INVISIBLE);
                    mPlaceholder.setAlpha(0f);
                    mPlaceholder.setImageDrawable(null);
                }
            }
            mCurrentPlaceholderImage = null;
            mFallbackImageWasSet = false;
            updateHasContent();
            return;
        }

        // Records whether the fallback is published, which decides whether fades apply now and on
        // the next removal.
        mFallbackImageWasSet = placeholderToPublish == mFallbackPlaceholderImage;
        mCurrentPlaceholderImage = placeholderToPublish;
        ensurePlaceholderView();
        // Cancels a running fade so an earlier fade-out's end action cannot hide or clear the
        // bitmap set below.
        mPlaceholder.animate().cancel();
        mPlaceholder.setImageBitmap(placeholderToPublish);
        mPlaceholder.setVisibility(View.VISIBLE);

        // Once playback has begun, the placeholder is shown without a fade-in.
        if (!playedAlready) {
            // The fade-in needs the fallback image, neither the stored nor the passed immediate
            // flag, a connected sink, a shown container and alpha below 1; otherwise alpha is set
            // to 1 directly.
            if (mFallbackImageWasSet
                    && !mFallbackImageShouldBeImmediate
                    && !immediate
                    && isConnected()
                    && mContainer.isShown()
                    && mPlaceholder.getAlpha() < 1f) {
                mPlaceholder.animate().alpha(1f).setDuration(220).start();
            } else {
                mPlaceholder.setAlpha(1f);
            }
        } else {
            mPlaceholder.setAlpha(1f);
        }

        updateHasContent();
    }

    /**
     * Hook called by setHasContent only when the value actually changes.
     */
    public void onHasContentChanged(boolean hasContent) {

    }

    private void updateHasContent() {
        if (isConnected()) {
            // Example: no placeholder and a visible surface give false; a published placeholder or
            // a hidden surface give true. While disconnected the previous value is kept.
            setHasContent(!(mCurrentPlaceholderImage == null && isSurfaceVisible()));
        }
    }

    @Override
    public void hidePlaceholder() {
        ImageView placeholder = mPlaceholder;
        if (placeholder == null) {
            return;
        }
        if (placeholder.getVisibility() == View.VISIBLE) {
            placeholder.setVisibility(View.INVISIBLE);
            placeholder.setAlpha(0f);
        }
    }

    /**
     * Lazily creates the placeholder image view.
     */
    private void ensurePlaceholderView() {
        if (mPlaceholder == null) {
            // The view starts invisible at alpha 0, so updatePlaceholder controls when it appears.
            // It takes the current scale type and sits below the spinner through
            // addViewUnderControls.
            MeasureScaleImageView iv = new MeasureScaleImageView(mContainer.getContext());
            iv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            iv.setVisibility(View.INVISIBLE);
            iv.setAlpha(0f);
            iv.setMeasureScaleType(getMeasuredImageScaleType());
            mPlaceholder = iv;
            addViewUnderControls(iv);
        }
    }

    private void ensureLoadingIndicator() {
        if (mLoadingIndicator == null) {
            // Inflated without attaching, then added last, so it sits above every child present at
            // that moment.
            ProgressBar indicator = (ProgressBar) LayoutInflater.from(getContainer().getContext()).inflate(
                    R.layout.yahoo_videosdk_view_chrome_progress_buffer, getContainer(), false);
            indicator.setAlpha(0f);
            indicator.setVisibility(View.INVISIBLE);
            mLoadingIndicator = indicator;
            mContainer.addView(indicator);
        }
    }

    private boolean hasPlaybackBegun() {
        VideoPresentation presentation = getPresentation();
        if (presentation == null) {
            return false;
        }

        VideoController controller = presentation.getPlayer();
        if (controller == null) {
            return false;
        }

        return controller.hasPlaybackBegun();
    }

    @Override
    public void setImageScaleType(int scaleType) {
        super.setImageScaleType(scaleType);
        // Keeps an existing placeholder view in step; a view created later reads the type through
        // getMeasuredImageScaleType.
        MeasureScaleImageView placeholder = mPlaceholder;
        if (placeholder != null) {
            placeholder.setMeasureScaleType(scaleType);
        }
    }

    @Override
    public void setPlaceholderImage(@Nullable Bitmap placeholderImage) {
        mContentPlaceholderImage = placeholderImage;
        // Storing the content image triggers a normal, possibly animated, refresh.
        prepareToUpdatePlaceholder();
    }

    @Override
    public void setFallbackPlaceholderImage(Bitmap placeholderImage) {
        setFallbackPlaceholderImage(placeholderImage, false);
    }

    @Override
    @Nullable
    public Bitmap getPlaceholderImage() {
        return mContentPlaceholderImage;
    }

    @Nullable
    @Override
    public Bitmap getFallbackPlaceholderImage() {
        return mFallbackPlaceholderImage;
    }

    @Override
    public void setFallbackPlaceholderImage(Bitmap placeholderImage, boolean isShouldBeImmediate) {
        // Compared by reference, so passing the same bitmap again does nothing, even with a
        // different immediate flag.
        if (placeholderImage != mFallbackPlaceholderImage) {
            mFallbackPlaceholderImage = placeholderImage;
            mFallbackImageShouldBeImmediate = isShouldBeImmediate;
            // Inside a listener request the caller's updatePlaceholder reads the field, so no
            // second update is started.
            if (!mInFallbackImageRequest) {
                prepareToUpdatePlaceholder(isShouldBeImmediate);
            }
        }
    }

    /**
     * Updates the caption view when the enabled state changes.
     *
     * @return whether the enabled state changed
     */
    @Override
    public boolean internalSetCaptionsEnabled(boolean captionsEnabled) {
        boolean enabledChanged = super.internalSetCaptionsEnabled(captionsEnabled);
        if (enabledChanged) {
            // The view is touched only when super reports a real change.
            updateCaptionsVisibility();
        }

        return enabledChanged;
    }

    private void updateCaptionsVisibility() {
        if (getCaptionsEnabled()) {
            ensureCaptionsView();
            // Cached cues are applied only when the view goes from hidden to visible.
            if (mCaptionsView != null && mCaptionsView.getVisibility() != View.VISIBLE) {
                mCaptionsView.setCues(mCurrentCaptions);
                mCaptionsView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCaptionsView != null) {
                mCaptionsView.setVisibility(View.GONE);
            }
        }
    }

    private void ensureCaptionsView() {
        if (mCaptionsView == null) {
            // The caption view and its metadata listener are created once and then reused.
            SubtitleLayout container = new SubtitleLayout(getContainer().getContext(), null, 0);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mCaptionsView = container;
            // When the surface is a view, the captions go one index above it; indexOfChild returns
            // -1 for a missing view, which also gives index 0.
            int index = 0;
            if (getPlaybackSurface() instanceof ViewPlaybackSurface) {
                // right on top of the surface view
                index = mContainer.indexOfChild(((ViewPlaybackSurface) getPlaybackSurface()).getView()) + 1;
            }
            mContainer.addView(container, index);
            mCaptionListener = new CaptionListener();
            getMetadataRelay().registerListener(mCaptionListener);
        }

        // restore the latest known cues
        if (mCurrentCaptions != null) {
            mCaptionsView.setCues(mCurrentCaptions);
        }

        if (!getCaptionsEnabled()) {
            mCaptionsView.setVisibility(View.GONE);
        } else {
            mCaptionsView.setVisibility(View.VISIBLE);
        }

        // With system captioning on, the user style is applied and the size scales with the font
        // scale: 0.0533 × 1.5 gives 0.07995 of the view size.
        if (getSystemCaptioningSupport().isEnabled()) {
            mCaptionsView.setStyle(getSystemCaptioningSupport().getUserStyle());
            final float spDefault = 0.0533f;
            float fontScale = getSystemCaptioningSupport().getFontScale();
            mCaptionsView.setFractionalTextSize(spDefault * fontScale);
        } else {
            // Without system captioning, a fixed style and a fixed 14sp size are used.
            CaptionStyleCompat style = new CaptionStyleCompat(Color.WHITE, 0xD9000000,
                    0, 0, Color.BLACK, RobotoTextViewHelper.defaultTypeface(), 0.85714287f, 0.2857143f);
            mCaptionsView.setStyle(style);
            mCaptionsView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * Audio track lists are ignored by this sink.
     */
    @Override
    public void applyMultiAudioTracks(List<MediaTrack> audioTracks) {
    }

    @Override
    public void updateCaptioningState() {
        super.updateCaptioningState();

        // Cues are fetched only when connected with captions enabled; the cache is updated even
        // without a view, so ensureCaptionsView can restore them later.
        if (isConnected() && getCaptionsEnabled()) {
            List<Cue> currentCaptions = getContentController().getCurrentCaptions();
            mCurrentCaptions = currentCaptions;
            SubtitleLayout captionsView = mCaptionsView;
            if (captionsView != null) {
                captionsView.setCues(currentCaptions);
            }
        }
    }

    @Override
    public VideoSink.SystemCaptioningListener createSystemCaptioningListener() {
        return new ViewSystemCaptioningListener();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the placeholder bitmap from the view on destroy; the bitmap fields keep their
        // references.
        ImageView iv = mPlaceholder;
        if (iv != null) {
            iv.setImageBitmap(null);
        }
    }

    @Override
    public void setAdSink(VideoSink sink) {
        mAdSink = sink;
    }

    public boolean hasContent() {
        return mHasContent;
    }

    public void setHasContent(boolean hasContent) {
        // Notifies onHasContentChanged only on a real change.
        if (mHasContent == hasContent) {
            return;
        }

        mHasContent = hasContent;
        onHasContentChanged(hasContent);
    }

    @Override
    public VideoSink getAttachedSink(int attachmentId) {
        // Only the ad attachment id is answered; every other id gives null.
        if (attachmentId == CONTENT_TYPE_AD) {
            return mAdSink;
        }
        return null;
    }

    public boolean getUsePlaceholderForLastFrame() {
        // Example: with mFlags at 1 the mask gives 1, so this returns true.
        return (mFlags & FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME) != 0;
    }

    public class CaptionListener extends VideoMetadataListener.Base {
        @Override
        public void onCaptions(List<Cue> cues) {
            // Cues are cached even while captions are disabled, so enabling them later shows the
            // latest ones.
            mCurrentCaptions = cues;
            if (getCaptionsEnabled()
                    && mCaptionsView != null) {
                mCaptionsView.setCues(mCurrentCaptions);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean byRequest) {
            if (mCaptionsView != null) {
                // A toggle clears the displayed cues but leaves mCurrentCaptions, which
                // updateCaptionsVisibility or ensureCaptionsView can apply again.
                mCaptionsView.setCues(Collections.<Cue>emptyList());
            }
        }
    }

    public class ViewSystemCaptioningListener extends VideoSink.SystemCaptioningListener {

        @Override
        public void onFontScaleChanged(float fontScale) {
            if (mCaptionsView != null) {
                final float spDefault = 0.0533f;
                // Same formula as ensureCaptionsView, so a font scale of 2 gives 0.1066.
                float fractionalTextSize = spDefault * fontScale;
                mCaptionsView.setFractionalTextSize(fractionalTextSize);
            }
        }

        @Override
        public void onUserStyleChanged(CaptionStyleCompat userStyle) {
            if (mCaptionsView != null) {
                mCaptionsView.setStyle(userStyle);
            }
        }

        @Override
        public void onLocaleChanged(Locale locale) {
        }
    }

}
