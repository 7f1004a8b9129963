/*
 * Hosts a VDMSPlayer inside a FrameLayout and hands the player to every descendant view that
 * implements PlayerBinder. Lifecycle, media and saved state go to a pluggable PlayerViewBehavior
 * loaded from XML attributes. bind() moves the shared vdmsPlayerListener to the new player and
 * applies the mute flag, bitrate cap and OPSS overlay. It then binds the behavior, the child views
 * and the registered listeners, and finally restores any snapshot. Hierarchy listeners installed
 * on the view and on its descendant groups bind views added later to the current player. Attach
 * and detach register and unregister the volume receiver, the layout listener and an internal
 * experience listener, and detach also tears down the OPSS overlay.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.JumpToVideoStatus;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.valsatec.mobile.client.android.opss.OPSSInfoType;
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome;
import com.valsatec.mobile.client.android.opss.ui.OPSSViewProvider;

import app.opss.GestureListener;
import app.opss.NoOpOpssCallbacks;
import app.opss.OpssCallbacks;
import app.opss.OpssGestureDetector;
import app.log.TinyLoggerHub;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerPreloader;
import player.ui.controls.ViewBehaviorLoader;
import app.ui.ids.ViewIds;
import app.player.captions.view.VolumeChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

public class PlayerView extends FrameLayout {
    public static final String TAG = "PlayerView";

    /**
     * Read from the cachePolicy XML attribute with a default of 0; in this class it is only stored
     * and returned.
     */
    public int cachePolicy;
    public VDMSPlayer player;
    /**
     * Registered for the volume-changed broadcast in onAttachedToWindow and unregistered in
     * onDetachedFromWindow, so attach and detach must stay paired.
     */
    public final VolumeChangeReceiver volumeChangedReceiver =
            new VolumeChangeReceiver(new VolumeChangeCallback());
    /**
     * Listeners added through addPlayerViewEventListener; each one is rebound whenever bind()
     * switches players.
     */
    public final List<PlayerBinder> playerListeners = new ArrayList<>();
    /**
     * One fan-out listener that is moved from the old player to the new one in bind() and forwards
     * player events to every registered PlayerViewEventListener.
     */
    public final VDMSPlayerListener.Base vdmsPlayerListener = new VDMSPlayerListener.Base();
    @Nullable
    public ExperienceEventListener localPlayerViewEventListener;
    public PlayerViewBehavior playerViewBehavior;
    /**
     * Holds the listener set through the overridden setOnHierarchyChangeListener; the internal
     * hierarchy listener forwards to it after binding the child.
     */
    public OnHierarchyChangeListener proxy;
    /**
     * When true, bind() forces the new player's audio level to 0; bind() may clear it, as
     * explained there.
     */
    public boolean initializedToMuted;
    /**
     * A value of 0 or less means no cap; bind() only pushes values above 0 to the player.
     */
    public int maxBitrate;
    public static final PlaybackUseCase DEFAULT_PLAYBACK_USECASE = PlaybackUseCase.VIDEO;
    /**
     * Used when the XML attribute for the OPSS gesture threshold is absent, giving 3 s, i.e. 3000
     * ms.
     */
    public final int defaultOpssEnableThresholdSeconds = 3;
    public OpssCallbacks currentOpssOverlay;
    public boolean isOPSSEnabled = false;

    public final PlaybackUseCase playbackUseCase = DEFAULT_PLAYBACK_USECASE;

    @NonNull
    public OpssGestureDetector opssEnableGestureListener;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerView(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        // Same setup as the three-argument constructor, but it does not set the windowed content
        // description.
        processAttributes(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processAttributes(context, attrs);
        // The one- and two-argument constructors chain here, so they also get the windowed content
        // description.
        UIAccessibilityUtil.setContentDescriptionWindowed(this);
    }

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructors after field initializers, so gestureOutcome is already non-null
     * when the detector is built.
     */
    private void processAttributes(Context context, AttributeSet attrs) {
        opssEnableGestureListener = new OpssGestureDetector(gestureOutcome);

        // Calls super directly because this class's override only stores the listener in proxy;
        // this makes the internal listener the real one.
        super.setOnHierarchyChangeListener(createHierarchyListener());
        // Android saves and restores view state only for views with an id, so onSaveInstanceState
        // below relies on this default id.
        if (getId() == View.NO_ID) setId(ViewIds.vdms_player_view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);

        try {
            // The behavior class name comes from XML and may be absent; ViewBehaviorLoader decides
            // what to build from it.
            PlayerViewBehavior playerViewBehavior = createBehavior(
                    context,
                    attrs,
                    typedArray.getString(R.styleable.PlayerView_behavior)
            );
            setPlayerViewBehavior(playerViewBehavior);

            this.cachePolicy = typedArray.getInt(R.styleable.PlayerView_cachePolicy, 0);

            int opssEnableTimeoutSecs =
                    typedArray.getInt(R.styleable.PlayerView_opssEnableThresholdSeconds, defaultOpssEnableThresholdSeconds);

            // For example, an attribute value of 5 gives a 5000 ms timeout, and no attribute gives
            // 3000 ms.
            opssEnableGestureListener.setOpssTimeoutMillis(TimeUnit.SECONDS.toMillis(opssEnableTimeoutSecs));
        } finally {
            // Recycled in finally so the TypedArray is released even if behavior creation throws.
            typedArray.recycle();
        }
    }

    /**
     * Unbinds the outgoing behavior from the player first; the new behavior is not bound here and
     * gets the player on the next bind().
     */
    public void setPlayerViewBehavior(PlayerViewBehavior playerViewBehavior) {
        if (this.playerViewBehavior != null) {
            this.playerViewBehavior.bind(null);
        }

        this.playerViewBehavior = playerViewBehavior;
    }

    public PlayerViewBehavior getPlayerViewBehavior() {
        return playerViewBehavior;
    }

    public PlayerViewBehavior createBehavior(
            Context context,
            AttributeSet attrs,
            String behaviorClass
    ) {
        return ViewBehaviorLoader.createBehavior(context, attrs, behaviorClass, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(volumeChangedReceiver,
                new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        if (playerViewBehavior != null) {
            playerViewBehavior.onAttachedToWindow();
        }

        // Removed again in onDetachedFromWindow, so repeated attach and detach cycles do not stack
        // layout listeners.
        addOnLayoutChangeListener(onLayoutChangeListener);
        registerInternalListener();
    }

    private void registerInternalListener() {
        // A new listener is created on each attach, and the reference is kept so detach can remove
        // the same instance.
        localPlayerViewEventListener = new ExperienceEventListener(this);
        addPlayerViewEventListener(localPlayerViewEventListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(volumeChangedReceiver);
        if (playerViewBehavior != null) {
            playerViewBehavior.onDetachedFromWindow();
        }

        // The overlay is released on detach, so initializeOpss must be called again before OPSS
        // works after reattaching.
        if (isOpssInitialized()) {
            removeOpss();
        }

        removeOnLayoutChangeListener(onLayoutChangeListener);
        if (localPlayerViewEventListener != null) {
            removePlayerViewEventListener(localPlayerViewEventListener);
        }
    }

    public void setPlayerId(String id) {
        if (playerViewBehavior != null) {
            playerViewBehavior.setPlayerId(id);
        }
    }

    @Nullable
    public String getPlayerId() {
        // A bound player's id wins over any id held in the behavior's saved snapshot.
        if (player != null) {
            return player.getPlayerId();
        }

        // We don't have a player (player is null).  Check if our restore state has an ID.
        VDMSPlayerStateSnapshot snapshot = getSaveState();
        if (snapshot != null) {
            return snapshot.getId();
        }
        return null;
    }

    public VDMSPlayerStateSnapshot getSaveState() {
        if (playerViewBehavior != null) {
            return playerViewBehavior.getSaveState();
        }
        return null;
    }

    public void restoreSaveState(VDMSPlayerStateSnapshot snapshot) {
        if (playerViewBehavior != null) {
            playerViewBehavior.restoreSaveState(snapshot);
        }
    }

    public void recreatePlayer() {
        if (playerViewBehavior != null) {
            playerViewBehavior.recreatePlayer();
        }
    }

    /**
     * Assumes playerViewBehavior is non-null; the resume method below makes the same assumption.
     */
    public void fragmentPaused() {
        playerViewBehavior.fragmentPaused();
    }

    public void fragmentResumed() {
        playerViewBehavior.fragmentResumed();
    }

    public void setMediaSource(List<MediaItem> media) {
        if (playerViewBehavior != null) {
            // Hands the behavior a copy, so later changes to the caller's list do not reach it.
            playerViewBehavior.setMedia(new ArrayList<>(media));
        }
    }

    public void addMediaSources(List<MediaItem> media) {
        if (playerViewBehavior == null) {
            return;
        }

        // Unlike setMediaSource, this passes the caller's list as it is.
        playerViewBehavior.addMediaSources(media);
    }

    public void clearMediaSource() {
        if (playerViewBehavior != null) {
            playerViewBehavior.clearMedia();
        }
    }

    /**
     * Used to add a {@link PlayerViewEventListener} for receiving events when this PlayerView's underlying
     * player changes states
     *
     * @param listener An implementation of {@link PlayerViewEventListener}
     */
    public void addPlayerViewEventListener(@NonNull PlayerViewEventListener listener) {
        // addPlayerListener binds the listener to the current player at once; registering it with
        // vdmsPlayerListener then routes later player events to it.
        addPlayerListener(listener);
        vdmsPlayerListener.registerListener(listener);
    }

    /**
     * Used to remove a {@link PlayerViewEventListener} that was added as a listener for this PlayerView's underlying
     * player changes states
     *
     * @param listener An implementation of {@link PlayerViewEventListener}
     */
    public void removePlayerViewEventListener(@NonNull PlayerViewEventListener listener) {
        // Binds the listener to null before dropping it, so it stops referring to the player.
        removePlayerListener(listener);
        vdmsPlayerListener.unregisterListener(listener);
    }

    public void setVolume(float volume) {
        if (getPlayer() == null) return;

        getPlayer().setAudioLevel(volume);
    }

    public void setMuted() {
        if (getPlayer() != null) {
            getPlayer().setAudioLevel(0);
        }
    }

    public float getVolume() {
        if (getPlayer() != null) {
            return getPlayer().getAudioLevel();
        }

        return 0;
    }

    public void setInitializeMuted(boolean initMute) {
        initializedToMuted = initMute;
    }

    public boolean isMuted() {
        if (getPlayer() == null) return false;

        // Only an exact zero counts as muted; a level such as 0.001 reports as not muted.
        return getPlayer().getAudioLevel() == 0f;
    }

    public Long getCurrentTimeMS() {
        // Returns a boxed null rather than 0 when no player is bound, so callers must check before
        // unboxing.
        if (getPlayer() == null) return null;

        return getPlayer().getCurrentPositionMs();
    }

    public void setUrl(String url) {
        // Wraps the URL in a single DefaultMediaItem with type "vod" and replaces any current
        // media.
        setMediaSource(new DefaultMediaItem(url, "vod"));
    }

    public void setMediaSource(MediaItem media) {
        ArrayList<MediaItem> list = new ArrayList<>();
        list.add(media);

        setMediaSource(list);
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public void play() {
        if (getPlayer() != null) {
            getPlayer().play();
        }
    }

    public void pause() {
        if (getPlayer() != null) {
            getPlayer().pause();
        }
    }

    public void seek(long timeToSeek) {
        if (getPlayer() != null) {
            getPlayer().seek(timeToSeek);
        }
    }

    public void showControls(boolean locked) {
        // Searches the descendants for ControlsLayout instances; the locked flag decides whether
        // the controls stay up indefinitely.
        for (ControlsLayout controlsLayout : WindowUtils.findChildViews(ControlsLayout.class, this)) {
            controlsLayout.setIndefinite(locked);
            controlsLayout.showControls(false);
        }
    }

    public void hideControls() {
        for (ControlsLayout controlsLayout : WindowUtils.findChildViews(ControlsLayout.class, this)) {
            // Clears the indefinite flag first, so controls locked by showControls(true) can be
            // hidden.
            controlsLayout.setIndefinite(false);
            controlsLayout.hideControls(false);
        }
    }

    public VDMSPlayer getPlayer() {
        return player;
    }

    public void bind(VDMSPlayer player) {
        bind(player, null);
    }

    /**
     * Order matters: the old player's listener is removed before the swap, and the new one is
     * added only after the behavior, children and binders hold the new player.
     */
    public void bind(VDMSPlayer newPlayer, VDMSPlayerStateSnapshot snapshot) {
        VDMSPlayer oldPlayer = this.player;

        // Detaching from the old player first stops its events from reaching listeners that are
        // about to be rebound.
        if (this.player != null) this.player.removeVDMSPlayerListener(vdmsPlayerListener);

        this.player = newPlayer;

        leaveBindBreadcrumb(oldPlayer, newPlayer);

        if (newPlayer != null) {
            // If the media item carries the user mute state, stay muted only while the
            // player volume is effectively zero (below 0.01 to allow for rounding)
            MediaItem mediaItem = newPlayer.getCurrentMediaItem();
            if (mediaItem != null && mediaItem.getCustomInfo().containsKey("user_interaction.user_mute_state")) {
                // Only when the media item carries the mute-state key: a muted flag with level
                // 0.005 stays muted, while a level of 0.5 clears the flag.
                initializedToMuted = initializedToMuted && newPlayer.getAudioLevel() < 0.01;
            }

            // With level 0 and no mute flag the player is raised to 1.0; with level 0.4 it becomes
            // 0 if muted and stays 0.4 otherwise.
            if (newPlayer.getAudioLevel() == 0f) {
                newPlayer.setAudioLevel(this.initializedToMuted ? 0.0f : 1.0f);
            } else {
                newPlayer.setAudioLevel(this.initializedToMuted ? 0.0f : newPlayer.getAudioLevel());
            }

            setupOpssDynamicInformation(newPlayer);

            // For example, setMaxBitrate(2000000) called before any player exists is applied here
            // when the player arrives.
            if (maxBitrate > 0) {
                newPlayer.setMaxBitrate(maxBitrate);
            }
        }

        if (playerViewBehavior != null) playerViewBehavior.bind(newPlayer);

        // Walks the whole child tree, binding each PlayerBinder and installing hierarchy listeners
        // on the child groups.
        attachPlayerToChildren(this, newPlayer);

        for (PlayerBinder listener : playerListeners) {
            listener.bind(newPlayer);
        }

        // Binding null unbinds the behavior, children and listeners, and no listener is left on
        // any player.
        if (newPlayer == null) {
            return;
        }

        this.player.addVDMSPlayerListener(vdmsPlayerListener);

        // Restored only after the listener and all binders are attached to the new player.
        if (snapshot != null) {
            newPlayer.restorePlayerState(snapshot);
        }

        newPlayer.logEvent(new ContainerViewChangedEvent(this));
    }

    /**
     * Catches every exception so a failing crash tag cannot break bind().
     */
    public void leaveBindBreadcrumb(VDMSPlayer oldPlayer, VDMSPlayer newPlayer) {
        try {
            leaveBindBreadcrumbInTry(oldPlayer, newPlayer);
        } catch (Exception e) {
            TinyLoggerHub.Companion.setCrashTag("could not create bind breadcrumb in PlayerView " + e);
        }
    }

    public void leaveBindBreadcrumbInTry(VDMSPlayer oldPlayer, VDMSPlayer newPlayer) {
        String oldBreadcrumb = "null player";
        String newBreadcrumb = "null player";
        if (oldPlayer != null) oldBreadcrumb = oldPlayer.getPlayerId();
        if (newPlayer != null) newBreadcrumb = newPlayer.getPlayerId();

        // For example, a first bind of a player with id "p1" sets the tag "PlayerView unbinding
        // null player binding p1".
        TinyLoggerHub.Companion.setCrashTag("PlayerView unbinding " + oldBreadcrumb + " binding " + newBreadcrumb);
    }

    private void addPlayerListener(PlayerBinder binder) {
        binder.bind(player);
        playerListeners.add(binder);
    }

    private void removePlayerListener(PlayerBinder binder) {
        binder.bind(null);
        playerListeners.remove(binder);
    }

    /**
     * Recursive depth-first walk; each child group gets a fresh hierarchy listener, replacing
     * whatever listener it had.
     */
    private void attachPlayerToChildren(ViewGroup viewGroup, VDMSPlayer mediaPlayer) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof PlayerBinder) {
                PlayerBinder binder = (PlayerBinder) childAt;
                binder.bind(mediaPlayer);
            }
            if (childAt instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) childAt;
                childGroup.setOnHierarchyChangeListener(createHierarchyListener());
                attachPlayerToChildren(childGroup, mediaPlayer);
            }
        }
    }

    private OnHierarchyChangeListener createHierarchyListener() {
        return new OnHierarchyChangeListener() {
            // An added group gets a listener and its subtree is bound to the current player; a
            // removed group has its own listener cleared and its subtree rebound to null.
            private void attachListenerToChild(View child, VDMSPlayer attachedPlayer, boolean attach) {
                if (child instanceof ViewGroup) {
                    ViewGroup childViewGroup = (ViewGroup) child;
                    childViewGroup.setOnHierarchyChangeListener(attach ? createHierarchyListener() : null);
                    attachPlayerToChildren(childViewGroup, attachedPlayer);
                }
                if (child instanceof PlayerBinder) {
                    PlayerBinder binder = (PlayerBinder) child;
                    binder.bind(attachedPlayer);
                }
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                // Uses the player bound at the moment of the add, so views inflated after bind()
                // still get it.
                attachListenerToChild(child, PlayerView.this.player, true);

                if (proxy != null) {
                    proxy.onChildViewAdded(parent, child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                attachListenerToChild(child, null, false);
                if (proxy != null) {
                    proxy.onChildViewRemoved(parent, child);
                }
            }
        };
    }

    @Override
    public void setOnHierarchyChangeListener(final OnHierarchyChangeListener onHierarchyChangeListener) {
        // Stores the external listener instead of replacing the internal one, which keeps
        // automatic binding of added children working.
        proxy = onHierarchyChangeListener;
    }

    public void preload(MediaItem mediaItem) {
        preloadInternal(this, mediaItem);
    }

    /**
     * Recursive walk that calls preload on every PlayerPreloader anywhere in the subtree,
     * including nested ones.
     */
    private void preloadInternal(ViewGroup viewGroup, MediaItem mediaItem) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof PlayerPreloader) {
                PlayerPreloader preloader = (PlayerPreloader) childAt;
                preloader.preload(mediaItem);
            }
            if (childAt instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) childAt;
                preloadInternal(childViewGroup, mediaItem);
            }
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code so parent classes can save state
        Bundle bundle = new Bundle();
        // The state is saved under two keys: "SUPER" for the framework state and "BEHAVIOR_DATA"
        // for the behavior's state when a behavior exists.
        bundle.putParcelable("SUPER", super.onSaveInstanceState());

        if (playerViewBehavior != null) {
            bundle.putParcelable(
                    "BEHAVIOR_DATA",
                    playerViewBehavior.onSaveInstanceState()
            );
        }

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        //begin boilerplate code that allows parent classes to restore state
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        //end

        if (playerViewBehavior != null) {
            // If no behavior exists at restore time, the saved behavior data is ignored.
            playerViewBehavior.onRestoreInstanceState(
                    (Bundle) bundle.getParcelable("BEHAVIOR_DATA")
            );
        }

    }

    public void setVisibilityFragment(Fragment fragment) {
        // A WeakReference does not keep the fragment alive; a null fragment is passed on as a null
        // reference.
        WeakReference<Fragment> fragmentRef = fragment != null
                ? new WeakReference<>(fragment) : null;

        playerViewBehavior.setFragmentRef(fragmentRef);
    }

    public PlaybackUseCase getPlaybackUseCase() {
        return playbackUseCase;
    }

    public void hideOpss() {
        // Delegates to the overlay's onAttach and does nothing when no overlay exists.
        if (currentOpssOverlay != null) {
            currentOpssOverlay.onAttach();
        }
    }

    public void showOpss() {
        if (!isOpssInitialized()) {
            return;
        }
        // Reached from gestureOutcome when the detector reports the OPSS gesture; it does nothing
        // until initializeOpss has run.
        currentOpssOverlay.onReset();
    }

    public OnLayoutChangeListener onLayoutChangeListener = new ContainerLayoutListener();

    public class ContainerLayoutListener implements OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Logs screen size, view size and the old and new bounds; for example, a 1080x2340
            // screen with a 1080x608 player gives those four numbers plus the two Rects.
            DisplayMetrics metrics = v.getContext().getResources().getDisplayMetrics();

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int playerWidth = v.getWidth();
            int playerHeight = v.getHeight();

            if (player != null) {
                player.logEvent(new ContainerLayoutChangedEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(), screenWidth, screenHeight, playerWidth, playerHeight, new Rect(oldLeft, oldTop, oldRight, oldBottom), new Rect(left, top, right, bottom)));
            }
        }
    }

    /**
     * Created in a field initializer, so it runs during view construction; if no AudioManager is
     * returned, streamVolume stays 0.
     */
    public class VolumeChangeCallback implements VolumeChangeReceiver.Callback {
        public PlaybackEventReporter volumeState = new PlaybackEventReporter();
        public int streamVolume;

        public VolumeChangeCallback() {

            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }

        public VDMSPlayer getPlayer() {
            return player;
        }
    }

    /**
     * Called from bind(); with no current media item the overlay is left untouched.
     */
    public void setupOpssDynamicInformation(VDMSPlayer newPlayer) {
        // Only attach when OPSS is initialized and the player has a media item
        if (isOpssInitialized() && newPlayer != null && newPlayer.getCurrentMediaItem() != null) {
            currentOpssOverlay.onPlayerAttached(newPlayer);
            // The second value is the end of the buffered range: position 10000 ms with 5000 ms
            // buffered gives 15000 ms.
            currentOpssOverlay.onProgress(newPlayer.getCurrentPositionMs(), newPlayer.getCurrentPositionMs() + newPlayer.getBufferedDurationMs(), newPlayer.getDurationMs(), newPlayer.getCurrentMediaItem());
        }
    }

    /**
     * A field initializer, so it exists before processAttributes passes it to OpssGestureDetector;
     * only the OPSS outcome has an effect.
     */
    public final GestureListener gestureOutcome = outcome -> {
        if (outcome == GestureOutcome.OPSS) {
            PlayerView.this.showOpss();
        }
    };

    @Nullable
    public OpssCallbacks getOPSS() {
        return currentOpssOverlay;
    }

    public void setOPSSContextConfigText(Map<String, Object> contextConfig) {
        // Requires initializeOpss to have run, since currentOpssOverlay is used without a null
        // check; the player-config setter below has the same requirement.
        currentOpssOverlay.onInfo(OPSSInfoType.CONTEXT_CONFIG, contextConfig);
    }

    public void setOPSSPlayerConfigText(Map<String, Object> playerConfig) {
        currentOpssOverlay.onInfo(OPSSInfoType.PLAYER_CONFIG, playerConfig);
    }

    public boolean isOpssInitialized() {
        return currentOpssOverlay != null;
    }

    public boolean isOpssVisible() {
        return currentOpssOverlay != null && currentOpssOverlay.isVisible();
    }

    public void initializeOpss(boolean isOPSSEnabled) {
        // With OPSS disabled, a no-op implementation is installed, so isOpssInitialized() is true
        // after this call either way.
        currentOpssOverlay = isOPSSEnabled ? new OPSSViewProvider() : new NoOpOpssCallbacks();
        currentOpssOverlay.onContextReady(this.getContext());
        this.isOPSSEnabled = isOPSSEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture detector first, and the event is still dispatched to
        // children as usual.
        opssEnableGestureListener.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void releaseOpss() {
        if (currentOpssOverlay != null) {
            // Notifies the overlay of player detachment before onDetach, then clears the field so
            // isOpssInitialized() turns false.
            if (getPlayer() != null) {
                currentOpssOverlay.onPlayerDetached(getPlayer());
            }

            currentOpssOverlay.onDetach();
            currentOpssOverlay = null;
        }
    }

    public void removeOpss() {
        if (isOpssInitialized()) {
            // Hides the overlay first if it is visible, then releases it.
            if (isOpssVisible()) {
                hideOpss();
            }
            releaseOpss();
        }
    }

    public JumpToVideoStatus jumpToVideo(int mediaItemIndex, long positionMs) {
        if (player == null) {
            return new JumpToVideoStatus(
                    false, JumpToVideoStatus.StatusDetail.PLAYER_FAILS_TO_JUMP);
        }
        // Reports success as soon as prepareToPlay is requested; it does not check that the jump
        // actually happened.
        player.prepareToPlay(mediaItemIndex, positionMs);
        return new JumpToVideoStatus(true, JumpToVideoStatus.StatusDetail.CALL_WAS_SUCCESSFUL);
    }

    public boolean isCurrentlyInPip() {
        Activity activity = ActivityUtil.scanForActivity(getContext());
        // Picture-in-picture is checked only on API 24 and above, and only when the context
        // resolves to an Activity.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.isInPictureInPictureMode();
    }

    public void setMaxBitrate(int bitrateLimit) {
        // Stored so that later bind() calls apply the cap; a player that is already bound gets it
        // right away.
        maxBitrate = bitrateLimit;

        // if player already available, set max bitrate immediately
        if (player != null) {
            player.setMaxBitrate(bitrateLimit);
        }
    }

    public void logEvent(TelemetryEvent event) {
        if (player != null) {
            player.logEvent(event);
        }
    }

    /**
     * Registered in onAttachedToWindow and removed on detach; its bind() is empty because it logs
     * through the PlayerView, not the player it is handed.
     */
    public static class ExperienceEventListener implements PlayerViewEventListener {

        public final PlayerView playerView;

        public ExperienceEventListener(PlayerView playerView) {
            this.playerView = playerView;
        }

        @Override
        public void bind(VDMSPlayer player) {
        }

        @Override
        public void onPlaying() {
            // Logs windowed mode on every onPlaying, whatever the current picture-in-picture
            // state.
            playerView.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.getMode(), null, null));
        }

        @Override
        public void onRenderedFirstFrame() {
            // Logs picture-in-picture mode only when the first frame renders while the activity is
            // in that mode.
            if (playerView.isCurrentlyInPip()) {
                playerView.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.PIP_EXP_MODE.getMode(), null, null));
            }
        }
    }
}
