/*
 * VideoSink keeps the play, loading and caption state of one video output and tells registered
 * Listeners whenever that state changes. Player callbacks arrive through three relay objects:
 * metadata, playback events, and buffer or seek events. Each relay forwards the event to its own
 * dispatcher and then calls enterPlayState or enterLoadingState, which notify listeners only when
 * the value really changes. setConnected starts onConnected or onDisconnected, which work out the
 * play state again from the TransportController and push audio and caption settings to the
 * ContentController. A PlaybackSurface is attached with setPlaybackSurface and can be handed to
 * another sink by transitionSurfaceFrom, which also copies that sink's states and marks them to be
 * kept on the next connect.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;

import app.player.events.BufferListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class VideoSink {

    /**
     * isCasting treats only CAST_STATE_CASTING as casting; the other values are reported unchanged
     * by getCastState.
     */
    public static final int CAST_STATE_UNINITIALIZED = 0;
    public static final int CAST_STATE_CASTING = 1;
    public static final int CAST_STATE_POST_CAST = 2;
    public static final int CAST_STATE_ERROR = 3;

    /**
     * The values 1 and 2 sit in separate bits, so a constructor mask of 3 names both content
     * types. This class stores the mask as given and never tests its bits.
     */
    public static final int CONTENT_TYPE_MAIN = 1;
    public static final int CONTENT_TYPE_AD = 2;

    /**
     * UNINITIALIZED is the starting value; buffer and seek starts move to LOADING, and their
     * completions, initialization, completion and errors move to NOT_LOADING.
     */
    public static final int LOAD_STATE_UNINITIALIZED = 0;
    public static final int LOAD_STATE_NOT_LOADING = 1;
    public static final int LOAD_STATE_LOADING = 2;

    /**
     * Typical path: PRE_PLAY when initialized without play intent, STARTING once play is
     * requested, PLAYING after a frame arrives while the player plays, then PAUSED, POST_PLAY on
     * completion or ERROR on failure.
     */
    public static final int PLAY_STATE_UNINITIALIZED = 0;
    public static final int PLAY_STATE_PRE_PLAY = 1;
    public static final int PLAY_STATE_STARTING = 2;
    public static final int PLAY_STATE_PLAYING = 3;
    public static final int PLAY_STATE_PAUSED = 4;
    public static final int PLAY_STATE_POST_PLAY = 5;
    public static final int PLAY_STATE_ERROR = 6;

    /**
     * Read only by updateCaptioningState, and only while the sink is connected and the content has
     * captions; otherwise captions are off whatever the mode.
     */
    public static final int CAPTIONS_SYSTEM = 0;
    public static final int CAPTIONS_MUTED = 1;
    public static final int CAPTIONS_MUTED_OR_SYSTEM = 2;
    public static final int CAPTIONS_ON = 3;
    public static final int CAPTIONS_OFF = 4;

    public static final String TAG = "VideoSink";


    /**
     * onFrame asks this presentation's player whether it is playing before it handles a frame; the
     * constructor also takes its Context.
     */
    public VideoPresentation mPresentation;
    /**
     * Optional; every use is guarded by a null check.
     */
    public VideoPresentationInstrumentationListener mInstrumentationListener;

    /**
     * Changed through setPlaybackSurface, which also moves mSurfaceListener, or emptied by
     * removeSurfaceForTransition.
     */
    public PlaybackSurface mPlaybackSurface;
    /**
     * Set by transitionSurfaceFrom and cleared by the next onConnected, which then keeps the
     * states copied from the source sink instead of reading the transport.
     */
    public boolean mTransitionedSurface = false;

    /**
     * Written through setConnected. While false, updateAudioState does nothing and
     * updateCaptioningState forces captions off.
     */
    public boolean mConnected;

    public TransportController mTransportController;
    public ContentController mContentController;
    public CueListener mCueListener;
    public SystemCaptioningSupport mSystemCaptioningSupport;
    /**
     * Set when playback starts (onPlaying, or onConnected with a playing transport). The first
     * frame seen while the player plays clears it and promotes STARTING or PAUSED to PLAYING.
     */
    public boolean mWaitingForFirstFrame = false;
    /**
     * Holds one of the CAPTIONS_* values; the default follows the system caption setting.
     */
    public int mSinkCaptionsEnablement = CAPTIONS_SYSTEM;
    /**
     * Result of the last updateCaptioningState, written only through internalSetCaptionsEnabled.
     */
    public boolean mCaptionsEnabled = false;

    /**
     * Iteration runs over a snapshot, so a listener may register or unregister during a callback
     * without breaking the loop; adding the same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    /**
     * The relays are inner classes bound to this sink; the getters below hand them to the player
     * so its events reach this sink.
     */
    public MetaDataRelay mMetaDataRelay = new MetaDataRelay();
    public PlaybackEventRelay mPlaybackEventRelay = new PlaybackEventRelay();
    public QosEventRelay mQosEventRelay = new QosEventRelay();

    public int mPlayState = PLAY_STATE_UNINITIALIZED;
    public FallbackImageRequestListener fallbackImageRequestListener;

    /**
     * The exists flag only goes to instrumentation; updateCaptioningState reads availability from
     * the ContentController itself.
     */
    public class MetaDataRelay extends VideoMetadataListener.Base {
        @Override
        public void onClosedCaptionsAvailable(final boolean exists) {
            super.onClosedCaptionsAvailable(exists);
            updateCaptioningState();

            if (mInstrumentationListener != null) {
                mInstrumentationListener.isClosedCaptionAvailable(exists);
            }
        }
    }

    /**
     * Every override calls super first, so the dispatcher's own listeners hear the event before
     * this sink changes state.
     */
    public class PlaybackEventRelay extends PlayerListener.PlayerListenerDispatcher {
        @Override
        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();
            // During a retry the sink shows loading while the play state records the error.
            enterLoadingState(VideoSink.LOAD_STATE_LOADING);
            enterPlayState(VideoSink.PLAY_STATE_ERROR);
        }

        @Override
        public void onFrame() {
            super.onFrame();
            // The subclass hook runs for every frame, even when the check below returns early.
            VideoSink.this.onFrame();
            // Frames are only handled once the player reports that it is playing.
            if (getPresentation() != null && getPresentation().getPlayer() != null
                    && !(getPresentation().getPlayer().isPlaying())) {
                return;
            }

            // If the presentation or its player is null, the check above does not return, so the
            // frame is handled. Example: onPlaying sets STARTING and the flag; the next frame
            // while playing gives PLAYING and clears the flag.
            if (mWaitingForFirstFrame) {
                mWaitingForFirstFrame = false;
                if (getPlayState() == VideoSink.PLAY_STATE_STARTING || getPlayState() == VideoSink.PLAY_STATE_PAUSED) {
                    enterPlayState(VideoSink.PLAY_STATE_PLAYING);
                }
            } else if(getPlayState() == VideoSink.PLAY_STATE_STARTING && getPlaceholderImage() == null) {
                enterPlayState(VideoSink.PLAY_STATE_PLAYING);
            }
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // A null transport falls through to PRE_PLAY; playing or autoplay gives STARTING, and
            // paused gives PAUSED.
            final TransportController transport = getTransportController();

            if (transport != null && (transport.isPlaying() || transport.willPlayWhenReady())) {
                enterPlayState(VideoSink.PLAY_STATE_STARTING);
            } else if (transport != null && transport.isPaused()) {
                enterPlayState(VideoSink.PLAY_STATE_PAUSED);
            } else {
                enterPlayState(VideoSink.PLAY_STATE_PRE_PLAY);
            }

            // Called after the play state is set, so listeners see the play change before loading
            // ends.
            enterLoadingState(VideoSink.LOAD_STATE_NOT_LOADING);
        }

        @Override
        public void onPrepared() {
            super.onPrepared();

            // Captions are worked out again against the current content controller before the play
            // state is settled.
            updateCaptioningState();

            TransportController transport = getTransportController();
            if (transport != null) {
                // With autoplay the state is left as it is here; onPreparing has already set
                // STARTING for that case.
                if (!transport.willPlayWhenReady()) {
                    enterPlayState(VideoSink.PLAY_STATE_PAUSED);
                }
            }
        }

        @Override
        public void onPreparing() {
            super.onPreparing();
            TransportController transport = getTransportController();
            if (transport != null) {
                // Without autoplay the play state stays unchanged while preparing.
                if (transport.willPlayWhenReady()) {
                    enterPlayState(VideoSink.PLAY_STATE_STARTING);
                }
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();

            // PLAYING and PAUSED are kept; any other state, such as PRE_PLAY, POST_PLAY or ERROR,
            // moves to STARTING. The flag is set in every case, so the next playing frame finishes
            // the move, e.g. PAUSED then frame gives PLAYING.
            if (getPlayState() != VideoSink.PLAY_STATE_PLAYING && getPlayState() != VideoSink.PLAY_STATE_PAUSED) {
                enterPlayState(VideoSink.PLAY_STATE_STARTING);
            }
            mWaitingForFirstFrame = true;
        }

        @Override
        public void onPaused() {
            super.onPaused();
            // PRE_PLAY, POST_PLAY and ERROR are kept, so a pause event after completion or failure
            // does not hide that outcome.
            if (getPlayState() == VideoSink.PLAY_STATE_PLAYING || getPlayState() == VideoSink.PLAY_STATE_STARTING) {
                enterPlayState(VideoSink.PLAY_STATE_PAUSED);
            }
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            // Loading is cleared before POST_PLAY, so listeners get the loading change first.
            enterLoadingState(VideoSink.LOAD_STATE_NOT_LOADING);
            enterPlayState(VideoSink.PLAY_STATE_POST_PLAY);
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String error, String message) {
            super.onPlaybackFatalErrorEncountered(error, message);
            enterLoadingState(VideoSink.LOAD_STATE_NOT_LOADING);
            enterPlayState(VideoSink.PLAY_STATE_ERROR);
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String error, String message) {
            super.onPlaybackNonFatalErrorEncountered(error, message);
            // Error code 50 causes no state change.
            if ("50".equalsIgnoreCase(error)) return;

            // Every other non-fatal code changes sink state exactly as a fatal error does.
            enterLoadingState(VideoSink.LOAD_STATE_NOT_LOADING);
            enterPlayState(VideoSink.PLAY_STATE_ERROR);
        }

        @Override
        public void onPlayIncomplete(MediaItem mediaItem, BreakItem error) {
            // Forwarded only; the sink's states do not change.
            super.onPlayIncomplete(mediaItem, error);
        }
    }

    /**
     * Buffering and seeking both drive the loading state and never touch the play state. Loading
     * is a single value, not a count, so any completion sets NOT_LOADING even if another start is
     * still pending.
     */
    public class QosEventRelay extends BufferListener.BufferListenerDispatcher {
        @Override
        public void onBufferStart() {
            super.onBufferStart();
            enterLoadingState(LOAD_STATE_LOADING);
        }

        @Override
        public void onBufferComplete() {
            super.onBufferComplete();
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        @Override
        public void onSeekStart(long playheadTime, long seekTime) {
            super.onSeekStart(playheadTime, seekTime);
            enterLoadingState(LOAD_STATE_LOADING);
        }

        @Override
        public void onSeekComplete(long seekTime) {
            super.onSeekComplete(seekTime);
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }
    }

    public int mContentMask;
    public int mLoadState = LOAD_STATE_UNINITIALIZED;

    public int mCastState = CAST_STATE_UNINITIALIZED;
    public VideoSink contentSink = null;

    /**
     * Pushed to the content controller while connected. A level of exactly 0 counts as muted for
     * the MUTED caption modes.
     */
    public float mAudioFader = 1f;
    /**
     * The requested mute. The caption modes read the content controller's isMuted, which
     * updateAudioState sets from this field before it works out captions again.
     */
    public boolean isMuted = false;
    /**
     * Integer scale types are converted to and from ImageView.ScaleType through ScalableViewUtils
     * (convertMeasuredScaleType and convertImageScaleType).
     */
    public int mVideoScaleType = 4;
    /**
     * Only stored and returned here; unlike the video scale type it is not pushed to the surface.
     */
    public int mImageScaleType = 6;

    /**
     * One shared instance, so setPlaybackSurface and removeSurfaceForTransition can remove the
     * very object they added. Only will-be-destroyed and validity events are passed on.
     */
    public final PlaybackSurface.Listener mSurfaceListener = new PlaybackSurface.Listener() {
        @Override
        public void onSurfacesCreated(Surface[] surfaces) {
        }

        @Override
        public void onSurfacesUpdated(Surface[] surfaces) {
        }

        @Override
        public void onSurfacesDestroyed(Surface[] surfaces) {
        }

        @Override
        public void onSurfacesWillBeDestroyed(Surface[] surfaces) {
            onSurfaceWillBeDestroyed();
        }

        @Override
        public void onValidityChanged(boolean valid) {
            onSurfaceValidityChanged(valid);
        }
    };

    /**
     * videoPresentation must not be null, since its context is read right away.
     */
    public VideoSink(int contentTypeMask, VideoPresentation videoPresentation) {
        mContentMask = contentTypeMask;
        mPresentation = videoPresentation;
        // An override of createSystemCaptioningSupport runs here, before any subclass constructor
        // body, so it must not rely on subclass fields.
        mSystemCaptioningSupport = createSystemCaptioningSupport(videoPresentation.getContext());
    }

    public void onSurfaceWillBeDestroyed() {
        final CopyOnWriteArraySet<Listener> listeners = mListeners;
        for (final Listener l : listeners) {
            // Listeners get the surface while it is still attached, before it goes away.
            l.onWillLoseSurface(this, mPlaybackSurface);
        }
    }

    /**
     * Empty here; subclasses override it to react when the surface becomes valid or invalid.
     */
    public void onSurfaceValidityChanged(boolean isValid) {
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Detaches the surface from this sink so that it can be handed
     * over to another sink.
     * @return The detached surface, or null if there was none
     */
    public PlaybackSurface removeSurfaceForTransition() {
        PlaybackSurface shunt = null;

        if (mPlaybackSurface != null) {
            // The listener is removed first, so this sink stops reacting to the surface once
            // another sink owns it.
            mPlaybackSurface.removeListener(mSurfaceListener);
            mPlaybackSurface.detach();
            shunt = mPlaybackSurface;
            // Nulling the field means a later clearPlaybackSurface or destroy on this sink leaves
            // the handed-over surface alone.
            mPlaybackSurface = null;
        }

        return shunt;
    }

    public boolean unregisterListener(Listener listener) {
        // True only if the listener was registered.
        return mListeners.remove(listener);
    }

    public abstract View getContainer();

    public ImageView.ScaleType getVideoScaleType() {
        // Converts the stored integer with ScalableViewUtils; the integer itself is available from
        // getMeasuredVideoScaleType.
        return ScalableViewUtils.convertMeasuredScaleType(mVideoScaleType);
    }

    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        // Converts and delegates, so the int overload is the one place that pushes to the surface.
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setVideoScaleType(int scaleType) {
        mVideoScaleType = scaleType;

        // Applied at once if a surface is attached; otherwise setPlaybackSurface applies the
        // stored value when a surface arrives.
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setVideoScaleType(mVideoScaleType);
        }
    }

    public int getMeasuredVideoScaleType() {
        return mVideoScaleType;
    }

    public ImageView.ScaleType getImageScaleType() {
        return ScalableViewUtils.convertMeasuredScaleType(mImageScaleType);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        // Converted through ScalableViewUtils and stored as the int the getters read.
        setImageScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setImageScaleType(int scaleType) {
        mImageScaleType = scaleType;
    }

    public int getMeasuredImageScaleType() {
        return mImageScaleType;
    }

    public void setFallbackImageRequestListener(FallbackImageRequestListener fallbackImageRequestListener) {
        this.fallbackImageRequestListener = fallbackImageRequestListener;
    }

    public abstract void setPlaceholderImage(Bitmap placeholder);

    public void setFallbackPlaceholderImage(Bitmap placeholder) {
        setFallbackPlaceholderImage(placeholder, false);
    }

    public abstract void setFallbackPlaceholderImage(Bitmap placeholder, boolean isDefaultImageFallback);

    public abstract Bitmap getFallbackPlaceholderImage();

    public abstract Bitmap getPlaceholderImage();

    /**
     * When disconnected the values are only held; onConnected calls this again to apply them.
     * Fader and mute are pushed before captions because the MUTED modes read them.
     */
    private void updateAudioState() {
        if (isConnected()) {
            getContentController().setAudioFaderLevel(mAudioFader);
            getContentController().setMuted(isMuted);
            updateCaptioningState();
        }
    }

    public void setAudioFaderLevel(float level) {
        // Exact float comparison: setting the same level again skips the push.
        if (mAudioFader != level) {
            mAudioFader = level;
            updateAudioState();
        }
    }

    public float getAudioFaderLevel() {
        return mAudioFader;
    }

    public void setMuted(boolean muted) {
        // No equality check, so every call pushes mute again while connected.
        isMuted = muted;
        updateAudioState();
    }

    public boolean getIsMuted() {
        return isMuted;
    }

    /**
     * True only with an attached surface that reports itself valid.
     */
    public boolean isSurfaceVisible() {
        final PlaybackSurface stageSurface = getPlaybackSurface();
        return stageSurface != null && stageSurface.isValid();
    }

    public abstract void applyMultiAudioTracks(List<MediaTrack> mediaTrackList);

    public abstract void applySavedState(YVideoState savedState);

    public boolean getCaptionsEnabled() {
        return mCaptionsEnabled;
    }

    /**
     * Any int is accepted; a value outside the CAPTIONS_* constants leaves captions disabled.
     */
    public void setCaptioningMode(int mode) {
        mSinkCaptionsEnablement = mode;
        updateCaptioningState();
    }

    public SystemCaptioningListener createSystemCaptioningListener() {
        return new SystemCaptioningListener();
    }

    /**
     * Both factories are overridable; this one is called from the constructor.
     */
    public SystemCaptioningSupport createSystemCaptioningSupport(Context context) {
        return new SystemCaptioningSupport(context, createSystemCaptioningListener());
    }


    /**
     * Only changes to the enabled flag affect the sink; locale, style and font-scale changes are
     * ignored here.
     */
    public class SystemCaptioningListener implements SystemCaptioningSupport.Listener {
        @Override
        public void onEnabledChanged(boolean enabled) {
            // Sink captions are worked out again before instrumentation gets the system flag,
            // which may differ from the sink's own result.
            updateCaptioningState();

            if (mInstrumentationListener != null) {
                mInstrumentationListener.isClosedCaptionEnabled(enabled);
            }
        }

        @Override
        public void onLocaleChanged(final Locale locale) {

        }

        @Override
        public void onUserStyleChanged(final CaptionStyleCompat userStyle) {

        }

        @Override
        public void onFontScaleChanged(final float fontScale) {

        }
    }

    /**
     * Reports the system setting to instrumentation without working out sink captions again; does
     * nothing without a listener.
     */
    public void updateWithInitialCaptionSetting() {
        if (mInstrumentationListener != null && getSystemCaptioningSupport() != null) {
            mInstrumentationListener.isClosedCaptionEnabled(getSystemCaptioningSupport().isEnabled());
        }
    }

    /**
     * Needs a non-null content controller while connected. Example: mode MUTED with fader 0 gives
     * enabled; fader 0.5 and an unmuted controller give disabled; any mode while disconnected
     * gives disabled.
     */
    public void updateCaptioningState() {
        boolean enabled;
        if (isConnected()) {
            enabled = false;
            ContentController contentControl = getContentController();
            if (contentControl.hasCaptions()) {
                switch (mSinkCaptionsEnablement) {
                    case CAPTIONS_MUTED:
                        enabled = mAudioFader == 0 || getContentController().isMuted();
                        break;
                    case CAPTIONS_MUTED_OR_SYSTEM:
                        enabled = mSystemCaptioningSupport.isEnabled()
                                || mAudioFader == 0
                                || getContentController().isMuted();
                        break;
                    case CAPTIONS_ON:
                        enabled = true;
                        break;
                    case CAPTIONS_OFF:
                        enabled = false;
                        break;
                    case CAPTIONS_SYSTEM:
                        enabled = mSystemCaptioningSupport.isEnabled();
                        break;
                    default:
                        String.format("Unsupported mSinkCaptionsEnablement=%d in updateCaptioningState()", mSinkCaptionsEnablement);
                        break;
                }
            }
            internalSetCaptionsEnabled(enabled);
        } else {
            internalSetCaptionsEnabled(false);
        }

    }

    /**
     * Returns true only when the stored value changes, e.g. false to true; calling again with the
     * same value returns false. Nothing else is notified here.
     */
    public boolean internalSetCaptionsEnabled(final boolean enabled) {
        if (mCaptionsEnabled != enabled) {
            mCaptionsEnabled = enabled;
            return true;
        }
        return false;
    }

    /**
     * Asked for a fallback image when a sink has no placeholder image to show.
     */
    public interface FallbackImageRequestListener {
        void onFallbackImageRequested();
    }

    /**
     * Receives connection, play state, loading state and surface changes of a sink.
     */
    public interface Listener {
        void onConnected(final VideoSink videoSink);

        void onDisconnected(final VideoSink videoSink);

        void onPlayStateChanged(final VideoSink videoSink, int newState, int oldState);

        void onLoadingStateChanged(final VideoSink videoSink, int newState, int oldState);

        void onWillLoseSurface(final VideoSink videoSink, final PlaybackSurface surface);

        void onMultiAudioTrackClicked();

        /**
         * Empty implementations so a listener can override only the callbacks it needs.
         */
        class Base implements Listener {
            @Override
            public void onConnected(final VideoSink videoSink) {

            }

            @Override
            public void onDisconnected(final VideoSink videoSink) {

            }

            @Override
            public void onPlayStateChanged(final VideoSink videoSink, int newState, int oldState) {

            }

            @Override
            public void onLoadingStateChanged(final VideoSink videoSink, int newState, int oldState) {

            }

            @Override
            public void onWillLoseSurface(final VideoSink videoSink, final PlaybackSurface surface) {

            }

            @Override
            public void onMultiAudioTrackClicked() {

            }
        }
    }

    /**
     * This getter and getMetadataRelay return the same object under two types, and the playback
     * and QoS getter pairs below do the same.
     */
    public VideoMetadataListener getMetadataInterface() {
        return mMetaDataRelay;
    }

    public VideoMetadataListener.Base getMetadataRelay() {
        return mMetaDataRelay;
    }

    public PlayerListener getPlaybackEventInterface() {
        return mPlaybackEventRelay;
    }

    public PlayerListener.PlayerListenerDispatcher getPlaybackEventRelay() {
        return mPlaybackEventRelay;
    }

    public StallListener getPlaytimeInterface() {
        return null;
    }

    public BufferListener getQoSEventInterface() {
        return mQosEventRelay;
    }

    public BufferListener.BufferListenerDispatcher getQosEventRelay() {
        return mQosEventRelay;
    }

    /**
     * Did we signal that our connection is "valid?"
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Callbacks fire only on a real change; calling twice with the same value does nothing.
     */
    public void setConnected(boolean connected) {
        if (mConnected != connected) {
            mConnected = connected;
            if (connected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
    }

    public CopyOnWriteArraySet<Listener> getSinkListeners() {
        // Returns the live set, so changes made through it affect this sink.
        return mListeners;
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    public SystemCaptioningSupport getSystemCaptioningSupport() {
        return mSystemCaptioningSupport;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public boolean isCasting() {
        return mCastState == CAST_STATE_CASTING;
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public int getLoadingState() {
        return mLoadState;
    }

    public int getAcceptedContentTypes() {
        return mContentMask;
    }

    /**
     * Transitions to the given loading state.
     *
     * @param state The new loading state.
     */
    public void enterLoadingState(final int state) {
        int prevState = mLoadState;
        // Equal states are dropped, e.g. two buffer starts in a row give a single LOADING
        // notification.
        if (state == prevState) {
            return;
        }
        mLoadState = state;
        onLoadingStateChanged(state, prevState);
    }

    /**
     * Transitions to the new play state.
     *
     * @param newState The new play state.
     */
    public void enterPlayState(final int newState) {
        final int prevState = mPlayState;

        if (newState == prevState) {
            return;
        }

        // The field is updated before listeners run, so getPlayState inside a callback returns the
        // new state.
        mPlayState = newState;
        onPlayStateChanged(newState, prevState);
    }

    public void onLoadingStateChanged(final int newState, final int prevState) {
        final CopyOnWriteArraySet<Listener> listeners = mListeners;
        // Listeners run in registration order, since the set keeps insertion order.
        for (final Listener l : listeners) {
            l.onLoadingStateChanged(this, newState, prevState);
        }
    }

    public void onPlayStateChanged(final int newState, final int prevState) {
        final CopyOnWriteArraySet<Listener> listeners = mListeners;
        for (final Listener l : listeners) {
            l.onPlayStateChanged(this, newState, prevState);
        }
    }

    public void onFrame() {
        // Subclasses may override.
    }

    public void setTransportController(TransportController transportController) {
        mTransportController = transportController;
    }

    public TransportController getTransportController() {
        return mTransportController;
    }

    public void setContentController(ContentController player) {
        mContentController = player;
    }

    public void setContentSink(VideoSink sink) {
        contentSink = sink;
    }

    public void setInstrumentationListener(final VideoPresentationInstrumentationListener inListener) {
        mInstrumentationListener = inListener;
    }

    public VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    public void setCueListener(final CueListener cueListener) {
        this.mCueListener = cueListener;
    }

    public CueListener getCueListener() {
        return mCueListener;
    }

    /**
     * Listeners hear about the connection before the play state is worked out.
     */
    public void onConnected() {
        final CopyOnWriteArraySet<Listener> listeners = mListeners;
        for (final Listener l : listeners) {
            l.onConnected(this);
        }

        final TransportController transport = getTransportController();
        // The check order matters: a transitioned surface keeps the copied state, then a nonzero
        // error code, paused, playing and autoplay follow. A transport reporting both paused and
        // playing gives PAUSED. Outside the transition case the transport must not be null.
        if (mTransitionedSurface) {
            mTransitionedSurface = false;
        } else if (transport.getErrorCode() != 0) {
            enterPlayState(PLAY_STATE_ERROR);
        } else if (transport.isPaused()) {
            enterPlayState(PLAY_STATE_PAUSED);
        } else if (transport.isPlaying()) {
            enterPlayState(PLAY_STATE_STARTING);
            mWaitingForFirstFrame = true;
        } else if (transport.willPlayWhenReady()) {
            enterPlayState(PLAY_STATE_STARTING);
        } else {
            enterPlayState(PLAY_STATE_PRE_PLAY);
        }

        // updateAudioState already works out captions; the second call finds the same value and
        // changes nothing.
        updateAudioState();
        updateCaptioningState();
    }

    public void onDisconnected() {
        final CopyOnWriteArraySet<Listener> listeners = mListeners;
        for (final Listener l : listeners) {
            l.onDisconnected(this);
        }
        // Runs after mConnected is false, so captions are forced off.
        updateCaptioningState();
    }

    public VideoPresentation getPresentation() {
        return mPresentation;
    }

    /**
     * Passes the host lifecycle on to system caption monitoring; onPause does the same.
     */
    public void onResume() {
        mSystemCaptioningSupport.onResume();
    }

    public void onPause() {
        mSystemCaptioningSupport.onPause();
    }

    /**
     * Clearing the surface first removes the surface listener; then listeners are dropped so no
     * later callbacks reach them, and the playback relay is torn down.
     */
    public void destroy() {
        clearPlaybackSurface();
        mSystemCaptioningSupport.destroy();
        mListeners.clear();
        mPlaybackEventRelay.destroy();
    }

    public void hidePlaceholder() {
    }

    public void clearPlaybackSurface() {
        setPlaybackSurface(null);
    }

    /**
     * Moves mSurfaceListener from the old surface to the new one and applies the stored video
     * scale type. Passing null only unhooks the old surface; it does not detach it the way
     * removeSurfaceForTransition does.
     */
    public void setPlaybackSurface(PlaybackSurface surface) {
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeListener(mSurfaceListener);
        }

        mPlaybackSurface = surface;

        if (mPlaybackSurface != null) {
            mPlaybackSurface.addListener(mSurfaceListener);
            mPlaybackSurface.setVideoScaleType(mVideoScaleType);
        }
    }

    public int getCastState() {
        return mCastState;
    }

    // Returns the attached sink at the given index
    public abstract VideoSink getAttachedSink(final int type);

    /**
     * Convenience method to set or change the ad sink.
     * @param adSink The ad sink.
     */
    public abstract void setAdSink(final VideoSink adSink);

    /**
     * Transfers the surface of a sink to the contents of this sink.
     *
     * @param from The sink to take the surface from.
     */
    public void transitionSurfaceFrom(final VideoSink from) {
        // Preserve surface
        mTransitionedSurface = true;
        // The source sink loses its surface and surface listener; if it had none, shunt is null
        // and this sink ends up with none.
        PlaybackSurface shunt = from.removeSurfaceForTransition();

        // Copy forward
        enterLoadingState(from.getLoadingState());
        // Copying through enterLoadingState and enterPlayState notifies this sink's listeners only
        // for values that differ; the source sink's own states stay as they were.
        enterPlayState(from.getPlayState());

        // The surface is attached after the states are copied, and the source's placeholder image
        // is carried over through the subclass setter.
        setPlaybackSurface(shunt);
        setPlaceholderImage(from.getPlaceholderImage());
    }
}
