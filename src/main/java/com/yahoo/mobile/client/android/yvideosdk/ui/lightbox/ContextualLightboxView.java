/*
 * Presents a list of contextual videos in a RecyclerView that stacks them vertically in portrait
 * and horizontally in landscape, with snapping, fade overlays, a toolbar bound to the current
 * item, and optional picture-in-picture. onCreate must run first, because it looks up the views
 * and builds the layout manager that nearly every other method uses. The "current" item comes from
 * getCurrentPosition, which prefers a playing player over scroll state; getCurrentPresentation
 * turns that position into a presentation through the AutoPlayManager. When the seed player is
 * handed back or forth on rotation, leaving, PiP changes, destruction or new videos, the work goes
 * through LightboxAutoPlayManager only when the manager is that subtype.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.pip.PipVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import video.player.config.FeatureManager;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Lightbox view for contextual videos.
 */
public class ContextualLightboxView implements LightboxView {
    /**
     * Used both as the host for view lookups and as the Context for layout managers, scrollers and
     * the PiP presentation.
     */
    public final FragmentActivity fragmentActivity;
    public final FeatureManager featureManager;
    public final AutoPlayManager autoPlayManager;
    public final LightboxToolbar lightboxToolbar;
    public final LightboxVideoFactory lightboxVideoFactory;
    /**
     * Fallback presentation for entering PiP when no current presentation can be resolved; its
     * autoplay flag is copied onto the PiP presentation.
     */
    public final VideoPresentation seedPresentation;
    public final LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter;
    public final String experienceName;

    /**
     * These view and layout fields stay null until onCreate assigns them.
     */
    public CustomRecyclerView recyclerView;
    public Toolbar toolbar;
    public FrameLayout pipContainer;
    public LinearLayoutManager layoutManager;
    /**
     * Stays null unless PiP is enabled and the device runs Android O or later; the PiP and destroy
     * paths check it before use.
     */
    public PipVideoPresentation pipPresentation;
    /**
     * Holds the one pending layout listener from scrollToPosition, so a later call can remove it
     * before adding a new one.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Built once by the factory in the constructor and attached to the RecyclerView in onCreate.
     */
    public final TopSnapHelper topSnapHelper;

    // Purpose is to allow toolbar to rebind MediaItem from presentation when scroll comes to a
    // stop.
    public boolean forceRebindToolbar = true;

    /**
     * Only playNextVideo updates this value, so hasNextVideo reflects the last video id passed
     * there and not the scroll position.
     */
    public int currentVideoPosition;

    /**
     * Only stores dependencies and builds the snap helper; it does not touch views, so it can run
     * before the activity's content view exists.
     */
    public ContextualLightboxView(final FragmentActivity fragmentActivity,
                                  final FeatureManager featureManager,
                                  final AutoPlayManager autoPlayManager,
                                  final LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter,
                                  final LightboxVideoFactory lightboxVideoFactory,
                                  final LightboxToolbar lightboxToolbar,
                                  final VideoPresentation seedPresentation,
                                  final String experienceName) {
        this.fragmentActivity = fragmentActivity;
        this.featureManager = featureManager;
        this.autoPlayManager = autoPlayManager;
        this.lightboxVideoRecyclerViewAdapter = lightboxVideoRecyclerViewAdapter;
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.topSnapHelper = lightboxVideoFactory.createTopSnapHelper();

        this.lightboxToolbar = lightboxToolbar;
        this.seedPresentation = seedPresentation;
        this.experienceName = experienceName;
    }

