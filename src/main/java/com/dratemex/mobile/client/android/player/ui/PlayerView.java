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

import com.google.android.exoplayer2.Format;
import com.google.common.base.Predicates;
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

import media.engine.core.playback.PlaybackTimeline;
import media.engine.core.playback.text.CaptionCue;
import app.opss.GestureListener;
import app.opss.NoOpOpssCallbacks;
import app.opss.OpssCallbacks;
import app.opss.OpssGestureDetector;
import player.adaptive.SelectionInfo;
import media.player.client.mobile.sdk.analytics.TelemetryListener;
import app.log.TinyLoggerHub;
import app.cymerio.PlaybackParameters;
import app.cymerio.VideoPlayer;
import app.cue.analytics.CueAnalyticsInformation;
import app.cyvano.error.PlayerError;
import app.player.events.BufferEventFirer;
import app.player.events.CaptionEvents;
import app.player.events.CueEventHelpers;
import app.player.events.GroupTracksNotifier;
import app.player.events.MetadataEvents;
import app.player.events.MultiAudioLanguageEvents;
import app.player.events.MultiAudioTrackEvents;
import app.player.events.PlayerEventListener;
import app.player.events.PlayerListenerDefaults;
import app.player.events.StallEventFirer;
import app.player.events.TrackEventFirer;
import app.player.events.VideoFrameNotifier;
import app.cyvano.data.StreamSyncData;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerPreloader;
import media.player.client.mobile.sdk.player.ui.PlayerViewEventListener;
import player.ui.controls.PlayerViewHelper;
import player.ui.controls.PreloadHelper;
import media.player.client.mobile.sdk.player.ui.Styleables;
import player.ui.controls.ViewBehaviorLoader;
import media.player.client.mobile.sdk.player.ui.ViewIds;
import app.player.captions.view.VolumeChangeReceiver;
import media.player.client.mobile.sdk.telemetry.defaults.TelemetryListenerDefaults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

/**
 * Hosts a video player and keeps every PlayerBinder inside it, at any depth, bound to the current
 * player. It also forwards player events to registered listeners and manages the OPSS overlay and
 * its touch gesture.
 */
public class PlayerView extends FrameLayout {
    public static final String TAG = "PlayerView";

    public int cachePolicy;
    public VideoPlayer player;
    public final VolumeChangeReceiver volumeChangedReceiver =
            new VolumeChangeReceiver(new VolumeChangeCallback());
    public final List<PlayerBinder> playerListeners = new ArrayList<>();
    public final PlayerEventListener.PlayerEventBroadcaster vdmsPlayerListener = new PlayerEventListener.PlayerEventBroadcaster();
    @Nullable
    public ExperienceEventListener localPlayerViewEventListener;
    public PlayerViewBehavior playerViewBehavior;
    public OnHierarchyChangeListener proxy;
    public boolean initializedToMuted;
    public int maxBitrate;
    public static final PlaybackUseCase DEFAULT_PLAYBACK_USECASE = PlaybackUseCase.VIDEO;
    public final int defaultOpssEnableThresholdSeconds = 3;
    public OpssCallbacks currentOpssOverlay;
    public boolean isOPSSEnabled = false;

    public final PlaybackUseCase playbackUseCase = DEFAULT_PLAYBACK_USECASE;

