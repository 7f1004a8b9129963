/*
 * Binds video presentations and players to host FrameLayouts and decides, on each frame update,
 * which presentation should start, load, pause, pop out or pop back. Callers tag a host with
 * InputOptions and a media item through startManagingPresentation. setupContainer then builds an
 * inner layout, creates the presentation and adds listeners that bind a player on attach and
 * dispose it on detach. Network, display and setting changes call presentationsAreDirty, which
 * posts one Choreographer callback that runs doUpdatePresentations. onResume and onPause gate that
 * work and the broadcast and display monitoring, while playback state is saved to and restored
 * from a YVideoStateCache.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.MetaDataResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.dratemex.mobile.client.android.player.ui.widget.AspectRatioFrameLayout;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.util.DebugOverlayShowHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import app.log.TinyLoggerHub;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import player.ui.controls.AspectRatioFrameLayout2;
import app.display.DisplayChecker;
import video.player.config.FeatureManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

/**
 * Class that manages autoplay state and propagates that state into one or more
 * {@link VideoPresentation} instances.
 * @param <PresentationType> The {@link VideoPresentation} type
 */
public abstract class AutoPlayManager<PresentationType extends VideoPresentation> {

    public static final String TAG = AutoPlayManager.class.getSimpleName();

    /** Auto play network preferences. */
    public static final int AUTOPLAY_NEVER     = 0;
    /**
     * Autoplay needs a connected Wi-Fi network that the system does not report as metered (see
     * isAutoplayActiveWhenEnabled).
     */
    public static final int AUTOPLAY_WIFI_ONLY = 1;
    /**
     * Autoplay needs only a connected network of any type.
     */
    public static final int AUTOPLAY_ALWAYS    = 2;
    /**
     * isViewInContainer requires the visible fraction to exceed this strictly on both axes; for
     * example 700 of 1000 rows visible gives 0.7 and fails, while 701 passes.
     */
    public static final float MIN_PERCENTAGE_VISIBLE = 0.7f;

    /**
     * Supplies the pop-out video id and the previous-presentation checks used on attach, detach
     * and in each update pass; the two-argument constructor takes it from the SDK singleton.
     */
    public final PopOutManager popOutManager;

    /**
     * We store {@link YVideoToolbox} state whenever changing {@link YVideoToolbox}
     * instances between views in the caller, so that playback for a video can
     * be restored the next time it appears in any active view.
     */
    public final YVideoStateCache mStateCache;
    /**
     * True only when the constructor created the cache itself; onDestroy then evicts every entry,
     * while a cache passed in by the caller is left intact.
     */
    public boolean                              mStateCacheIsOwned;

    /**
     * Nothing in this class assigns it, yet the constructor calls register on it right after the
     * injection call, so that injection must set it; onDestroy unregisters this manager.
     */
    public AutoPlayManagerRegistry autoPlayManagerRegistry;

    /** Base Context to use. */
    public final Context mContext;

    /**
     * Only stored and returned by setContainer and getContainer; the per-presentation hosts are
     * tracked through view tags instead.
     */
    public View mContainer;

    /**
     * Monitor network and volume changes
     */
    public ConnectivityAndAudioMonitor                    mConnectivityAndAudioMonitor;
    public final CastPopoutManager mCastPopoutManager;
    /**
     * Used only by getVideoMetadata; nothing in this class assigns it.
     */
    public SapiService       mSapiService;

    /**
     * Registered for two broadcast actions in startMonitoring and removed in stopMonitoring, so it
     * only receives while the manager is resumed.
     */
    public class ConnectivityAndAudioMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Refreshes the cached network info that isAutoplayActiveWhenEnabled prefers over
                // a fresh ConnectivityManager query, notifies each strongly held player, then
                // schedules a pass because the network preference may now allow or forbid
                // autoplay.
                mCurrentNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                for (PresentationType vp:getPresentations().iteratorStrong()) {
                    if (vp.getPlayer() != null) {
                        vp.getPlayer().onNetworkChanged();
                    }
                }
                presentationsAreDirty();
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The stream type defaults to -1 so a missing extra never matches
                    // STREAM_MUSIC; only music-stream volume changes are forwarded to players.
                    int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    int currentVolume = extras.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        // Walks the weak references directly, skipping entries whose presentation
                        // was collected or has no player; no update pass is scheduled for volume
                        // changes.
                        for (WeakReference<PresentationType> videoLayout : mPresentations) {
                            if (videoLayout != null && videoLayout.get() != null && videoLayout.get().getPlayer() != null) {
                                videoLayout.get().getPlayer().onSystemVolumeChanged(currentVolume);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Neither manager is assigned in this class; both must be set before onResume, because
     * startMonitoring dereferences them.
     */
    public DisplayManager mDisplayManager;
    /**
     * Registered with mDisplayManager only while resumed; its callbacks set and clear isMirroring.
     */
    public DisplayMonitor displayMonitor;
    public ConnectivityManager mConnectivityManager;
    public OrientationEventListener orientationEventListener;
    /**
     * Must be non-null whenever isAutoplayActive runs with overrideAccessibility false; when the
     * override is true, the short-circuit in isAccessibilityEnabled never reads it.
     */
    public AccessibilityManager accessibilityManager;
    /**
     * Answers isPopOutEnabled and isCastEnabled, which every update pass and every
     * updatePresentationActiveState call consult.
     */
    public FeatureManager featureManager;

    /**
     * Network connectivity settings
     */
    public NetworkInfo mCurrentNetworkInfo;

    /**
     * External display is connected or not
     */
    public boolean isMirroring;

    /**
     * Collection of Presentations that we're managing.
     */
    public final WeakCopyOnWriteList<PresentationType> mPresentations;
    /**
     * Presentations registered through addCachedPresentation whose player can be taken over when a
     * host with a matching unique id or video UUID attaches; cleared in onDestroy.
     */
    public final WeakCopyOnWriteList<VideoPresentation> mCachedPresentations;

    /**
     * Sdk media item delegate.
     */
    public MediaItemDelegate mSapiMediaItemDelegate;

    /**
     * Whether we're resumed.
     */
    public boolean mIsActive;

    /**
     * Set on detach to whether the debug overlay was showing, so the next attach re-shows it only
     * if an orientation change has also set the helper flag.
     */
    public boolean mVisible = false;

    /**
     * Whether autoplay is enabled.
     */
    public boolean mAutoplayEnabled;

    /**
     * The network autoplay preference, one of
     * {@link #AUTOPLAY_ALWAYS}, {@link #AUTOPLAY_WIFI_ONLY}, or
     * {@link #AUTOPLAY_NEVER}.
     */
    @AutoPlayPreference
    public int                                 mAutoplayNetworkPreference;

    /**
     * Whether the callback has been posted.
     */
    public boolean mCallbackIsPosted;

    /**
     * Choreographer callback function that is posted when {@link #presentationsAreDirty} is called.
     */
    public Choreographer.FrameCallback mUpdateCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long l) {
            // Clearing the flag before the update lets doUpdatePresentations call
            // presentationsAreDirty and post a fresh callback for the next frame; with the order
            // reversed those re-posts would be dropped.
            mCallbackIsPosted = false;
            doUpdatePresentations();
        }
    };