    @Override
    public void onCreate() {
        // Any orientation other than landscape, including undefined, maps to a vertical list.
        int orientation = fragmentActivity.getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        recyclerView = (CustomRecyclerView) fragmentActivity
                .findViewById(R.id.yahoo_videosdk_lightbox_recycler_view);
        pipContainer = fragmentActivity.findViewById(R.id.pip_container);

        // PiP needs both the feature flag and API level O; otherwise pipPresentation stays null
        // and onPipModeChanged does nothing.
        if (featureManager.isPipEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipPresentation = new PipVideoPresentation(fragmentActivity, pipContainer, experienceName);
        }

        layoutManager = new LinearLayoutManager(fragmentActivity, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(lightboxVideoRecyclerViewAdapter);

        // The callback lets the listeners ask for the current presentation lazily, so they always
        // see the position at the time of the event.
        final LightboxListeners listeners = lightboxVideoFactory.createLightboxListeners(
            autoPlayManager,
            new LightboxListeners.Callback() {
                @Override
                public VideoPresentation getCurrentVideoPresentation() {
                    return getCurrentPresentation();
                }
            }
        );

        // The same object is registered as both a scroll listener and an item touch listener.
        recyclerView.addOnScrollListener(listeners);
        recyclerView.addOnItemTouchListener(listeners);

        recyclerView.setHasFixedSize(true);

        toolbar = (Toolbar) fragmentActivity.findViewById(R.id.lightbox_toolbar);
        // The toolbar layout follows the same orientation choice, with true meaning a horizontal
        // list.
        lightboxToolbar.updateToolbarOrientation(toolbar, (View) recyclerView.getParent(), orientation == LinearLayoutManager.HORIZONTAL);

        // bottom spacing only in portrait and when no contextual managers are registered
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Measured once when the decoration is created, so later rotations reuse this window
            // size for the bottom padding.
            public Point windowSize = WindowUtils.getWindowSize(fragmentActivity);

            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                       final RecyclerView.State state) {
                // Orientation is read again on every call because the decoration lives through
                // configuration changes.
                final int currentOrientation = fragmentActivity.getResources()
                                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;

                // Padding applies only to a vertical list with no contextual managers; otherwise
                // the default offsets, normally empty, are used.
                if (currentOrientation == LinearLayoutManager.VERTICAL
                    && YVideoSdk.getInstance().getContextualManagers().isEmpty()) {
                    // With 5 items, position 4 is last and gets the window height plus 16dp below
                    // it, which lets it scroll up to the top; positions 0 to 3 get 16dp.
                    int itemPosition = parent.getChildAdapterPosition(view);

                    // For the last video, add the window height as extra bottom padding
                    if (itemPosition != 0
                        && (itemPosition + 1) == lightboxVideoRecyclerViewAdapter.getItemCount()) {
                        // Position 0 is excluded, so a single-item list gets only the 16dp gap.
                        outRect.set(0, 0, 0, windowSize.y + com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                    } else {
                        outRect.set(0, 0, 0, com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Binds the toolbar only when the position indexes a real item and a presentation
            // exists; the force flag is cleared only on success, so failed attempts are retried on
            // later scrolls.
            private void bindToolbarPresentation() {
                final List<SapiMediaItem> items = lightboxVideoRecyclerViewAdapter.getMediaItems();
                final int position = getCurrentPosition();
                final VideoPresentation presentation = getCurrentPresentation();
                final boolean hasMedia = position >= 0 && items.size() > position;
                if (hasMedia && presentation != null) {
                    bindToolbarMediaItem(items.get(position), presentation);
                    forceRebindToolbar = false;
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The toolbar is rebound each time scrolling stops, so it follows the item the
                // snap helper settled on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bindToolbarPresentation();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Presentations are refreshed on every scroll step before the overlays are
                // updated.
                autoPlayManager.updatePresentations();
                int firstChildPosition = layoutManager.findFirstVisibleItemPosition();
                int lastChildPosition = layoutManager.findLastVisibleItemPosition();
                int recyclerHeight = recyclerView.getHeight();

                // findViewByPosition may return null for positions not laid out yet, and those are
                // skipped.
                for (int i = firstChildPosition; i <= lastChildPosition; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }

                    // Update fade overlay
                    View fadeOverlay = view.findViewById(R.id.fade_overlay);
                    if (fadeOverlay != null) {
                        // Alpha grows as the cell moves down; with a 1000px list, a top of 500
                        // gives 0.5 and a top of 950 is capped at 0.9.
                        fadeOverlay.setAlpha(Math.min(view.getTop() / (float) recyclerHeight, 0.9f));
                    }
                }

                // After onCreate or a configuration change this flag is true, so the first scroll
                // binds the toolbar without waiting for an idle state.
                if (forceRebindToolbar) {
                    bindToolbarPresentation();
                }
            }
        });

        // Attached last, after the layout manager and adapter are set on the RecyclerView.
        topSnapHelper.attachToRecyclerView(recyclerView);
        // The AutoPlayManager watches this RecyclerView to find the presentations that the
        // position helpers look up.
        autoPlayManager.setContainer(recyclerView);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The position is read before the orientation changes, because relayout would change which
        // items are visible.
        int currentItemPosition = getCurrentPosition();

        int newOrientation = getLayoutManagerOrientation(newConfig.orientation);

        final VideoPresentation presentation = getCurrentPresentation();
        // The seed player is swapped only while the current presentation is presenting, and only
        // by a LightboxAutoPlayManager.
        if (presentation != null && presentation.isPresenting()) {
            // swap the player
            final AutoPlayManager autoPlayManager = ContextualLightboxView.this.autoPlayManager;

            if (autoPlayManager instanceof LightboxAutoPlayManager) {
                LightboxAutoPlayManager lightboxAutoPlayManager = (LightboxAutoPlayManager) autoPlayManager;
                lightboxAutoPlayManager.swapSeedPlayer(presentation);
            }
        }

        // rebind toolbar after configuration changing.
        forceRebindToolbar = true;
        // Changing orientation and then notifying rebinds every cell for the new layout, which is
        // why the position was saved earlier.
        layoutManager.setOrientation(newOrientation);
        // refresh all cells
        lightboxVideoRecyclerViewAdapter.notifyDataSetChanged();

        // A negative position means nothing was playing or visible, so there is no scroll to
        // restore.
        if (currentItemPosition >= 0) {
            scrollToPosition(currentItemPosition);
        }

        // Vertical scrolling on the custom RecyclerView is turned on only for the vertical list.
        recyclerView.enableVerticalScrolling(newOrientation == LinearLayoutManager.VERTICAL);
        lightboxToolbar.updateToolbarOrientation(toolbar, (View) recyclerView.getParent(),
                                     newOrientation == LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public boolean hasNextVideo() {
        // With 3 items and currentVideoPosition 1, position 2 exists and this is true; at 2 it is
        // false.
        return currentVideoPosition + 1 < lightboxVideoRecyclerViewAdapter.getItemCount();
    }

    @Override
    public void playNextVideo(final String videoId) {
        // The adapter maps the video id to its position, which becomes the new current position
        // before scrolling to the next one.
        currentVideoPosition = lightboxVideoRecyclerViewAdapter.getItemPosition(videoId);
        // This repeats the hasNextVideo check so the last item never scrolls past the end.
        if (currentVideoPosition + 1 < lightboxVideoRecyclerViewAdapter.getItemCount()) {
            smoothScrollToPosition(currentVideoPosition + 1);
        }
    }

    @Override
    public void playCurrentVideo(final String videoId) {
        int adapterPosition = lightboxVideoRecyclerViewAdapter.getItemPosition(videoId);

        // Targets more than one item away from the first visible one jump there; with first
        // visible 2, target 5 jumps and target 3 scrolls smoothly.
        if (Math.abs(layoutManager.findFirstVisibleItemPosition() - adapterPosition) > 1) {
            scrollToPosition(adapterPosition);
        } else {
            smoothScrollToPosition(adapterPosition);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.yahoo_videosdk_lightbox_activity;
    }

    @Override
    public void onUserLeave() {
        // Acts only when the current presentation's player is playing; a paused video does not
        // enter PiP.
        final VideoPresentation presentation = getCurrentPresentation();
        if (presentation != null && presentation.getPlayer() != null
                && presentation.getPlayer().isPlaying()) {
            // Without PiP support nothing is handed off, so playback stays in the lightbox.
            if (!featureManager.isPipEnabled()
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }

            final AutoPlayManager autoPlayManager = this.autoPlayManager;
            // The seed player is swapped before entering PiP, and PiP is entered only when both
            // the manager and the activity have the expected subtypes.
            if (autoPlayManager instanceof LightboxAutoPlayManager
                    && fragmentActivity instanceof LightboxActivity) {
                LightboxAutoPlayManager lightboxAutoPlayManager = (LightboxAutoPlayManager) autoPlayManager;
                lightboxAutoPlayManager.swapSeedPlayer(presentation);

                ((LightboxActivity) fragmentActivity).enterPipMode(
                        presentation.getContainer(),
                        presentation.getPlayer()
                );
            }
        }
    }

    @Override
    public void onPipModeChanged(final boolean pipModeEnabled) {
        if (pipPresentation == null) {
            return;
        }

        // Entering PiP while the PiP presentation is already presenting returns before the
        // visibility toggle, so the views stay as they are.
        if (pipModeEnabled) {
            if (!pipPresentation.isPresenting()) {
                configurePipMode(pipPresentation);
            } else {
                return;
            }
        } else {
            configureLightboxMode(pipPresentation);
        }

        // In PiP only the PiP container is visible; in lightbox mode only the list is.
        recyclerView.setVisibility(pipModeEnabled ? View.GONE : View.VISIBLE);
        pipContainer.setVisibility(pipModeEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // While PiP is presenting, its player is handed back first, and it is destroyed only when
        // pop returns null.
        if (pipPresentation != null && pipPresentation.isPresenting()) {
            YVideoToolbox player = pipPresentation.getPlayer();
            if (player != null) {
                final AutoPlayManager autoPlayManager = this.autoPlayManager;
                if (autoPlayManager instanceof LightboxAutoPlayManager) {
                    LightboxAutoPlayManager lightboxAutoPlayManager = (LightboxAutoPlayManager) autoPlayManager;
                    lightboxAutoPlayManager.swapSeedPlayer(pipPresentation);
                }

                if (pipPresentation.pop() == null) {
                    player.destroy();
                }
            }
            // pipPresentation is only created on O and later, so on this path the version check
            // always holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipPresentation.destroy();
            }
        } else {
            // Outside PiP, the current list presentation's player is swapped back through the same
            // manager so the seed can take it over.
            final VideoPresentation presentation = getCurrentPresentation();
            if (presentation != null) {
                final AutoPlayManager autoPlayManager = this.autoPlayManager;
                if (autoPlayManager instanceof LightboxAutoPlayManager) {
                    LightboxAutoPlayManager lightboxAutoPlayManager = (LightboxAutoPlayManager) autoPlayManager;
                    lightboxAutoPlayManager.swapSeedPlayer(presentation);
                }
            }
        }
    }

    @Override
    public void addVideos(final List<SapiMediaItem> list) {
        // The activity is finished only when both the new list and the adapter are empty; an empty
        // list added to existing items changes nothing visible.
        if (list.isEmpty() && lightboxVideoRecyclerViewAdapter.getItemCount() == 0) {
            fragmentActivity.finish(); // for contextual lightbox, need to pop out when list is empty
            return;
        }

        final AutoPlayManager autoPlayManager = this.autoPlayManager;
        if (autoPlayManager instanceof LightboxAutoPlayManager) {
            LightboxAutoPlayManager lightboxAutoPlayManager = (LightboxAutoPlayManager) autoPlayManager;
            // The manager and the adapter each get their own copy of the list.
            lightboxAutoPlayManager.setContinuousPlayVideos(new ArrayList<>(list));

            // While PiP is playing, the seed player is swapped and the PiP session state is
            // refreshed for the new video list.
            if (pipPresentation != null && pipPresentation.isPresenting()) {
                lightboxAutoPlayManager.swapSeedPlayer(pipPresentation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pipPresentation.updateSessionState();
                }
            }
        }
        // Videos are added to the adapter after the manager is updated, so the manager already
        // knows them when new cells bind.
        lightboxVideoRecyclerViewAdapter.addVideos(new ArrayList<SapiMediaItem>(list));
    }

    @Override
    public void showControls() {
        VideoPresentation presentation = getCurrentPresentation();
        // Only inline presentations have controls; any other presentation type, or null, is
        // ignored.
        if (presentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) presentation).setControlsEnabled(true);
            ((InlineVideoPresentation) presentation).showControls();
        }
    }

    @Override
    public void hideControls() {
        VideoPresentation presentation = getCurrentPresentation();
        // Unlike showControls, this does not change whether controls are enabled.
        if (presentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) presentation).hideControls();
        }
    }

    /**
     * Falls back to the seed presentation; its player is pushed onto PiP, while any other player
     * is swapped in.
     */
    private void configurePipMode(final VideoPresentation pipPresentation) {
        VideoPresentation presentation = getCurrentPresentation();
        if (presentation == null) {
            presentation = seedPresentation;
        }

        final YVideoToolbox player = presentation.getPlayer();

        if (player != null) {
            if (presentation == seedPresentation) {
                pipPresentation.push(player);
            } else {
                pipPresentation.swap(player);
            }

            pipPresentation.setWillAutoplay(seedPresentation.isAutoPlay());
            player.play();
        }

        // Detaching the adapter makes scrollToPosition do nothing until configureLightboxMode
        // attaches it again.
        recyclerView.setAdapter(null);
    }

    private void configureLightboxMode(final VideoPresentation pipPresentation) {
        // The player is read before pop so it can resume in the list after leaving PiP.
        final VideoController player = pipPresentation.getPlayer();
        pipPresentation.pop();

        // Auto play resumes before the adapter is attached again, so the list cells rebuild while
        // auto play is active.
        autoPlayManager.onResume();

        recyclerView.setAdapter(lightboxVideoRecyclerViewAdapter);

        // After resuming, the list scrolls to the item whose id matches the player's current media
        // item; a missing media player or item skips the scroll.
        if (player != null) {
            player.play();
            if (player.getMediaPlayer() == null) {
                return;
            }
            final MediaItem mediaItem = player.getMediaPlayer().getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }

            final String id = mediaItem.getMediaItemIdentifier().getId();
            scrollToPosition(lightboxVideoRecyclerViewAdapter.getItemPosition(id));
        }
    }

    /**
     * Same mapping as in onCreate: landscape is horizontal and every other value is vertical.
     */
    private int getLayoutManagerOrientation(final int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? (LinearLayoutManager.HORIZONTAL) : (LinearLayoutManager.VERTICAL);
    }

    /**
     * Returns null when the list is empty, the position is out of range (for example NO_POSITION),
     * or the manager has no presentation for that id.
     */
    private VideoPresentation getCurrentPresentation() {
        final List<SapiMediaItem> items = lightboxVideoRecyclerViewAdapter.getMediaItems();

        if (!items.isEmpty()) {
            int position = getCurrentPosition();
            if (position >= 0 && position < items.size()) {
                final SapiMediaItem item = items.get(position);
                return autoPlayManager.findPresentationFor(item.getMediaItemIdentifier().getId());
            }
        }
        return null;
    }

    /**
     * Finds the position of the item whose player is playing, or else a visible position.
     * @return The adapter position of the current item
     */
    public int getCurrentPosition() {
        // The cost grows with the number of items, because each item's presentation is looked up
        // until a playing one is found.
        final List<SapiMediaItem> items = lightboxVideoRecyclerViewAdapter.getMediaItems();

        // A playing player takes priority over the scroll state. Otherwise the first completely
        // visible position is used, falling back to the first visible when none is found.
        for (int i = 0; i < items.size(); i++) {
            final SapiMediaItem item = items.get(i);
            VideoPresentation presentation = autoPlayManager.findPresentationFor(
                item.getMediaItemIdentifier().getId()
            );

            if (presentation == null) {
                continue;
            }

            YVideoToolbox player = presentation.getPlayer();
            if (player != null && player.isPlaying()) {
                return i;
            }
        }

        // With no playing player, the first completely visible item wins; if none is completely
        // visible the first visible one is used, and this may be NO_POSITION.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int completelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        return completelyVisiblePosition != RecyclerView.NO_POSITION ? completelyVisiblePosition : firstVisiblePosition;
    }

    @Override
    public VideoPresentation getPipPresentation() {
        return pipPresentation;
    }

    /**
     * Scrolls to the specified {@code itemPosition} in the {@link RecyclerView} and sets an
     * observer to ensure that the {@code itemPosition} ends up in the top most position.
     *
     * @param itemPosition The position to scroll to.
     */
    private void scrollToPosition(final int itemPosition) {
        // While PiP has the adapter detached, scrolling is skipped.
        if (recyclerView.getAdapter() == null) {
            return; // if the adapter is null, we don't need to do anything.
        }
        // Offset 0 puts the target item's start at the list's start.
        layoutManager.scrollToPositionWithOffset(itemPosition, 0);

        // Only one pending listener is kept; the previous one is removed before it is replaced.
        if (layoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // Layout can run more than once before the target settles, so each pass scrolls again
        // until the first visible item is the target, then removes itself.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutManager.findFirstVisibleItemPosition() == itemPosition) {
                    layoutListener = null; // the target is in place, stop listening.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutManager.scrollToPositionWithOffset(itemPosition, 0);
                } else {
                    layoutManager.scrollToPositionWithOffset(itemPosition, 0);
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Smooth scroll with a scroller that aligns the target to the list's start.
     */
    private void smoothScrollToPosition(final int itemPosition) {
        RecyclerView.SmoothScroller groupSmoothScroller = new LinearSmoothScroller(fragmentActivity) {
            // -1 is LinearSmoothScroller's SNAP_TO_START, so the target item ends up at the top.
            @Override
            public int getVerticalSnapPreference() {
                // snap to start
                return -1;
            }
        };
        groupSmoothScroller.setTargetPosition(itemPosition);
        layoutManager.startSmoothScroll(groupSmoothScroller);
    }

    /**
     * Binds the toolbar to the given item and its presentation.
     */
    private void bindToolbarMediaItem(SapiMediaItem item, VideoPresentation presentation) {
        lightboxToolbar.bind(item, presentation);
    }
}