    @NonNull
    public OpssGestureDetector opssEnableGestureListener;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerView(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        processAttributes(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processAttributes(context, attrs);
        Predicates.J1(this);
    }

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from every constructor. The gesture detector is created first so it exists before any
     * touch can arrive.
     */
    private void processAttributes(Context context, AttributeSet attrs) {
        opssEnableGestureListener = new OpssGestureDetector(gestureOutcome);

        // This goes to the superclass directly because the override below only stores a proxy. The
        // internal listener must be the real one so that children added later get bound to the
        // player.
        super.setOnHierarchyChangeListener(createHierarchyListener());
        // Gives the view a fixed id when none was assigned. Android saves and restores view state
        // only for views that have an id.
        if (getId() == View.NO_ID) setId(ViewIds.vdms_player_view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.PlayerView);

        try {
            PlayerViewBehavior playerViewBehavior = createBehavior(
                    context,
                    attrs,
                    typedArray.getString(Styleables.PlayerView_behavior)
            );
            setPlayerViewBehavior(playerViewBehavior);

            this.cachePolicy = typedArray.getInt(Styleables.PlayerView_cachePolicy, 0);

            // The default is 3 seconds, which becomes 3000 ms for the gesture timeout below. A
            // value of 0 in XML gives a 0 ms timeout.
            int opssEnableTimeoutSecs =
                    typedArray.getInt(Styleables.PlayerView_opssEnableThresholdSeconds, defaultOpssEnableThresholdSeconds);

            opssEnableGestureListener.opssTimeoutMillis = TimeUnit.SECONDS.toMillis(opssEnableTimeoutSecs);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The previous behavior is unbound from the player before it is replaced. The new behavior is
     * not bound here; that happens on the next bind call.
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
        // This registration is paired with the unregister in onDetachedFromWindow. Attach and
        // detach must stay balanced, or unregister will fail or the receiver will leak.
        getContext().registerReceiver(volumeChangedReceiver,
                new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        if (playerViewBehavior != null) {
            playerViewBehavior.onAttachedToWindow();
        }

        addOnLayoutChangeListener(onLayoutChangeListener);
        // A new internal listener is created on every attach and removed on detach, so repeated
        // attach cycles do not pile up duplicates.
        registerInternalListener();
    }

    private void registerInternalListener() {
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

        // The OPSS overlay is hidden, detached from the player and dropped whenever the view
        // leaves the window. After a reattach, initializeOpss must be called again.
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

    /**
     * Prefers the bound player's id. Without a player, it falls back to the id in the saved
     * snapshot. It returns null when neither is available.
     */
    @Nullable
    public String getPlayerId() {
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
            playerViewBehavior.getSaveState();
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
     * There is no null check here, so a behavior must already be set before this is called. The
     * same applies to fragmentResumed and setVisibilityFragment.
     */
    public void fragmentPaused() {
        playerViewBehavior.fragmentPaused();
    }

    public void fragmentResumed() {
        playerViewBehavior.fragmentResumed();
    }

    /**
     * The behavior receives a new list, so later changes to the caller's list do not reach it.
     */
    public void setMediaSource(List<MediaItem> media) {
        if (playerViewBehavior != null) {
            playerViewBehavior.setMedia(new ArrayList<>(media));
        }
    }

    public void addMediaSources(List<MediaItem> media) {
        if (playerViewBehavior == null) {
            return;
        }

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
        // Unbinds the listener with null before removing it, so it releases the player it was
        // holding.
        removePlayerListener(listener);
        vdmsPlayerListener.unregisterListener(listener);
    }

    public void setVolume(float volume) {
        if (getPlayer() == null) return;

        getPlayer().setVolume(volume);
    }

    /**
     * Muting is done by setting volume 0. Nothing happens when no player is bound.
     */
    public void setMuted() {
        if (getPlayer() != null) {
            getPlayer().setVolume(0);
        }
    }

    /**
     * Returns 0 when no player is bound, so this value cannot tell "no player" apart from silence.
     */
    public float getVolume() {
        if (getPlayer() != null) {
            return getPlayer().getVolume();
        }

        return 0;
    }

    public void setInitializeMuted(boolean initMute) {
        initializedToMuted = initMute;
    }

    public boolean isMuted() {
        if (getPlayer() == null) return false;

        return getPlayer().isMuted();
    }

    /**
     * Returns null, not 0, when no player is bound.
     */
    public Long getCurrentTimeMS() {
        if (getPlayer() == null) return null;

        return getPlayer().getCurrentPositionMs();
    }

    /**
     * Wraps the URL in a single item of type "vod" and replaces the whole current media list.
     */
    public void setUrl(String url) {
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

    public void seek(Long timeToSeek) {
        if (getPlayer() != null) {
            getPlayer().seek(timeToSeek);
        }
    }

    /**
     * Applies to every ControlsLayout found under this view. The flag passed in decides whether
     * the controls stay up indefinitely.
     */
    public void showControls(boolean locked) {
        for (ControlsLayout controlsLayout : (ArrayList<ControlsLayout>) (ArrayList) Predicates.Z(ControlsLayout.class, this)) {
            controlsLayout.setIndefinite(locked);
            controlsLayout.showControls(false);
        }
    }

    /**
     * Clears the indefinite flag first, so the hidden controls are not held on screen by an
     * earlier lock.
     */
    public void hideControls() {
        for (ControlsLayout controlsLayout : (ArrayList<ControlsLayout>) (ArrayList) Predicates.Z(ControlsLayout.class, this)) {
            controlsLayout.setIndefinite(false);
            controlsLayout.hideControls(false);
        }
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void bind(VideoPlayer player) {
        bind(player, null);
    }

    /**
     * The order here matters. The broadcaster is detached from the old player before the field is
     * swapped, so the old player stops feeding listeners. The broadcaster is attached to the new
     * player only after the behavior, the child views and the listeners have all been rebound. A
     * restored snapshot is applied after that, so its effects reach listeners that already point
     * at the new player.
     */
    public void bind(VideoPlayer newPlayer, VDMSPlayerStateSnapshot snapshot) {
        VideoPlayer oldPlayer = this.player;

        if (this.player != null) this.player.removeListener(vdmsPlayerListener);

        this.player = newPlayer;

        leaveBindBreadcrumb(oldPlayer, newPlayer);

        if (newPlayer != null) {
            // If the media item carries the user mute state, stay muted only while the
            // player volume is effectively zero (below 0.01 to allow for rounding)
            MediaItem mediaItem = newPlayer.getMediaItem();
            if (mediaItem != null && mediaItem.getCustomInfo().containsKey("user_interaction.user_mute_state")) {
                // The mute flag survives only if the player volume is also near zero. For example,
                // with the flag true and a volume of 0.5, the flag becomes false and playback
                // stays at 0.5. With the flag true and a volume of 0.005, it stays muted.
                initializedToMuted = initializedToMuted && newPlayer.getVolume() < 0.01;
            }

            // A player that reports itself muted is brought back to full volume (1.0) unless this
            // view should start muted. An unmuted player keeps its own volume unless this view
            // should start muted.
            if (newPlayer.isMuted()) {
                newPlayer.setVolume(this.initializedToMuted ? 0.0f : 1.0f);
            } else {
                newPlayer.setVolume(this.initializedToMuted ? 0.0f : newPlayer.getVolume());
            }

            setupOpssDynamicInformation(newPlayer);

            // Zero or a negative value means no limit has been set, so the player keeps its own
            // bitrate setting.
            if (maxBitrate > 0) {
                newPlayer.setMaxBitrate(maxBitrate);
            }
        }

        if (playerViewBehavior != null) playerViewBehavior.bind(newPlayer);

        attachPlayerToChildren(this, newPlayer);

        for (PlayerBinder listener : playerListeners) {
            listener.bind(newPlayer);
        }

        // Everything above also runs for a null player, so that binders are cleared. Listener
        // attachment, snapshot restore and the container event need a real player.
        if (newPlayer == null) {
            return;
        }

        this.player.addListener(vdmsPlayerListener);

        if (snapshot != null) {
            newPlayer.restoreSaveState(snapshot);
        }

        newPlayer.logEvent(new ContainerViewChangedEvent(this));
    }

    public void leaveBindBreadcrumb(VideoPlayer oldPlayer, VideoPlayer newPlayer) {
        try {
            leaveBindBreadcrumbInTry(oldPlayer, newPlayer);
        } catch (Exception e) {
            TinyLoggerHub.DEFAULT.setCrashTag("could not create bind breadcrumb in PlayerView " + e);
        }
    }

    public void leaveBindBreadcrumbInTry(VideoPlayer oldPlayer, VideoPlayer newPlayer) {
        String oldBreadcrumb = "null player";
        String newBreadcrumb = "null player";
        if (oldPlayer != null) oldBreadcrumb = oldPlayer.getBreadcrumb();
        if (newPlayer != null) newBreadcrumb = newPlayer.getBreadcrumb();

        TinyLoggerHub.DEFAULT.setCrashTag("PlayerView unbinding " + oldBreadcrumb + " binding " + newBreadcrumb);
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
     * Walks the whole subtree depth-first. It also installs the hierarchy listener on every nested
     * group, so views added later at any depth get bound too.
     */
    private void attachPlayerToChildren(ViewGroup viewGroup, VideoPlayer mediaPlayer) {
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
            private void attachListenerToChild(View child, VideoPlayer attachedPlayer, boolean attach) {
                if (child instanceof ViewGroup) {
                    ViewGroup childViewGroup = (ViewGroup) child;
                    // Removed groups lose the listener, so further changes inside them are no
                    // longer tracked. Their binders are bound to null in the line after.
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
                // A newly added child gets whatever player is bound right now, which may be null.
                attachListenerToChild(child, PlayerView.this.player, true);

                // The caller's listener, if any, is notified after the internal binding has run.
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
        proxy = onHierarchyChangeListener;
    }

    public void preload(MediaItem mediaItem) {
        preloadInternal(this, mediaItem);
    }

    /**
     * Recurses through all descendants and asks every PlayerPreloader to preload the same item.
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

    /**
     * The result is a Bundle holding the superclass state under "SUPER" and, if a behavior is set,
     * the behavior state under "BEHAVIOR_DATA".
     */
    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code so parent classes can save state
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());

        if (playerViewBehavior != null) {
            bundle.putParcelable(
                    "BEHAVIOR_DATA",
                    playerViewBehavior.onSaveInstanceState()
            );
        }

        return bundle;
    }

    /**
     * Expects the Bundle produced by onSaveInstanceState. Any other Parcelable type fails the
     * cast.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        //begin boilerplate code that allows parent classes to restore state
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        //end

        if (playerViewBehavior != null) {
            playerViewBehavior.onRestoreInstanceState(
                    (Bundle) bundle.getParcelable("BEHAVIOR_DATA")
            );
        }

    }

    /**
     * Holds the fragment only weakly so the behavior does not keep it alive. A null fragment
     * passes a null reference, not an empty one.
     */
    public void setVisibilityFragment(Fragment fragment) {
        WeakReference<Fragment> fragmentRef = fragment != null
                ? new WeakReference<>(fragment) : null;

        playerViewBehavior.setFragmentRef(fragmentRef);
    }

    public PlaybackUseCase getPlaybackUseCase() {
        return playbackUseCase;
    }

    public void hideOpss() {
        if (currentOpssOverlay != null) {
            currentOpssOverlay.hide();
        }
    }

    public void showOpss() {
        if (!isOpssInitialized()) {
            return;
        }
        currentOpssOverlay.show();
    }

    /**
     * This is also initialized before the constructor body, so the same listener instance is added
     * on attach and removed on detach.
     */
    public OnLayoutChangeListener onLayoutChangeListener = new ContainerLayoutListener();

    /**
     * Reports the full screen size together with the view's size and its old and new bounds.
     * Nothing is logged while no player is bound.
     */
    public class ContainerLayoutListener implements OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            DisplayMetrics metrics = v.getContext().getResources().getDisplayMetrics();

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int playerWidth = v.getWidth();
            int playerHeight = v.getHeight();

            if (player != null) {
                player.logEvent(new ContainerLayoutChangedEvent(player.getMediaItem(), player.getCurrentBreak(), screenWidth, screenHeight, playerWidth, playerHeight, new Rect(oldLeft, oldTop, oldRight, oldBottom), new Rect(left, top, right, bottom)));
            }
        }
    }

    /**
     * Reads the music stream volume once at creation. The application context is used to get the
     * audio service.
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
    }

    /**
     * Gives the overlay the player and its current position, buffered position, duration and item.
     * This is skipped when there is no overlay, no player or no media item.
     */
    public void setupOpssDynamicInformation(VideoPlayer newPlayer) {
        // Only attach when OPSS is initialized and the player has a media item
        if (isOpssInitialized() && newPlayer != null && newPlayer.getMediaItem() != null) {
            currentOpssOverlay.onPlayerAttached(newPlayer);
            currentOpssOverlay.onProgress(newPlayer.getPositionMs(), newPlayer.getBufferedPositionMs(), newPlayer.getDurationMs(), newPlayer.getMediaItem());
        }
    }

    /**
     * This is an instance field initializer, so it runs before any constructor body. That is why
     * processAttributes can already hand it to the gesture detector. The overlay is shown only for
     * the OPSS outcome; every other outcome is ignored.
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

    /**
     * When OPSS is disabled, a no-op overlay is installed instead of null. isOpssInitialized then
     * returns true either way, and calls on the overlay are safe.
     */
    public void initializeOpss(boolean isOPSSEnabled) {
        currentOpssOverlay = isOPSSEnabled ? new OPSSViewProvider() : new NoOpOpssCallbacks();
        currentOpssOverlay.onContextReady(this.getContext());
        this.isOPSSEnabled = isOPSSEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        opssEnableGestureListener.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The overlay is detached from the bound player before its own teardown. Clearing the field
     * afterwards makes isOpssInitialized false.
     */
    public void releaseOpss() {
        if (currentOpssOverlay != null) {
            if (getPlayer() != null) {
                currentOpssOverlay.onPlayerDetached(getPlayer());
            }

            currentOpssOverlay.onDetach();
            currentOpssOverlay = null;
        }
    }

    /**
     * Hides a visible overlay before releasing it.
     */
    public void removeOpss() {
        if (isOpssInitialized()) {
            if (isOpssVisible()) {
                hideOpss();
            }
            releaseOpss();
        }
    }

    /**
     * Without a player, this returns a failure status instead of throwing.
     */
    public JumpToVideoStatus jumpToVideo(int mediaItemIndex, long positionMs) {
        return player != null
                ? player.jumpToVideo(mediaItemIndex, positionMs)
                : new JumpToVideoStatus(
                false, JumpToVideoStatus.StatusDetail.PLAYER_FAILS_TO_JUMP);
    }

    /**
     * Picture-in-picture mode can only be queried on API 24 and later. On older versions, and when
     * no Activity is found, this returns false.
     */
    public boolean isCurrentlyInPip() {
        Activity activity = Predicates.F1(getContext());
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.isInPictureInPictureMode();
    }

    /**
     * The value is kept so the next bind applies it, and it is also pushed to the current player
     * if there is one.
     */
    public void setMaxBitrate(int bitrateLimit) {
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
     * This is the view's own listener. Almost every callback is passed to a shared helper. Only
     * onPlaying and onRenderedFirstFrame log experience mode events through the view.
     */
    public static class ExperienceEventListener implements PlayerViewEventListener {

        public final PlayerView playerView;

        public ExperienceEventListener(PlayerView playerView) {
            this.playerView = playerView;
        }

        @Override
        public void onBufferStart() {
            BufferEventFirer.fireBufferStart(this);
        }

        @Override
        public void onBufferComplete() {
            BufferEventFirer.fireBufferComplete(this);
        }

        @Override
        public void onBitRateSample(long bitRate, long sampleStartTime,
                                    int loadDuration, long bytesLoaded) {
            TrackEventFirer.fireBitRateSample(this, bitRate, sampleStartTime, loadDuration, bytesLoaded);
        }

        @Override
        public void onBitRateChanged(long previousBitRate,
                                     long currentBitRate) {
            TrackEventFirer.fireBitRateChanged(this, previousBitRate, currentBitRate);
        }

        @Override
        public void onNetworkRequestCompleted(Uri uri,
                                              long requestStartTimeInMs,
                                              long requestDurationInMS) {
            BufferEventFirer.fireNetworkRequestCompleted(this, uri, requestStartTimeInMs, requestDurationInMS);
        }

        @Override
        public void onSeekStart(long newPositionMs,
                                long oldPositionInMs) {
            BufferEventFirer.fireSeekStart(this, newPositionMs, oldPositionInMs);
        }

        @Override
        public void onSeekComplete(long newPositionMs) {
            BufferEventFirer.fireSeekComplete(this, newPositionMs);
        }

        @Override
        public void onStall() {
            StallEventFirer.fireStall(this);
        }

        @Override
        public void onStallTimedOut(long positionMs,
                                    long resumeMs,
                                    long maxStallTimeMs) {
            StallEventFirer.fireStallTimedOut(this, positionMs, resumeMs, maxStallTimeMs);
        }

        @Override
        public void onPlayTimeChanged(long playTimeMs, long gapTimeMs) {
            StallEventFirer.firePlayTimeChanged(this, playTimeMs, gapTimeMs);
        }

        @Override
        public void onTimelineChanged(PlaybackTimeline timeline, Object manifest) {
            TrackEventFirer.fireTimelineChanged(this, timeline, manifest);
        }

        @Override
        public void onSelectedTrackUpdated(SelectionInfo selection) {
            TrackEventFirer.fireSelectedTrackUpdated(this, selection);
        }

        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
            VideoFrameNotifier.notifyVideoFrame(this, presentationTimeUs, releaseTimeNs, format);
        }

        @Override
        public void bind(VideoPlayer player) {
            PlayerViewHelper.bind(this, player);
        }

        @Override
        public PlayerView parentPlayerView() {
            return PlayerViewHelper.findParentPlayerView(this);
        }

        @Override
        public boolean isValidPlayer(VideoPlayer player) {
            return PlayerViewHelper.isValidPlayerState(this, player);
        }

        @Override
        public void preload(MediaItem mediaItem) {
            PreloadHelper.preloadItem(this, mediaItem);
        }

        @Override
        public void onAudioChanged(long audioSessionID, float leftVolume, float rightVolume) {
            PlayerListenerDefaults.onAudioChanged(this, audioSessionID, leftVolume, rightVolume);
        }

        @Override
        public void onAudioApiCalled(@Nullable MediaItem currentMediaItem, String playerId, long positionMs, int bufferSizeB, String audioApi, String audioBuffer) {
            TelemetryListenerDefaults.onAudioApiCalled(this, currentMediaItem, playerId, positionMs, bufferSizeB, audioApi, audioBuffer);
        }

        @Override
        public void onAudioApiError(@Nullable MediaItem currentMediaItem, String playerId, String audioApi) {
            TelemetryListenerDefaults.onAudioApiError(this, currentMediaItem, playerId, audioApi);
        }

        @Override
        public void onCachedPlaylistAvailable(boolean cached) {
            PlayerListenerDefaults.onCachedPlaylistAvailable(this, cached);
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> tracks) {
            CaptionEvents.onCaptionTracksDetection(this, tracks);
        }

        @Override
        public void onCaptions(List<CaptionCue> newCaptions) {
            CaptionEvents.onCaptions(this, newCaptions);
        }

        @Override
        public void onClosedCaptionsAvailable(boolean hasClosedCaptions) {
            CaptionEvents.onClosedCaptionsAvailable(this, hasClosedCaptions);
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean fromUser) {
            CaptionEvents.onClosedCaptionsEnabled(this, enabled, fromUser);
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            TelemetryListener.onEvent(this, event);
        }

        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> trackGroupsMap) {
            GroupTracksNotifier.notifyGroupVideoTracks(this, trackGroupsMap);
        }

        @Override
        public void onMetadata(Map<String, Object> metadata) {
            MetadataEvents.onMetadata(this, metadata);
        }

        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> availableLanguages, String currentLanguage) {
            MultiAudioLanguageEvents.onMultiAudioLanguageAvailable(this, availableLanguages, currentLanguage);
        }

        @Override
        public void onMultiAudioTrackAvailable() {
            MultiAudioTrackEvents.onMultiAudioTrackAvailable(this);
        }

        @Override
        public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
            PlayerListenerDefaults.onStreamSyncDataLoaded(this, streamSyncData);
        }

        @Override
        public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {
            PlayerListenerDefaults.onStreamSyncDataRendered(this, streamSyncData);
        }

        @Override
        public void onAtlasMarkers(String markers) {
            TrackEventFirer.fireAtlasMarkers(this, markers);
        }

        @Override
        public void onCueAnalyticsInformation(CueAnalyticsInformation cueAnalyticsInformation) {
            CueEventHelpers.onCueAnalyticsInformation(this, cueAnalyticsInformation);
        }

        @Override
        public void onCueEnter(List<Cue> cues, long positionMs) {
            CueEventHelpers.onCueEnter(this, cues, positionMs);
        }

        @Override
        public void onCueEnter(List<Cue> cues, long positionMs, int cueDurationSec) {
            CueEventHelpers.onCueEnter(this, cues, positionMs, cueDurationSec);
        }

        @Override
        public void onCueExit(List<Cue> cues, int durationSec) {
            CueEventHelpers.onCueExit(this, cues, durationSec);
        }

        @Override
        public void onCueReceived(List<Cue> cues) {
            CueEventHelpers.onCueReceived(this, cues);
        }

        @Override
        public void onCueSkipped(List<Cue> cues, long callbackCueStartTimeMs, long callbackCueExitTimeMs) {
            CueEventHelpers.onCueSkipped(this, cues, callbackCueStartTimeMs, callbackCueExitTimeMs);
        }

        @Override
        public void onVideoApiCalled(@Nullable MediaItem currentMediaItem, String playerId, long positionMs, int bufferSizeB, @NonNull String videoApi, @Nullable String videoBuffer) {
            TelemetryListenerDefaults.onVideoApiCalled(this, currentMediaItem, playerId, positionMs, bufferSizeB, videoApi, videoBuffer);
        }

        @Override
        public void onVideoApiError(@Nullable MediaItem currentMediaItem, String playerId, String videoApi) {
            TelemetryListenerDefaults.onVideoApiError(this, currentMediaItem, playerId, videoApi);
        }

        @Override
        public void onContentChanged(int adBreakType, MediaItem oldContent, BreakItem currentBreak) {
            PlayerListenerDefaults.onContentChanged(this, adBreakType, oldContent, currentBreak);
        }

        @Override
        public void onContentSkipped(MediaItem nextPlayedContent, MediaItem skippedContent) {
            PlayerListenerDefaults.onContentSkipped(this, nextPlayedContent, skippedContent);
        }

        @Override
        public void onFatalErrorRetry() {
            PlayerListenerDefaults.onFatalErrorRetry(this);
        }

        @Override
        @Deprecated
        public void onPlaybackFatalErrorEncountered(String errCode, String errMsg) {
            PlayerListenerDefaults.onPlaybackFatalErrorEncountered(this, errCode, errMsg);
        }

        @Override
        @Deprecated
        public void onPlaybackNonFatalErrorEncountered(String errCode, String errMsg) {
            PlayerListenerDefaults.onPlaybackNonFatalErrorEncountered(this, errCode, errMsg);
        }

        @Override
        public void onPlayerErrorEncountered(PlayerError playerError) {
            PlayerListenerDefaults.onPlayerErrorEncountered(this, playerError);
        }

        @Override
        public void onFrame() {
            PlayerListenerDefaults.onFrame(this);
        }

        @Override
        public void onIdle() {
            PlayerListenerDefaults.onIdle(this);
        }

        @Override
        public void onInitializing() {
            PlayerListenerDefaults.onInitializing(this);
        }

        @Override
        public void onInitialized() {
            PlayerListenerDefaults.onInitialized(this);
        }

        @Override
        public void onLightRayEnabled(boolean isBandwidthModeEnabled) {
            PlayerListenerDefaults.onLightRayEnabled(this, isBandwidthModeEnabled);
        }

        @Override
        public void onLightRayError(String error) {
            PlayerListenerDefaults.onLightRayError(this, error);
        }

        @Override
        public void onPaused() {
            PlayerListenerDefaults.onPaused(this);
        }

        @Override
        public void onPlaybackBegun() {
            PlayerListenerDefaults.onPlaybackBegun(this);
        }

        @Override
        public void onPlaying() {
            playerView.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.getMode(), null, null));
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            PlayerListenerDefaults.onPlaybackParametersChanged(this, playbackParameters);
        }

        @Override
        public void onPlayRequest() {
            PlayerListenerDefaults.onPlayRequest(this);
        }

        @Override
        public void onPlayComplete() {
            PlayerListenerDefaults.onPlayComplete(this);
        }

        @Override
        public void onPlayIncomplete(@Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
            PlayerListenerDefaults.onPlayIncomplete(this, mediaItem, breakItem);
        }

        @Override
        public void onPlayIncomplete() {
            PlayerListenerDefaults.onPlayIncomplete(this);
        }

        @Override
        public void onPlayInterrupted() {
            PlayerListenerDefaults.onPlayInterrupted(this);
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            PlayerListenerDefaults.onPlayerSizeAvailable(this, width, height);
        }

        @Override
        public void onPrepared() {
            PlayerListenerDefaults.onPrepared(this);
        }

        @Override
        public void onPreparing() {
            PlayerListenerDefaults.onPreparing(this);
        }

        @Override
        public void onRenderedFirstFrame() {
            if (playerView.isCurrentlyInPip()) {
                playerView.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.PIP_EXP_MODE.getMode(), null, null));
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            PlayerListenerDefaults.onSizeAvailable(this, width, height);
        }
    }
}