    /**
     * Extra instrumentation parameters which must be applied to
     * each presentation we create.
     */
    public Map<String, Object> mInstrumentationExtras = null;

    /**
     * Extra instrumentation parameters which are inherited from the Parent.
     */
    public Map<String, Object> mParentInstrumentationExtras = null;

    /**
     * Reused by isViewInContainer, so each visibility check writes into the same Rect instead of
     * allocating one.
     */
    public final Rect                            visibilityRect = new Rect();
    /**
     * Rebuilt on every update pass; collects presenting, ready-to-load presentations that were not
     * chosen to start, of which only the first is loaded.
     */
    public final ArrayList<VideoPresentation> tmpPresoList = new ArrayList<>();

    /**
     * Walks up from the view through its parents until one carries an options tag holding a Pair,
     * and returns that Pair's first element; it stops with null at the first parent that is not a
     * View. This lets it find the options from a presentation's container nested inside the tagged
     * host.
     */
    public static InputOptions findInputOptions(View view) {
        while(view != null) {
            Object tagObject = view.getTag(R.id.autoplay_manager_options_tag_key);
            if(tagObject instanceof Pair) {
                return (InputOptions) ((Pair) tagObject).first;
            } else if(view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                view = null;
            }
        }
        return null;
    }

    public AutoPlayManager(Context context) {
        // A null cache makes the manager create and own its state cache.
        this(context, null);
    }

    public AutoPlayManager(Context context, YVideoStateCache stateCache) {
        // Uses the SDK singleton's pop-out and cast managers.
        this(context, stateCache, YVideoSdk.getInstance().getPopOutManager(),
             YVideoSdk.getInstance().getCastPopoutManager());
    }


