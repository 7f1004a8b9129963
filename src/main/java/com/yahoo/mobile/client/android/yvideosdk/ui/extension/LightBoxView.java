/*
 * Builds a full-screen scrolling list of video players inside a FrameLayout and keeps one video
 * playing as the user scrolls, rotates or enters picture-in-picture. The constructor sets up the
 * list: a RecyclerView with a snap helper, an adapter given the player layout for the current
 * orientation, an item decoration for spacing, and a scroll listener that fades overlays and
 * starts the topmost player. The adapter's item players report back through
 * playerViewEventListener, which records currentPlayingPosition and smooth-scrolls to the next
 * item when a video completes, unless isInPIPMode is set. A MediaSessionCompat mirrors play and
 * pause for picture-in-picture, so onPipModeChanged should run on each mode change and onDestroy
 * releases the session.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicates;
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import app.opss.GestureListener;
import app.opss.OpssGestureDetector;
import app.cymerio.VideoPlayer;
import app.cymerio.VideoPlayerImpl;
import app.player.events.PlayerListener;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.VideoSurfaceHost;

import java.util.ArrayList;
import java.util.List;

public class LightBoxView {

    public static final String TAG = LightBoxView.class.getSimpleName();

    /**
     * Root view returned by getView; its dispatchTouchEvent passes every touch to the gesture
     * detector before normal dispatch.
     */
    public final FrameLayout containerView;
    public final CustomRecyclerView recyclerView;
    public final LightBoxAdapter lightboxAdapter;
    public final LinearLayoutManager layoutManager;
    public final MediaSessionCompat mediaSessionCompat;
    /**
     * The player layout is picked from these two ids by the constructor for the starting
     * orientation, and swapped by onConfigurationChanged on rotation.
     */
    public final int portraitLayoutId;
    public final int landscapeLayoutId;
    /**
     * Created only when no seed player id is given; setMediaItems removes it from the container
     * once items arrive.
     */
    public ProgressBar progressBar;

    /**
     * Pending listener from scrollToPosition, kept so a new request can unregister the previous
     * one and so the listener can see whether it is still current.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Adapter position last seen playing, set in onPlaying; -1 (NO_POSITION) before any playback
     * and while an auto-advance scroll is under way.
     */
    public int currentPlayingPosition = -1;

    public String seedPlayerId;

    /**
     * Publishes a state with an unknown position, zero buffered position and speed, only play,
     * pause and play/pause allowed, and the current elapsed realtime as update time; the custom
     * action list is always empty.
     */
    private void setMediaSessionState(int state) {
        List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
        final long mediaSessionActions = PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE;

        PlaybackStateCompat playbackState = new PlaybackStateCompat(state,
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                0L,
                0,
                mediaSessionActions,//mask of available actions
                0/*error code*/,
                null,/*optional error message*/
                SystemClock.elapsedRealtime(),
                customActions,//customactions
                PlaybackStateCompat.ACTIVE_QUEUE_ITEM_ID_UNKNOWN,
                null/*extras*/);
        mediaSessionCompat.setPlaybackState(playbackState);
    }

    /**
     * Shows OPSS on the current {@link PlayerView} when a gesture resolves to {@link GestureOutcome#OPSS}.
     */
    public final GestureListener onGestureOutcome = outcome -> {
        // Other gesture outcomes are ignored, and nothing happens when no player view can be
        // resolved.
        if (outcome == GestureOutcome.OPSS) {
            final PlayerView playerView = getCurrentPlayerView();
            if (playerView != null) {
                playerView.showOpss();
            }
        }
    };
    /**
     * Receives raw touches from containerView and reports each resolved outcome to
     * onGestureOutcome.
     */
    public final OpssGestureDetector opssEnableGestureListener = new OpssGestureDetector(onGestureOutcome);

    /**
     * Every orientation other than landscape, including undefined, counts as portrait.
     */
    private boolean isPortraitOrientation(Configuration newConfiguration) {
        return newConfiguration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Looks up the view for getCurrentPlayingPosition and casts it, so the view at that position
     * must be a PlayerView or null.
     */
    public PlayerView getCurrentPlayerView() {
        int foundPosition = getCurrentPlayingPosition();
        return (PlayerView) layoutManager.w(foundPosition);
    }

    /**
     * Walks the positions between the two bounds read from the layout manager and returns the
     * first whose view is a PlayerView with a player that is playing now. If none is playing it
     * returns the first bound, re-read, falling back to the earlier read when that is NO_POSITION,
     * so the result need not be a playing item. E.g. with items 2 to 4 in range and only 3 playing
     * it returns 3; with none playing it returns 2.
     */
    public int getCurrentPlayingPosition() {
        int firstVisiblePosition = layoutManager.s1();
        int lastVisiblePosition = layoutManager.t1();
        for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
            View currentView = layoutManager.w(index);
            if (currentView instanceof PlayerView) {
                PlayerView playerView = (PlayerView) currentView;
                VideoPlayer videoPlayer = playerView.getPlayer();
                // The state controller is cast to PlayerStateTracker to ask whether this player is
                // playing at this moment.
                if (videoPlayer != null && ((VideoPlayerImpl.PlayerStateTracker) videoPlayer.getStateController()).isPlayingNow()) {
                    return index;
                }
            }
        }

        int foundFirstVisiblePosition = layoutManager.s1();
        return foundFirstVisiblePosition != RecyclerView.NO_POSITION ? foundFirstVisiblePosition : firstVisiblePosition;
    }

    /**
     * Null when there is no current player view or the view has no player bound.
     */
    private VideoPlayer getPlayer() {
        final PlayerView playerView = getCurrentPlayerView();
        return (playerView != null) ? playerView.getPlayer() : null;
    }

    /**
     * Runs from the media session's play callback; does nothing without a current player.
     */
    private void playPiPVideo() {
        final VideoPlayer videoPlayer = getPlayer();
        if (videoPlayer != null) {
            // A finished video is rewound to 0 first so play restarts it instead of staying at the
            // end.
            if (((VideoPlayerImpl.PlayerStateTracker) videoPlayer.getStateController()).isPlaybackEnded()) {
                videoPlayer.seekTo(0L);
            }
            videoPlayer.play();
            // The play is also reported to the telemetry reporter, with true meaning play.
            uiTelemetryManager.reportPlayPause(videoPlayer, true);
        }
    }

    /**
     * Counterpart of playPiPVideo for the session's pause callback; reports false to the telemetry
     * reporter.
     */
    private void pausePiPVideo() {
        final VideoPlayer videoPlayer = getPlayer();
        if (videoPlayer != null) {
            videoPlayer.pause();
            uiTelemetryManager.reportPlayPause(videoPlayer, false);
        }
    }

    /**
     * Set only by onPipModeChanged; while true, auto-advance on completion and the scroll
     * listener's autoplay are both skipped.
     */
    public boolean isInPIPMode = false;

    /***
     * Added to the player while in PiP and removed when leaving PiP.
     * Marks the media session as paused when playback completes.
     */
    public final PlayerListener pipPlaybackEventListener = new PlayerListener.PlayerListenerDispatcher() {
        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        }

        // Overridden with an empty body and no super call, so an incomplete play changes nothing
        // here.
        @Override
        public void onPlayIncomplete(MediaItem playingMediaItem, BreakItem playingAdBreakInfo) {

        }
    };

    /**
     * Shared by playPiPVideo and pausePiPVideo to report play and pause requested through the
     * media session.
     */
    public final PlaybackEventReporter uiTelemetryManager = new PlaybackEventReporter();

    /**
     * Handed to the adapter in the constructor, so these callbacks come from the item players; it
     * drives auto-advance and experience telemetry.
     */
    public final VideoSurfaceHost playerViewEventListener = new VideoSurfaceHost() {

        // Snaps to the start so the next item lands at the top, where the scroll listener will
        // start it.
        private void smoothScrollToPosition(int nextPlayerPosition) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(containerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }

            };
            smoothScroller.setTargetPosition(nextPlayerPosition);
            layoutManager.startSmoothScroll(smoothScroller);
        }

        @Override
        public void onPlayComplete() {
            // In picture-in-picture the list is not advanced and the finished video stays in
            // place.
            if (isInPIPMode) {
                return;
            }
            int nextPlayerPosition = currentPlayingPosition + 1;
            // The last adapter position never starts an auto-advance, so with 5 items only
            // positions 0 to 3 scroll on to the next one; NO_POSITION means a scroll is already
            // pending.
            if (currentPlayingPosition == RecyclerView.NO_POSITION || nextPlayerPosition >= lightboxAdapter.getItemCount()) {
                return;
            }
            smoothScrollToPosition(nextPlayerPosition);
            // onPlaying sets this again once the next item starts playing.
            currentPlayingPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onPlaying() {
            // Recomputed from the views rather than taken from the item that fired, since
            // getCurrentPlayingPosition picks the first playing item in range.
            currentPlayingPosition = getCurrentPlayingPosition();
            VideoPlayer videoPlayer = getPlayer();
            if (videoPlayer != null) {
                // Any position above 0 reports the lightbox experience; position 0 or an
                // unresolved -1 reports windowed mode. E.g. playing item 2 sends
                // LIGHT_BOX_EXP_MODE.
                videoPlayer.sendTelemetryEvent(currentPlayingPosition > 0 ? new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.LIGHT_BOX_EXP_MODE.getMode(), null, null) : new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.getMode(), null, null));
            }
        }
    };

    public LightBoxView(Activity activity, NetworkAutoPlayConnectionRule.Type type, String seedPlayerId, int portraitLayoutId, int landscapeLayoutId) {
        this.portraitLayoutId = portraitLayoutId;
        this.landscapeLayoutId = landscapeLayoutId;
        // Created here and released in onDestroy; its callbacks route remote play and pause to the
        // current player, then publish the matching state.
        mediaSessionCompat = new MediaSessionCompat(activity, TAG, null, null);
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
                    @Override
                    public void onPause() {
                        super.onPause();
                        pausePiPVideo();
                        setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
                    }

                    @Override
                    public void onPlay() {
                        super.onPlay();
                        // The player is started before PLAYING is published, so the state follows
                        // the request.
                        playPiPVideo();
                        setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
                    }
                }, null);
        // Touches go to the gesture detector first and then through normal dispatch, so the
        // detector sees them even when a child handles them.
        containerView = new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                opssEnableGestureListener.handleTouch(ev);
                return super.dispatchTouchEvent(ev);
            }
        };
        recyclerView = new CustomRecyclerView(activity);
        // Vertical, non-reversed list at start; onConfigurationChanged changes the orientation
        // later.
        layoutManager = new LinearLayoutManager(RecyclerView.VERTICAL, false);
        recyclerView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(layoutManager);
        // Insets are applied as padding each time the window delivers them; see applyInsetPadding.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, (view, insets) -> applyInsetPadding(activity, view, insets));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Filled the first time an offset is computed in portrait and not refreshed after
            // that.
            private final Rect contentRect = new Rect();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing applies only in portrait and only when the SDK has no contextual
                // managers; otherwise the default zero offsets are used.
                boolean isInPortraitMode = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                if (isInPortraitMode && YVideoSdk.getInstance().getContextualManagers().isEmpty()) {
                    if (contentRect.isEmpty()) {
                        WindowUtils.getContentGlobalVisibleRect(activity, contentRect);
                    }
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // The last item gets bottom space of half its own height so it can scroll
                    // further up; position 0 is excluded, so a one-item list gets the normal gap.
                    // E.g. with 4 items and a 600px view, position 3 gets 300px.
                    boolean lastItem = (itemPosition != 0 && itemPosition + 1 == lightboxAdapter.getItemCount());
                    if (lastItem) {
                        outRect.set(0, 0, 0, view.getHeight() / 2);
                    } else {
                        outRect.set(0, 0, 0, Predicates.p0(16));
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = layoutManager.s1();
                int lastVisibleItem = layoutManager.t1();
                // Overlay alpha is an item's top divided by the list height, capped at 0.9. E.g.
                // top 500 in a 1000px list gives 0.5, and an item at the very top gives 0.
                int mCurrentParallaxOffset = recyclerView.getHeight();

                for (int index = firstVisibleItem; index <= lastVisibleItem; index++) {
                    View view = layoutManager.w(index);
                    if (view == null) {
                        continue;
                    }
                    View fadeOverlayView = view.findViewById(R.id.fade_overlay);
                    if (fadeOverlayView != null) {
                        fadeOverlayView.setAlpha(Math.min((float) view.getTop() / mCurrentParallaxOffset, 0.9f));
                    }
                }
                // Runs on every scroll callback, so the topmost item is told to play again and
                // again while scrolling.
                playTopVideoInLightBoxAlways();
            }

            private void playTopVideoInLightBoxAlways() {
                final int firstVisibleItem = layoutManager.p1();
                // Nothing is started when the layout manager reports no position, e.g. before any
                // item is laid out.
                if (firstVisibleItem == RecyclerView.NO_POSITION) {
                    return;
                }

                VideoPlayer player = getPlayer(layoutManager.w(firstVisibleItem));

                // Skipped in picture-in-picture so scrolling does not start playback there.
                if (!isInPIPMode && player != null) {
                    player.play();
                }
            }

            private VideoPlayer getPlayer(View maybeAPlayerView) {
                if (checkIfPlayerIsNull(maybeAPlayerView)) {
                    return ((PlayerView) maybeAPlayerView).getPlayer();
                }
                return null;
            }

            // Returns true only when the view is a PlayerView that has a player, which getPlayer
            // needs before casting.
            private boolean checkIfPlayerIsNull(View maybeAPlayerView) {
                return checkIfPlayerView(maybeAPlayerView) && ((PlayerView) maybeAPlayerView).getPlayer() != null;
            }

            private boolean checkIfPlayerView(View maybeAPlayerView) {
                return maybeAPlayerView instanceof PlayerView;
            }
        });

        final Configuration configuration = activity.getResources().getConfiguration();
        final boolean isPortrait = isPortraitOrientation(configuration);
        // Initial layout choice only; later rotations go through onConfigurationChanged.
        final int playerLayoutId = !isPortrait ? landscapeLayoutId : portraitLayoutId;
        lightboxAdapter = new LightBoxAdapter(type, seedPlayerId, playerLayoutId, playerViewEventListener);
        recyclerView.setAdapter(lightboxAdapter);
        new TopSnapHelper().attachToRecyclerView(recyclerView);

        // Without a seed player the items arrive later through setMediaItems, so a spinner is
        // shown until then.
        if (seedPlayerId == null) {
            progressBar = new ProgressBar(activity);
            progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progressBar.setIndeterminate(true);
            containerView.addView(progressBar);
        }
        this.seedPlayerId = seedPlayerId;
        containerView.addView(recyclerView);
    }

    /**
     * In portrait the view is padded with the four inset values; in landscape all padding is
     * cleared. The insets passed in are returned unchanged.
     */
    public static WindowInsetsCompat applyInsetPadding(Activity activity, View view, WindowInsetsCompat windowInset) {
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(windowInset.b(), windowInset.d(), windowInset.c(), windowInset.a());
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        return windowInset;
    }

    /**
     * Clears the callback before releasing so no play or pause arrives after teardown; the session
     * is not recreated, so this is a final call.
     */
    public void onDestroy() {
        mediaSessionCompat.setCallback(null, null);
        mediaSessionCompat.release();
    }

    public List<MediaItem> getMediaItems() {
        return lightboxAdapter.getMediaItems();
    }

    public View getView() {
        return containerView;
    }

    public void hideControls() {
        final PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.hideControls();
        }
    }

    /**
     * Hides controls and records the current position before anything changes. It then swaps the
     * item layout, layout manager orientation, vertical scroll lock and screen-mode telemetry for
     * the new orientation, and finally restores the saved position with scrollToPosition.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        hideControls();

        int scrollTo = getCurrentPlayingPosition();
        boolean isHorizontal = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation;

        if (!isHorizontal) {
            lightboxAdapter.setPlayerLayoutRes(portraitLayoutId);
            layoutManager.K1(LinearLayout.VERTICAL);
            if (getPlayer() != null) {
                getPlayer().sendTelemetryEvent(new ScreenModeUpdateEvent(ScreenModeE.LIGHTBOX));
            }
            recyclerView.enableVerticalScrolling(true);
        } else {
            lightboxAdapter.setPlayerLayoutRes(landscapeLayoutId);
            layoutManager.K1(LinearLayout.HORIZONTAL);
            if (getPlayer() != null) {
                getPlayer().sendTelemetryEvent(new ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN));
            }
            recyclerView.enableVerticalScrolling(false);

        }
        scrollToPosition(scrollTo);
    }

    /**
     * One jump may happen before the new layout settles, so a global-layout listener repeats it on
     * each layout pass until the layout manager reports itemPosition, then removes itself. Any
     * earlier pending listener is removed first, so only the latest request is kept. Does nothing
     * without an adapter.
     */
    public void scrollToPosition(int itemPosition) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        if (layoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The field is set to null once the target is reached, so a callback still queued
                // for that listener does nothing.
                if (layoutListener != null) {
                    if (layoutManager.p1() == itemPosition) {
                        layoutListener = null;
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    layoutManager.J1(itemPosition, 0);
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutManager.J1(itemPosition, 0);
    }

    /**
     * Replaces the adapter's items and drops the spinner when one was added.
     */
    public void setMediaItems(List<MediaItem> items) {
        lightboxAdapter.setMediaItems(items);
        if (progressBar != null) {
            containerView.removeView(progressBar);
        }
    }

    public void showControls() {
        final PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.showControls(true);
        }
    }

    /**
     * Stores the mode first so scroll and completion handlers see it. It then adds or removes
     * pipPlaybackEventListener on the current player, and leaving PiP also reports the lightbox
     * experience. The session is published as paused when the player was only loading, otherwise
     * as playing, including when there is no player.
     */
    public void onPipModeChanged(boolean isInPictureInPictureMode) {
        final PlayerView playerView = getCurrentPlayerView();
        boolean isLoadingAtStop = false;
        isInPIPMode = isInPictureInPictureMode;
        if (playerView != null && playerView.getPlayer() != null) {
            final VideoPlayer videoPlayer = playerView.getPlayer();
            isLoadingAtStop = ((VideoPlayerImpl.PlayerStateTracker) videoPlayer.getStateController()).isLoadingOnly();
            if (isInPictureInPictureMode) {
                videoPlayer.addPlayerListener(pipPlaybackEventListener);
            } else {
                videoPlayer.removePlayerListener(pipPlaybackEventListener);
                videoPlayer.sendTelemetryEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.LIGHT_BOX_EXP_MODE.getMode(), null, null));
            }
        }

        if (isLoadingAtStop) {
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
        }
        mediaSessionCompat.e(isInPictureInPictureMode);
    }
}