    public AutoPlayManager(Context context, YVideoStateCache stateCache, PopOutManager popOutManager, CastPopoutManager castPopoutManager) {

        mIsActive = false;
        mVisible = false;
        isMirroring = false;

        mContext = context;
        this.popOutManager = popOutManager;
        mCastPopoutManager = castPopoutManager;
        mAutoplayEnabled = true;
        mAutoplayNetworkPreference = AUTOPLAY_NEVER;

        mPresentations = new WeakCopyOnWriteList<>();
        mCachedPresentations = new WeakCopyOnWriteList<>();
        mConnectivityAndAudioMonitor = new ConnectivityAndAudioMonitor();
        mCallbackIsPosted = false;

        // A null cache gives this manager a fresh cache that onDestroy will evict; a cache passed
        // in is only read and written.
        if (stateCache == null) {
            mStateCacheIsOwned = true;
            mStateCache = new YVideoStateCache();
        } else {
            mStateCache = stateCache;
        }
        // The raw-type double cast is needed because Java does not allow casting
        // AutoPlayManager<PresentationType> directly to AutoPlayManager<VideoPresentation>.
        getVideoSdkInstance().component()
                .injectInAutoPlayManager((AutoPlayManager<VideoPresentation>) (AutoPlayManager) this);
        autoPlayManagerRegistry.register(this);

        displayMonitor = new DisplayMonitor();
        // Only flags the debug-overlay helper; it is enabled in onResume and disabled in onPause,
        // and the flag is consumed by the next attach when mVisible is true.
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                DebugOverlayShowHelper.setShowOnlyForOrientationChange(true);
            }
        };
    }

    public void setContainer(View container) {
        mContainer = container;
    }

    public View getContainer() {
        return mContainer;
    }

    /**
     * presentationsAreDirty posts its update callback through this method, so overriding it
     * changes where update passes are scheduled.
     */
    @SuppressLint("NewApi")
    public Choreographer getChoreographer() {
        return Choreographer.getInstance();
    }

    /**
     * Touch exploration suppresses autoplay unless overrideAccessibility is set.
     */
    private boolean isAccessibilityEnabled() {
        return !overrideAccessibility && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Set through setOverrideAccessibility; when true, touch exploration no longer blocks
     * autoplay.
     */
    public boolean overrideAccessibility;

    public Context getContext() {
        return mContext;
    }

    public WeakCopyOnWriteList<PresentationType> getPresentations() {
        return mPresentations;
    }

    /**
     * Threshold read by isViewInContainer; a subclass can override it to change how much of a
     * container must show.
     */
    public float getMinPercentVisible() {
        return MIN_PERCENTAGE_VISIBLE;
    }

    /**
     * True only when the container is attached, has a parent, is shown with all its ancestors
     * visible, and exceeds the minimum visible fraction on both axes; the checks run in that order
     * and the first failure returns false.
     */
    public boolean shouldPresentationPlay(PresentationType presentation) {
        View container = presentation.getContainer();
        if(!ViewCompat.isAttachedToWindow(container)) return false;
        if(container.getParent() == null) return false;
        if(container.isShown() == false) return false;
        if(isViewInContainer(container) == false) return false;
        return true;
    }

    /**
     * Called by doUpdatePresentations for the single start candidate of a pass; subclasses can
     * override it.
     */
    public void startPlaying(PresentationType presentation) {
        presentation.getPlayer().play();
    }

    /**
     * Used instead of startPlaying when the candidate's player is in a fatal error state.
     */
    public void retryAfterError(PresentationType presentation) {
        presentation.getPlayer().retry();
    }

    /**
     * Start managing a presentation, and set up the container for displaying video.
     * @param container The container.
     * @return The newly created presentation object.
     */
    public PresentationType setupContainer(final FrameLayout container) {
        // startManagingPresentation must tag the host with a Pair first; an untagged host makes
        // this line throw a NullPointerException.
        final InputOptions options = (InputOptions) ((Pair) container.getTag(R.id.autoplay_manager_options_tag_key)).first;

        final FrameLayout builtContainer;
        // A measured video scale type of 0 selects the deprecated fixed 16:9 wrap-content layout;
        // any other value gets a match-parent aspect layout.
        if (options.getMeasuredVideoScaleType() == 0) {
            builtContainer = createBackwardsCompatibleVideoPresentationOnly(container);
        } else {
            builtContainer = createAsVideoPresentationOnly(container);
        }

        // When the host already holds a presentation, creation and listener registration are
        // skipped, but a new inner layout and attach listener are still added below.
        VideoPresentation presentation = presentationFor(container);

        if(presentation == null) {
            // Create a presentation if there isn't one yet. If we just are binding a new player, skip this section.
            presentation = createPresentation(builtContainer, options.getExperienceName());
            configurePresentation((PresentationType) presentation);
            // presentationFor, the attach listeners and disposePresentation all look the
            // presentation up through this tag.
            container.setTag(R.id.autoplay_manager_container_tag_key, presentation);

            final VideoPresentation finalPreso = presentation;

            presentation.addPresentationListener(new PresentationListener.Base() {
                @Override
                public void onPoppedTo(VideoPresentation presentation, VideoPresentation previousPresentation) {
                    YVideoToolbox player = presentation.getPlayer();
                    if(player == null) return;
                    // After a pop returns a player here, its cached state is cleared. Playback is
                    // left alone when autoplay is allowed on this network and the pop either
                    // landed on another presentation or this one is visible enough to play;
                    // otherwise a playing, pending or inactive player is paused and its state
                    // saved.
                    clearState(player);
                    if(isAutoplayActiveNetworkEnabled() && (presentation != finalPreso || shouldPresentationPlay((PresentationType) finalPreso))) {
                        return;
                    }
                    if(player.isPlaying() || player.getWillPlayWhenReady() || !finalPreso.isActive()) {
                        player.pause();
                        saveState(player);
                    }
                }
            });

            // Before the surface goes away, a presenting player that is playing or paused has its
            // state saved, so a later bind or resume can restore it.
            VideoSink.Listener.Base listener = new VideoSink.Listener.Base() {
                @Override
                public void onWillLoseSurface(VideoSink sink, PlaybackSurface surfaceState) {
                    PresentationType presentation = presentationFor(container);
                    if(presentation != null) {
                        YVideoToolbox player = presentation.getPlayer();
                        // Make sure we have a player before attempting to save state
                        if (player != null && presentation.isPresenting() && (player.isPlaying() || player.isPaused())) {
                            saveState(player);
                        }
                    }
                }
            };

            presentation.getMainContentSink().registerListener(listener);
            // The same listener is also registered on an ad sink when the main content sink has
            // one, so losing the surface during an ad saves state too.
            VideoSink contentPresoSink = presentation.getMainContentSink().getAttachedSink(VideoSink.CONTENT_TYPE_AD);
            if (contentPresoSink != null) {
                contentPresoSink.registerListener(listener);
            }

            // Held strongly until disposePresentation removes it; every iteratorStrong loop in
            // this class walks these entries.
            mPresentations.addStrong((PresentationType) presentation);
        }

        builtContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                // Reads the tag again at attach time because startManagingPresentation may have
                // replaced the options and item after setup; a tag cleared by
                // stopManagingPresentation makes this a no-op.
                Pair pair = (Pair) container.getTag(R.id.autoplay_manager_options_tag_key);
                if(pair == null) return;

                InputOptions options = (InputOptions) pair.first;
                SapiMediaItem item = (SapiMediaItem) pair.second;
                PresentationType presentation = presentationFor(container);
                if(presentation == null || options == null) return;

                String uniqueId = options.getUniqueId();
                YVideoState state = getStateFor(uniqueId);
                // When saved state has a current playlist video, that video's id replaces the
                // unique id for the pop-out and cast matching below.
                if(state != null && state.getVideoPlayList() != null && state.getVideoPlayList().getCurrentVideo() != null) {
                    uniqueId = state.getVideoPlayList().getCurrentVideo().getVideoId();
                }

                // If the pop-out or cast video is this one, this presentation is recorded as the
                // place it should return to.
                if(uniqueId != null && uniqueId.equals(popOutManager.getPopOutVideoId())) {
                    popOutManager.setPopoutPreviousPresentation(presentation);
                }
                if(uniqueId != null && uniqueId.equals(mCastPopoutManager.getPopOutVideoId())) {
                    mCastPopoutManager.setPopoutPreviousPresentation(presentation);
                }

                YVideoToolbox player = presentation.getPlayer();
                // The player is chosen in order: the presentation's own player; otherwise the
                // player of a matching cached presentation that is still presenting, which is
                // pushed here; otherwise a newly created and initialized one.
                VideoPresentation cachedPresentation = findCachedPresentationFor(options);
                // We have a cached presentation so use that instead of the upcoming presentation player instance
                if ( player == null && cachedPresentation != null && cachedPresentation.isPresenting()) {
                    player = cachedPresentation.getPlayer();
                    presentation.push(player);
                } else if (player == null) {
                    player = createPlayer();
                }
                bindPlayer(player, presentation, options, item);

                // Syncs the autoplay flag, the active state and the pop-out and cast overlays with
                // the manager's current resume state.
                updatePresentationActiveState(presentation, isActive());

                // The debug overlay reappears only when it was showing at the last detach and an
                // orientation change set the helper flag; the flag is reset once used.
                if (presentation.isOpssInitialized() && mVisible && DebugOverlayShowHelper.isShowOnlyForOrientationChange() ) {
                    presentation.showOpss();
                    DebugOverlayShowHelper.setShowOnlyForOrientationChange(false);
                }

                presentationsAreDirty();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A presentation registered as a pop-out or cast return target is popped and set
                // to present nothing instead of being disposed. Otherwise its player is disposed,
                // after mVisible records whether the debug overlay was showing.
                PresentationType presentation = presentationFor(container);
                if(popOutManager.previousPopoutPresentationIs(presentation)) {
                    presentation.pop();
                    presentation.present(null);
                } else if(mCastPopoutManager.previousPopoutPresentationIs(presentation)) {
                    presentation.pop();
                    presentation.present(null);
                } else if(presentation != null && presentation.getPlayer() != null) {
                    if (presentation.isOpssInitialized() && presentation.isOpssVisible() ) {
                        presentation.hideOpss();
                        mVisible = true;
                    } else {
                        mVisible = false;
                    }
                    disposePlayer(presentation);
                }
            }
        });

        // Subclasses overriding the create methods could return the host itself, which must not be
        // added to itself; otherwise the inner layout becomes the host's child, which is why
        // disposePresentation reads the tag from the presentation container's parent.
        if(container != builtContainer) {
            container.addView(builtContainer);
        }

        return (PresentationType) presentation;
    }

    /**
     * Used for any non-zero measured scale type; the new layout fills the host in both dimensions.
     */
    public FrameLayout createAsVideoPresentationOnly(FrameLayout container) {
        AspectRatioFrameLayout2 builtContainer = new AspectRatioFrameLayout2(container.getContext());
        FrameLayout.LayoutParams  desiredLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        builtContainer.setLayoutParams(desiredLayoutParams);
        return builtContainer;
    }

    /**
     * The ratio passed in is width over height, so for example a width of 1600 corresponds to a
     * height of 900; the wrap-content height lets that ratio set the height.
     */
    @Deprecated
    public FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout container) {
        AspectRatioFrameLayout builtContainer = new AspectRatioFrameLayout(container.getContext());
        builtContainer.setAspectRatio(16f / 9f);
        FrameLayout.LayoutParams desiredLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        builtContainer.setLayoutParams(desiredLayoutParams);
        return builtContainer;
    }


    /**
     * Subclasses build the concrete presentation inside the built layout; experienceName comes
     * from the host's InputOptions.
     */
    public abstract PresentationType createPresentation(FrameLayout container, String experienceName);

    /**
     * Runs once, right after creation in setupContainer; later autoplay changes reach the player
     * through updatePresentationActiveState.
     */
    public void configurePresentation(PresentationType presentation){
        presentation.setWillAutoplay(isAutoplayActive());
    }

    /**
     * Clearing the options tag first makes any later attach callback for this host return early.
     */
    public void stopManagingPresentation(FrameLayout container) {
        container.setTag(R.id.autoplay_manager_options_tag_key, null);
        PresentationType presentation = presentationFor(container);
        if(presentation != null) {
            disposePresentation(presentation);
        }
    }

    /**
     * Does work only on the inactive-to-active transition. Presenting players that are not already
     * playing get their cached state reapplied, and each presenting presentation is marked active.
     */
    public void onResume() {
        if(mIsActive == false) {
            mIsActive = true;
            for(PresentationType presentation : mPresentations.iteratorStrong()) {
                if(presentation.isPresenting()) {
                    YVideoToolbox player = presentation.getPlayer();
                    if (player.isPlaying() == false) {
                        restoreState(player);
                    }
                    // set proper visual state
                    updatePresentationActiveState(presentation, true);
                }
            }
            // The pass is scheduled before monitoring starts, but it runs on a later frame, when
            // mIsActive is already true and the network info has been seeded.
            presentationsAreDirty();
            startMonitoring();
            if (orientationEventListener != null) orientationEventListener.enable();
        }
    }

    /**
     * Does work only on the active-to-inactive transition; monitoring stops first so no broadcast
     * schedules new passes. State is saved only for presenting, non-transitioning players that are
     * playing or paused, after the presentation is marked inactive.
     */
    public void onPause() {
        if(mIsActive) {
            mIsActive = false;
            stopMonitoring();
            for(PresentationType presentation : mPresentations.iteratorStrong()) {
                YVideoToolbox player = presentation.getPlayer();
                boolean shouldSaveState = player != null
                        && presentation.isPresenting()
                        && !presentation.isTransitioning()
                        && (player.isPlaying() || player.isPaused());
                presentation.setIsActive(false);
                if(shouldSaveState) {
                    saveState(player);
                }
            }
            if (orientationEventListener != null) orientationEventListener.disable();
        }
    }

    /**
     * Each disposal schedules a pass, which then finds the list empty or returns early if the
     * manager is paused. The state cache is evicted only if this manager created it, and the
     * registry entry is removed last.
     */
    public void onDestroy() {
        for(PresentationType presentation : mPresentations.iteratorStrong()) {
            disposePresentation(presentation);
        }
        mPresentations.clear();
        mCachedPresentations.clear();
        if(mStateCacheIsOwned) {
            mStateCache.evictAll();
        }
        autoPlayManagerRegistry.unregister(this);
    }

    /**
     * Seeds mCurrentNetworkInfo so checks made before the first broadcast are current. The same
     * receiver is registered once per action, and the single unregisterReceiver call in
     * stopMonitoring removes both registrations.
     */
    private void startMonitoring() {
        mCurrentNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        getContext().registerReceiver(mConnectivityAndAudioMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getContext().registerReceiver(mConnectivityAndAudioMonitor, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        mDisplayManager.registerDisplayListener(displayMonitor, null);
    }

    /**
     * With the network info set to null, isAutoplayActiveWhenEnabled queries the
     * ConnectivityManager directly while paused, and hasConnectivity returns false.
     */
    private void stopMonitoring() {
        mCurrentNetworkInfo = null;

        getContext().unregisterReceiver(mConnectivityAndAudioMonitor);
        mDisplayManager.unregisterDisplayListener(displayMonitor);
    }

    public void setOverrideAccessibility(boolean shouldOverride){
        overrideAccessibility = shouldOverride;
    }

    /**
     * Combines the user setting with the network preference and ignores accessibility; the pop
     * listener in setupContainer uses this narrower check.
     */
    private boolean isAutoplayActiveNetworkEnabled() {
        return mAutoplayEnabled && isAutoplayActiveWhenEnabled();
    }

    /**
     * The full gate for starting and loading: user setting, network preference, and no touch
     * exploration unless overridden.
     */
    public boolean isAutoplayActive() {
        return isAutoplayActiveNetworkEnabled() && !isAccessibilityEnabled();
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Examples: with AUTOPLAY_WIFI_ONLY on a connected Wi-Fi network reported as metered, isWifi
     * is false and the result is false; with AUTOPLAY_ALWAYS on a connected cellular network the
     * result is true. Unknown preference values fall to the default and return false.
     */
    public boolean isAutoplayActiveWhenEnabled() {
        NetworkInfo networkInfo = mCurrentNetworkInfo != null ? mCurrentNetworkInfo : mConnectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        switch (mAutoplayNetworkPreference) {
            case AUTOPLAY_WIFI_ONLY:
                boolean isWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && !mConnectivityManager.isActiveNetworkMetered();
                return isConnected && isWifi;
            case AUTOPLAY_ALWAYS:
                return isConnected;
            case AUTOPLAY_NEVER:
            default:
                return false;
        }
    }

    /**
     * Only schedules a pass. Players already playing are not paused here, and once autoplay is off
     * the next pass stops before starting or loading anything.
     */
    public void setAutoplayEnabled(boolean value) {
        mAutoplayEnabled = value;
        presentationsAreDirty();
    }

    public boolean isAutoplayEnabled() { return mAutoplayEnabled; }

    public int getAutoplayNetworkPreference() { return mAutoplayNetworkPreference; }

    /**
     * Like setAutoplayEnabled, this only schedules a pass so that the new preference is applied on
     * the next frame.
     */
    public void setAutoplayNetworkPreference(@AutoPlayPreference final int value) {
        mAutoplayNetworkPreference = value;
        presentationsAreDirty();
    }

    /**
     * featureManager must be set before any update pass, because every pass calls these two
     * checks.
     */
    public boolean isPopOutEnabled() {
        return featureManager.isPopoutEnabled();
    }

    public boolean isCastEnabled() { return featureManager.isCastEnabled();}

    /**
     * Add an experience.
     * @param view The media view.
     * @param options The input options to use.
     * @return a new Presentation
     */
    @SuppressWarnings("unchecked")
    public PresentationType startManagingPresentation(FrameLayout view, InputOptions options,
                                                      SapiMediaItem item) {

        // The options and item are stored as a Pair tag first, because setupContainer and the
        // attach listener read them from the host. A new host gets a presentation with the merged
        // instrumentation extras. An existing one keeps its presentation and, if it has a player,
        // is rebound to the new options and item. In both cases the scale types and active state
        // are refreshed.
        view.setTag(R.id.autoplay_manager_options_tag_key, new Pair<>(options, item));
        VideoPresentation presentation = presentationFor(view);
        if(presentation == null) {
            presentation = setupContainer(view);
            presentation.setInstrumentationParameters(gatherInstrumentationParameters());
            presentation.updatePresentationWithMediaItem(item);
            presentation.setContinuousPlayEnabled(options.isContinuousPlayEnabled());
            presentation.setLightboxVideosMode(options.getLightboxVideosMode());
        } else {
            YVideoToolbox player = presentation.getPlayer();
            if(player != null) {
                bindPlayer(player, (PresentationType) presentation, options, item);
            }
        }

        // Update the ScaleType mode if it has changed
        presentation.setVideoScaleType(options.getMeasuredVideoScaleType());
        presentation.setImageScaleType(options.getMeasuredImageScaleType());
        updatePresentationActiveState((PresentationType) presentation, isActive());
        presentationsAreDirty();

        return (PresentationType) presentation;
    }

    @Deprecated
    public PresentationType startManagingPresentation(FrameLayout view, InputOptions options,
                                                      YVideo video) {
        // Converts the YVideo to a SapiMediaItem and delegates.
        return startManagingPresentation(view, options,
                SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(video));
    }

    public PresentationType startManagingPresentation(FrameLayout view, InputOptions options) {
        // With a null item, bindPlayer takes the video info from the options.
        return startManagingPresentation(view, options, (SapiMediaItem) null);
    }

    /**
     * Mark presentations as dirty.
     * Presentations will be updated according to the logic at the next screen refresh.
     */
    public void updatePresentations() {
        presentationsAreDirty();
    }

    /**
     * Coalesces calls: however many arrive before the next frame, only one callback is posted,
     * because mCallbackIsPosted stays true until doFrame clears it. For example, three setters
     * called in a row produce one doUpdatePresentations.
     */
    public void presentationsAreDirty() {
        if(mCallbackIsPosted == false) {
            mCallbackIsPosted = true;
            getChoreographer().postFrameCallback(mUpdateCallback);
        }
    }

    /**
     * A cached presentation with options matches only by unique id, with no UUID fallback. One
     * without options matches when its current media item's id equals the UUID, ignoring case. The
     * first match in list order wins, and the unique id must be non-null whenever a cached
     * presentation has options.
     */
    private VideoPresentation findCachedPresentationFor(InputOptions options) {
        final String uniqueId = options.getUniqueId();
        final String videoUUid = options.getVideoUUid();

        for (VideoPresentation presentation : mCachedPresentations.iteratorStrong()) {
            InputOptions inputOptions = findInputOptions(presentation.getContainer());

            // Match by uniqueId when the presentation has input options, otherwise by the media item's id
            if (inputOptions != null){
                if (uniqueId.equals(inputOptions.getUniqueId())) {
                    return presentation;
                }
            } else if (videoUUid != null) {
                final VideoController player = presentation.getPlayer();
                if (player != null && player.getMediaPlayer() != null) {
                    final MediaItem mediaItem = player.getMediaPlayer().getCurrentMediaItem();
                    if (mediaItem != null
                            && mediaItem.getMediaItemIdentifier() != null
                            && videoUUid.equalsIgnoreCase(mediaItem.getMediaItemIdentifier().getId())) {
                        return presentation;
                    }
                }
            }
        }

        return null;
    }

    public void addCachedPresentation(VideoPresentation presentation) {
        // Stored behind a WeakReference, so a cached presentation stays in the list only while
        // something else still references it.
        mCachedPresentations.add(new WeakReference<VideoPresentation>(presentation));
    }

    private void doUpdatePresentations() {
        // Does nothing while paused; onResume schedules a fresh pass.
        if(!isActive()) {
            return;
        }

        // tmpPreso keeps the first visible presentation that is not yet playing; the two flags
        // record whether any reached player is playing or waiting to start.
        VideoPresentation            tmpPreso = null;
        tmpPresoList.clear();
        boolean                      anyPlaying = false;
        boolean                      anyWillPlayWhenReady = false;

        for(PresentationType presentation : mPresentations.iteratorStrong()) {

            final YVideoToolbox player = presentation.getPlayer();

            // Any visible debug overlay sets the helper flag that later decides whether a newly
            // started or loaded video shows its overlay.
            if (presentation.isOpssInitialized() && presentation.isOpssVisible()) {
                DebugOverlayShowHelper.setShouldShowOverlay(true);
            }

            // Player could be null.
            if (player == null) {
                continue;
            }

            // If any presentation's current item was paused by the user, the whole pass ends here,
            // and nothing is started, paused or loaded this frame.
            if(player.getMediaPlayerManager() != null &&
                    player.getMediaPlayerManager().getCurrentMediaItem() != null
                    && MediaItemInteractionUtil.isUserPaused(player.getMediaPlayerManager().getCurrentMediaItem())) {
                return;
            }

            // While mirroring to an external display, each reached player is paused, but the pass
            // continues.
            if(isMirroring) {
                player.pause();
            }

            // Check for visibility of view.
            boolean isPlaying = shouldPresentationPlay(presentation);

            final boolean hasPopout = popOutManager.hasPopout();
            final boolean isCasting = mCastPopoutManager.isCasting();
            final boolean isPlayingVideo = player.isPlaying();
            final boolean videoWillAutoPlayWhenReady = !isPlayingVideo && player.getWillPlayWhenReady();
            final boolean readyToLoad = player.isReadyToLoad();
            final boolean isLoaded = player.isLoaded();

            // A presentation marked to pop back that may auto pop out, is unmuted, is visible and
            // is not casting always ends the pass. If it originated the current pop-out and can
            // continue playing, the pop-out is popped back, the mark cleared and another pass
            // scheduled.
            if(isPopOutEnabled() && presentation.shouldPopBack()
                    && presentation.shouldAutoPopOut() && !player.getIsMuted()
                    && (isPlaying && !isCasting)) {
                if(hasPopout && popOutManager.previousPopoutPresentationIs(presentation)
                        && presentation.canContinuePlaying(player)) {
                    popOutManager.pop();
                    presentation.setShouldPopBack(false);
                    presentationsAreDirty();
                }
                return;
            } else {
                updatePresentationActiveState(presentation, isActive());
            }

            // The flags are updated before the presenting check, so non-presenting players with a
            // player still count.
            anyPlaying = anyPlaying || isPlayingVideo;
            anyWillPlayWhenReady = anyWillPlayWhenReady || videoWillAutoPlayWhenReady;

            //If we are not presenting skip this
            if(!presentation.isPresenting()) {
                continue;
            }
            // Not playing, or allowed to play here
            if((!isPlayingVideo && !videoWillAutoPlayWhenReady)
                    || (isPlaying && !hasPopout && !isCasting && (isAutoplayActiveWhenEnabled() || isPlaying))) {
                // Candidate to start playing
                if (isPlaying && !hasPopout && !isCasting && !isPlayingVideo) {
                    // The enclosing condition holds when the player is idle, or when it is visible
                    // with no pop-out or cast. In that case a visible, not-yet-playing
                    // presentation with no pop-out or cast clears its cast flag, and only the
                    // first such one in list order becomes the start candidate.
                    presentation.setShouldCast(false);
                    if (tmpPreso == null) {
                        tmpPreso = presentation;
                    }
                    continue;
                }
                // When casting with cast enabled, the presentation is flagged for the cast overlay
                // and its pop-back mark is cleared.
                if (isCastEnabled() && isCasting) {
                    presentation.setShouldCast(true);
                    presentation.setShouldPopBack(false);
                    continue;
                }
                // Otherwise a presentation whose player is ready to load is queued for the preload
                // step.
                if (readyToLoad) {
                    tmpPresoList.add(presentation);
                }
                continue;
            }
            // Started or will start playing, but shouldn't
            if (isPopOutEnabled() && !hasPopout
                    && presentation.shouldAutoPopOut() && !player.getIsMuted() && !isCasting) {
                // Reached by a presenting player that is playing or pending while it is not
                // visible enough, or while a pop-out or cast is active. If pop-out is allowed and
                // none exists, the player moves to the pop-out and the presentation is marked to
                // pop back; otherwise the player is paused.
                presentation.setShouldPopBack(true);
                popOutManager.push(presentation.getPlayer());
            } else {
                player.pause();
                if(!videoWillAutoPlayWhenReady) {
                    // Player might not have started from stopped state yet.
                    saveState(player);
                }
                presentation.setShouldCast(false);
            }
            // Only one such change is made per pass: after it, the pass schedules another and
            // returns, so the remaining presentations are handled on later frames.
            presentationsAreDirty();
            return;
        }

        // Starting and loading happen only when autoplay is fully active.
        if(!isAutoplayActive()) {
            return;
        }

        // The candidate is used only when nothing is playing, and a player in a fatal error state
        // is retried instead. Either way anyWillPlayWhenReady becomes true, so nothing else is
        // preloaded in the same pass.
        if (!anyPlaying && tmpPreso != null) {
            final VideoPresentation videoPresentation = tmpPreso;
            final VideoController tmpPlayer = videoPresentation.getPlayer();
            if (tmpPlayer.getVideoInfo() != null) {
                tmpPlayer.getVideoInfo().getVideoId();
            }

            if (tmpPlayer.getInFatalErrorState()) {
                retryAfterError((PresentationType) videoPresentation);
            } else {
                startPlaying((PresentationType) videoPresentation);
                videoPresentation.initializeOpss();
                if(DebugOverlayShowHelper.shouldShowOverlay()){
                    showDebugOverlay((PresentationType) videoPresentation);
                }
            }
            anyWillPlayWhenReady = true;
        }

        // Preload step: when nothing will start, only the first queued presentation loads its
        // video; for example, with the queue [A, B] only A loads this frame.
        if(!anyWillPlayWhenReady && tmpPresoList.size() > 0) {
            final VideoPresentation presentation = tmpPresoList.get(0);
            presentation.getPlayer().loadVideo();
            presentation.initializeOpss();
            if(DebugOverlayShowHelper.shouldShowOverlay()){
                presentation.showOpss();
            }
        }
    }

    /**
     * Called after startPlaying when the helper flag says the overlay should show.
     */
    private void showDebugOverlay(PresentationType videoPresentation) {
        videoPresentation.initializeOpss();
        videoPresentation.showOpss();
    }

    /**
     * Without cast, the pop-out control's visibility follows whether a pop-out exists. With a cast
     * pop-out active, a presentation whose streamable SAPI item is not castable shows the error
     * overlay and hides pop-out. Any other presentation shows the success overlay and placeholder
     * only if it originated the cast, and pop-out stays visible everywhere else. With cast enabled
     * but no cast pop-out, the overlay is cleared.
     */
    public void updatePresentationActiveState(PresentationType presentation, boolean shouldBeActive) {
        if(presentation.getPlayer() != null) {
            presentation.getPlayer().setAutoplayActive(isAutoplayActive());
        }

        presentation.setIsActive(shouldBeActive);

        if (!isCastEnabled()) {
            presentation.setPopOutVisible(popOutManager.hasPopout());
        } else {
            if (mCastPopoutManager.hasPopout()) {
                if (presentation.getPlayer() != null && presentation.getPlayer().getVideoInfo() != null && presentation.getPlayer().getVideoInfo().getMediaItem() != null && presentation.getPlayer().getVideoInfo().getMediaItem().getSource() != null &&
                        presentation.getPlayer().getVideoInfo().hasStreamingUrl() && presentation.getPlayer().getVideoInfo().getMediaItem() instanceof SapiMediaItem
                        && !((SapiMediaItem)presentation.getPlayer().getVideoInfo().getMediaItem()).getIsCastable()) {

                    presentation.setPopOutVisible(false);
                    presentation.setCastOverlay(true, mCastPopoutManager.getCastErrorMessage(), true, null);

                } else {
                    presentation.setCastOverlay(mCastPopoutManager.previousPopoutPresentationIs(presentation),
                                                mCastPopoutManager.getCastSuccessMsg(), false, mCastPopoutManager.getPlaceHolderImage());
                    presentation.setPopOutVisible(!mCastPopoutManager.previousPopoutPresentationIs(presentation));
                }

            } else if (isCastEnabled()){
                presentation.setCastOverlay(false, "", false, null);
                presentation.setPopOutVisible(popOutManager.hasPopout());
            }
        }
    }

    /**
     * Return the presentation attached to the provided container, if any.
     * @param container The container.
     */
    public PresentationType presentationFor(FrameLayout container) {
        // Reads the host tag written by setupContainer; a null tag or any other object under that
        // key yields null.
        final Object object = container.getTag(R.id.autoplay_manager_container_tag_key);
        if(object instanceof VideoPresentation) {
            return (PresentationType) object;
        }
        return null;
    }

    /**
     * Return the presenting presentation whose player shows the given video Id, if any.
     * @param videoId The video Id.
     */
    public PresentationType findPresentationFor(String videoId) {
        // Returns the first presenting presentation in list order whose video id matches.
        // TextUtils.equals treats two nulls as equal, so a null videoId matches a presenting
        // presentation that has no video info.
        for(PresentationType presentation : mPresentations.iteratorStrong()) {
            String presentationVideoId = null;
            if(presentation.getPlayer() != null && presentation.getPlayer().getVideoInfo() != null) {
                presentationVideoId = presentation.getPlayer().getVideoInfo().getVideoId();
            }
            if(TextUtils.equals(presentationVideoId, videoId) && presentation.isPresenting()) {
                return presentation;
            }
        }
        return null;
    }

    private boolean isViewInContainer(View target) {
        // getLocalVisibleRect fills visibilityRect with the visible part in the view's own
        // coordinates and returns false when no part is visible.
        if(target.getLocalVisibleRect(visibilityRect) == false) {
            return false;
        }

        // Example: a 1000x500 view with 400 rows and 650 columns visible gives 0.8 vertically and
        // 0.65 horizontally, so it fails the 0.7 threshold.
        final float percentVisibleY =((float) visibilityRect.height()) / ((float) target.getHeight());
        final float percentVisibleX =((float) visibilityRect.width()) / ((float) target.getWidth());

        return percentVisibleY > getMinPercentVisible() && percentVisibleX > getMinPercentVisible();

    }

    /**
     * Presentations without a player or not presenting are left untouched. A presenting one drops
     * its debug overlay listener, then either pops back to its previous presentation without
     * destroying the player here, or presents nothing and destroys the player.
     */
    private void disposePlayer(PresentationType presentation) {
        YVideoToolbox player = presentation.getPlayer();
        if(player == null) {
            return;
        }

        if(presentation.isPresenting()) {
            if (presentation.isOpssInitialized()) {
                presentation.removeOpssListener();
            }
            if (presentation.getPreviousPresentation() != null) {
                // Return to the previous presentation
                presentation.pop();
            } else {
                //Stop the current presentation
                presentation.present(null);
                player.destroy();
            }
        }
    }

    /**
     * The presentation is deactivated and removed from the strong list before the player is torn
     * down. The host tag is cleared only if it still points at this presentation, because the host
     * may already hold a newer one.
     */
    public void disposePresentation(PresentationType presentation) {
        presentation.setIsActive(false);
        mPresentations.removeStrong(presentation);
        if(presentation.getContainer() != null) {
            FrameLayout container = (FrameLayout) presentation.getContainer().getParent();
            if(container != null) {
                if(container.getTag(R.id.autoplay_manager_container_tag_key) == presentation) {
                    container.setTag(R.id.autoplay_manager_container_tag_key, null);
                }
            }
        }
        disposePlayer(presentation);
        presentation.destroy();
        presentationsAreDirty();
    }

    /**
     * Presents the player only when the presentation has none yet, then refreshes the media item
     * and the autoplay, orientation, continuous-play and lightbox settings.
     */
    public void bindPlayer(YVideoToolbox player, PresentationType presentation,
            InputOptions options, SapiMediaItem item) {
        player.setAutoplayActive(isAutoplayActive());
        player.setIsVertical(options.getIsVertical());
        presentation.setContinuousPlayEnabled(options.isContinuousPlayEnabled());
        presentation.setLightboxVideosMode(options.getLightboxVideosMode());
        if(presentation.getPlayer() == null) {
            presentation.present(player);
        }

        presentation.updatePresentationWithMediaItem(item);

        boolean didRestore = false;
        if (presentation.isPresenting()) {
            // A presentation that has a previous presentation only receives the new options.
            // Otherwise cached state is applied when the cache has an entry for this player; if it
            // has none, video info comes from the item, or from the options when the item is null.
            if (presentation.getPreviousPresentation() != null) {
                player.updateInputOptions(options, item);
            } else {
                YVideoState state = mStateCache.getState(player);
                if (state != null) {
                    if (state.getCurrentBitmap() != null) {
                        didRestore = true;
                    }
                    player.applySavedState(state, true, true);
                } else {
                    if (item != null) {
                        player.setVideoInfo(YVideoInfo.fromMediaItem(item));
                    } else {
                        player.setVideoInfo(options);
                    }
                }
            }
        }

        // The poster URL is skipped only when the restored state carried a bitmap.
        if(!didRestore) {
            presentation.setPosterUrl(options.getPosterUrl());
        }

    }

    @Deprecated
    public void bindPlayer(YVideoToolbox player, PresentationType presentation,
            InputOptions options, YVideo video) {
        // Converts the YVideo to a SapiMediaItem and delegates.
        bindPlayer(player, presentation, options,
                SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(video));
    }

    private void clearState(YVideoToolbox player) {
        mStateCache.clearState(player);
    }

    /**
     * Save {@link YVideoState} information about a {@link YVideoToolbox} instance.
     * @param player The player instance.
     */
    public void saveState(YVideoToolbox player) {
        mStateCache.cacheVideoState(player);
    }

    /**
     * Apply previously saved {@link YVideoState} information to a {@link YVideoToolbox} instance.
     *
     * @param player The player instance.
     */
    private void restoreState(YVideoToolbox player) {
        // Does nothing when the cache holds no state for this player.
        YVideoState state = mStateCache.getState(player);
        if (state != null) {
            player.applySavedState(state, true, false);
        }
    }

    /**
     * Create and initialize a video player instance.
     */
    private YVideoToolbox createPlayer() {

        // The player is initialized before the attach listener hands it to bindPlayer.
        YVideoToolbox player = VideoController.newInstance(getContext());
        player.initialize();

        return player;
    }

    /**
     * boolean check for whether device is connected to internet
     * @return true if connected, false otherwise.
     */
    public boolean hasConnectivity() {
        // Uses only the cached network info, so it is false before the first onResume and after
        // each onPause.
        return mCurrentNetworkInfo != null && mCurrentNetworkInfo.isConnected();
    }

    /**
     * A utility routine for external callers to update play state in {@link YVideoState}
     * for a known videoId.
     *
     * @param videoId The video Id.
     * @param shouldPlay The new play state.
     *
     */
    public void updateVideoPlayState(String videoId, boolean shouldPlay) {
        // A null or empty id, or an id with no cached state, is ignored; no update pass is
        // scheduled.
        if (!TextUtils.isEmpty(videoId)) {
            YVideoState state = mStateCache.get(videoId);
            if (state != null) {
                state.setContentPlaying(shouldPlay);
            }
        }
    }

    /**
     * A utility routine for external callers to update mute state in {@link YVideoState}
     * for a known videoId.
     *
     * @param videoId The video Id.
     * @param shouldMute The new mute state.
     */
    public void updateVideoMuteState(String videoId, boolean shouldMute) {
        if (!TextUtils.isEmpty(videoId)) {
            YVideoState state = mStateCache.get(videoId);
            if (state != null) {
                state.setContentMute(shouldMute);
            }
        }
    }

    /**
     * Retrieve the {@link YVideoState} information saved for a video Id.
     * @param videoId The video Id.
     */
    @Deprecated
    public YVideoState getStateFor(String videoId) {
        // The attach listener uses this to follow a playlist's current video id; a null or empty
        // id returns null without touching the cache.
        YVideoState state = null;
        if (!TextUtils.isEmpty(videoId)) {
            state = mStateCache.get(videoId);
        }

        return state;
    }

    /**
     * Reset the play position of the {@link YVideoState} information previously saved
     * for a {@link String} video Id.
     *
     * @param videoId The video Id.
     */
    public void restartVideo(String videoId) {
        // Setting the position to 0 takes effect only when that state is next applied to a player.
        if (!TextUtils.isEmpty(videoId)) {
            YVideoState state = mStateCache.get(videoId);
            if (state != null) {
                state.setContentPlayPosition(0);
            }
        }
    }

    /**
     * Return the cache of {@link YVideoState}.
     * @return the {@link YVideoStateCache} instance.
     */
    public YVideoStateCache getVideoStateCache() {
        return mStateCache;
    }

    /**
     * Store a {@link YVideoState} in the cache.
     * @param state The state to cache.
     */
    public void setState(YVideoState state) {
        mStateCache.setState(state);
    }

    /**
     * Set the parameters which will be appended to each beacon for the next presentation which is configured.
     * @param parameters The instrumentation parameters.
     */
    public void setInstrumentationParameters(Map<String, Object> parameters) {
        // Stores the caller's map by reference, so later addInstrumentationParameter calls modify
        // that same map.
        mInstrumentationExtras = parameters;
    }

    /**
     * Add or, with a null value, remove a parameter which will be appended to each beacon.
     * @param key The parameter key.
     * @param value The parameter value.
     */
    public void addInstrumentationParameter(String key, String value) {
        // A null value never creates a map. For example, adding ("a", "1") to no map creates a
        // sorted map {a=1}; adding ("a", null) then removes the key and leaves an empty map rather
        // than null.
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<String, Object>();
        }
        if (mInstrumentationExtras != null) {
            if (value == null) {
                mInstrumentationExtras.remove(key);
            } else {
                mInstrumentationExtras.put(key, value);
            }
        }
    }

    /**
     * Set the parameters inherited from the parent which will be appended to each beacon.
     * @param parameters The instrumentation parameters.
     */
    public void setParentInstrumentationParameters(Map<String, Object> parameters) {
        mParentInstrumentationExtras = parameters;
    }

    /**
     * Gather the parent and own instrumentation extras together.
     * @return the combined instrumentation extras, or null if there are none.
     */
    public Map<String, Object> gatherInstrumentationParameters() {
        // Own extras are put after the parent's, so the own value wins on a shared key; for
        // example, parent {k=p} and own {k=o} give {k=o}. The result is a new TreeMap with sorted
        // keys.
        final Map<String, Object> result;
        if(mInstrumentationExtras == null && mParentInstrumentationExtras == null) {
            result = null;
        } else {
            result = new TreeMap<String, Object>();
            if(mParentInstrumentationExtras != null) {
                result.putAll(mParentInstrumentationExtras);
            }
            if(mInstrumentationExtras != null) {
                result.putAll(mInstrumentationExtras);
            }
        }
        return result;
    }

    @Deprecated
    public YVideoFetchRequest getVideoMetadata(InputOptions options, YVideoLoadListener callback) {
        // Wraps the load callback in a response listener and forwards the request to mSapiService.
        MetaDataResponseListener metaDataResponseListener = new MetaDataResponseListener(callback);
        return mSapiService.getVideo(options, metaDataResponseListener, 0 , null);
    }

    /**
     * The constructor obtains the injection component through this method, so a subclass override
     * also changes where injection comes from.
     */
    public YVideoSdk getVideoSdkInstance() {
        return YVideoSdk.getInstance();
    }

    /**
     * isMirroring is set only when an added display leaves an external display present, and
     * cleared only when a removal leaves none. A failed check is logged and leaves the flag
     * unchanged. Each event schedules a pass, which pauses reached players while mirroring.
     */
    public class DisplayMonitor implements DisplayManager.DisplayListener {
        @Override
        public void onDisplayAdded(int displayId) {
            try {
                if (DisplayChecker.INSTANCE.hasExternalDisplay(mDisplayManager)) {
                    isMirroring = true;
                }
            } catch (Exception e) {
                TinyLoggerHub.Companion.log(TAG, "display exception ", e);
            }
            presentationsAreDirty();
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            try {
                if (!DisplayChecker.INSTANCE.hasExternalDisplay(mDisplayManager)) {
                    isMirroring = false;
                }
            } catch (Exception e) {
                TinyLoggerHub.Companion.log(TAG, "display exception ", e);
            }
            presentationsAreDirty();
        }

        @Override
        public void onDisplayChanged(int displayId) {

        }
    }

    /**
     * Source-retention marker on the network preference int; it declares no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoPlayPreference {}
}
