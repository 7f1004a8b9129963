/*
 * Binds one lightbox list row to a video item: it sizes the row and video frame for the current
 * orientation, hands the frame to the auto-play manager to get a presentation, and fills the
 * title, publisher line and a horizontal list of contextual cards. onBind is the entry point and
 * replaces the previous binding in a fixed order: it detaches the old listeners, starts the new
 * presentation, attaches a fresh playback listener and the shared sink listener, clears the cards,
 * and cancels any pending card fetch before starting a new one. The sink listener and the content
 * listener both read the holder's current presentation field when they fire, so they follow
 * whichever item is bound now.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.dratemex.mobile.client.android.player.ui.widget.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiTimeUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.TextUtil;

import app.cymerio.PlaybackParameters;
import app.cyvano.data.StreamSyncData;
import app.cyvano.error.PlayerError;
import app.player.events.PlayerListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each holder is reused for many items, so every per-item field below is overwritten on each
 * onBind and never reset elsewhere.
 */
public class LightboxVideoViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "LightboxVideoViewHolder";

    /**
     * About 1.778; used as the frame ratio whenever the item's own ratio is not kept.
     */
    public static final float WIDESCREEN_RATIO = 16f / 9f;

    /**
     * Fractions of the default display's pixel height, applied through setHeightPercent.
     */
    public static final float ITEM_HEIGHT_PERCENT_MORE = 0.80f;
    public static final float ITEM_HEIGHT_PERCENT_LESS = 0.55f;
    public final LightboxVideoFactory lightboxVideoFactory;
    public final TextView portraitTitle;
    public final TextView publishInfo;
    public final ProgressBar progressBar;
    public final AspectRatioFrameLayout videoView;
    public final FrameLayout contextualArea;
    /**
     * Horizontal card list whose contents are replaced on each bind, first with an empty list and
     * later with the fetched adapters.
     */
    public final ContextualRecyclerViewAdapter contextualRecyclerViewAdapter;
    public final AutoPlayManager autoPlayManager;

    /**
     * Presentation returned by the auto-play manager for the bound item; onBind reads the previous
     * value to detach listeners before replacing it.
     */
    public VideoPresentation videoPresentation;
    /**
     * Playback listener created per bind; kept so the same instance can be unregistered from the
     * old player on the next bind.
     */
    public PlayerListener listener;

    /**
     * Pending card fetch for the bound item; null means setupMediaItem may register a new one,
     * non-null blocks a second registration.
     */
    public CancellableAdapterListener cancellableAdapterListener;

    /**
     * A single instance reused across binds, so unregistering it from an old sink and registering
     * it on a new one needs no extra bookkeeping.
     */
    public VideoSink.Listener.Base sinkListener = new SinkListener();

    /**
     * Registered on the main content sink and its attached ad sink so the playback listener
     * follows the player as it connects and disconnects.
     */
    public class SinkListener extends VideoSink.Listener.Base {
        private SinkListener() {}

        /**
         * Reads the holder's presentation field at callback time, not the sink passed in, so it
         * always resolves the currently bound presentation.
         */
        private YVideoToolbox getPlayer() {
            return videoPresentation.getPlayer();
        }

        /**
         * Covers binds where no player existed yet: onBind skips registration then, and this
         * attaches the listener once a player is connected.
         */
        @Override
        public void onConnected(VideoSink sink) {
            super.onConnected(sink);
            VideoController videoController = getPlayer();
            if (videoController != null) {
                videoController.registerPlaybackEventListener(listener);
            }
        }

        /**
         * Detaches the same listener instance so a disconnected player stops delivering events to
         * this row.
         */
        @Override
        public void onDisconnected(VideoSink sink) {
            super.onDisconnected(sink);
            VideoController videoController = getPlayer();
            if (videoController != null) {
                videoController.unregisterPlaybackEventListener(listener);
            }
        }
    }

    /**
     * Wires the child views and the inner card list once; per-item work happens later in onBind.
     */
    public LightboxVideoViewHolder(View itemView,
                                   AutoPlayManager autoPlayManager,
                                   RecyclerView.RecycledViewPool recycledViewPool,
                                   LightboxVideoFactory lightboxVideoFactory) {
        super(itemView);
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.autoPlayManager = autoPlayManager;
        portraitTitle = itemView.findViewById(R.id.video_title);
        progressBar = itemView.findViewById(R.id.progress_bar);
        publishInfo = itemView.findViewById(R.id.publish_info);
        videoView = itemView.findViewById(R.id.video_view);
        contextualArea = itemView.findViewById(R.id.contextual_area);
        RecyclerView contextualRecyclerView = itemView.findViewById(R.id.contextual_recycler_view);
        contextualRecyclerViewAdapter = new ContextualRecyclerViewAdapter();
        contextualRecyclerView.setAdapter(contextualRecyclerViewAdapter);
        // The pool passed in is shared with the caller, letting card views be reused across rows
        // instead of inflated per row.
        contextualRecyclerView.setRecycledViewPool(recycledViewPool);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        contextualRecyclerView.setLayoutManager(layoutManager);

        // The snap helper comes from the factory, so the snapping behaviour is defined there and
        // not here.
        SnapHelper snapHelper = lightboxVideoFactory.createTopSnapHelper();
        snapHelper.attachToRecyclerView(contextualRecyclerView);
    }

    /**
     * Captures the model so a content change on the player can refresh the header and start the
     * card fetch for that model.
     */
    private PlayerListener createContentListener(final LightboxVideoModel lightboxVideoModel) {
        return new PlayerListener() {
            @Override
            public void onCachedPlaylistAvailable(boolean listAvailable) {

            }

            @Override
            public void onLightRayEnabled(boolean enabled) {

            }

            // Only content changes act; items that are not SapiMediaItem are ignored, and the
            // header refresh uses the presentation field current at callback time.
            @Override
            public void onContentChanged(int playingIndex, MediaItem newItem, BreakItem arrivingAd) {
                if (newItem instanceof SapiMediaItem) {
                    setupMediaItem(lightboxVideoModel, (SapiMediaItem) newItem, videoPresentation);
                }
            }

            @Override
            public void onContentSkipped(MediaItem oldMediaItem, MediaItem newMediaItem) {

            }

            @Override
            public void onInitializing() {

            }

            @Override
            public void onPreparing() {

            }

            @Override
            public void onInitialized() {

            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onPlayRequest() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onPlaying() {

            }

            @Override
            public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {

            }

            @Override
            public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {

            }

            @Override
            public void onAudioChanged(long timeStampInMs, float left, float right) {

            }

            @Override
            public void onFrame() {

            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSizeAvailable(long widthPx, long heightPx) {

            }

            @Override
            public void onPlayerSizeAvailable(long width, long height) {

            }

            @Override
            public void onLightRayError(String error) {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onPlayInterrupted() {

            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onPlayIncomplete() {

            }

            @Override
            public void onPlayIncomplete(MediaItem videoID, BreakItem breakItem) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlaybackBegun() {

            }

            @Override
            @Deprecated
            public void onPlaybackFatalErrorEncountered(String code, String message) {

            }

            @Override
            public void onFatalErrorRetry() {

            }

            @Override
            @Deprecated
            public void onPlaybackNonFatalErrorEncountered(String code, String message) {

            }

            @Override
            public void onPlayerErrorEncountered(PlayerError error) {

            }
        };
    }

    /**
     * Formats publisher and publication date of the video in the following format:
     * "publisher \u2022 publishedDate".
     */
    private String formatPublishInfo(String publisher, String publishedDate, long eventStart,
                                     boolean isLive) {
        String formattedInfo = "";
        String formattedPublishedDate = "";

        if (!TextUtils.isEmpty(publisher)) {
            formattedInfo = publisher;
        }
        // For live items the date comes from eventStart, but this branch is still only entered
        // when publishedDate is non-empty.
        if (!TextUtils.isEmpty(publishedDate)) {
            formattedPublishedDate = formatPublishTime(
                    publishedDate, eventStart, isLive);
        }

        // The separator is added only for a non-empty date, so a failed parse never leaves a
        // trailing bullet.
        if (!formattedPublishedDate.isEmpty()) {
            formattedInfo = formattedInfo + " \u2022 " + formattedPublishedDate;
        }

        return formattedInfo;
    }

    /**
     * Gets the date in Fuji format.
     */
    private String formatPublishTime(String pubDate, long eventStart, boolean isLive) {
        String formattedDate = "";
        try {
            // Live items use eventStart as seconds, for example 1,000 becomes 1,000,000 ms; other
            // items parse pubDate with FujiTimeUtils.
            long time = isLive ? TimeUnit.SECONDS.toMillis(eventStart) : FujiTimeUtils.getTimeInMilliSec(pubDate);
            // Relative-time text is built against the item view's context.
            formattedDate = FujiTimeUtils.getTimeAgoInFujiFormat(time, itemView.getContext());
        } catch (ParseException e) {
            // do nothing
        }

        return formattedDate;
    }

    /**
     * Method is used to update the view based on orientation changes.
     *
     * @param portrait boolean to determine if we are in portrait
     * @param mediaItem current item on view
     */
    private void reconfigureView(boolean portrait, SapiMediaItem mediaItem) {
        // Portrait here means anything other than landscape, as decided by onBind.
        if (portrait) {
            // Reads the global SDK's contextual managers; their presence decides both the row
            // height and whether the item's own ratio may be kept.
            boolean hasContextualManagers = !YVideoSdk.getInstance().getContextualManagers().isEmpty();
            if (hasContextualManagers) {
                setHeightPercent(ITEM_HEIGHT_PERCENT_MORE);
            } else {
                setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Keep the video's own aspect ratio when it is not narrower than square and no contextual managers exist
            float actualAspectRatio = (float) mediaItem.getWidth() / (float) mediaItem.getHeight();
            // For a 1920x1080 item with no managers the ratio is 1.78 and is kept; a 1080x1920
            // item gives 0.5625 and falls back to 16:9, as does any item when managers exist.
            if (actualAspectRatio >= 1 && !hasContextualManagers) {
                videoView.setAspectRatio(actualAspectRatio);
            } else {
                // Otherwise fall back to widescreen
                videoView.setAspectRatio(WIDESCREEN_RATIO);
            }
        } else {
            // Landscape fills the parent with the row and passes 0 to the frame's setAspectRatio
            // instead of a computed ratio.
            setViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setAspectRatio(0);
        }

        // Title, publish line and cards show only in portrait, leaving the video alone in
        // landscape.
        portraitTitle.setVisibility(portrait ? View.VISIBLE : View.GONE);
        publishInfo.setVisibility(portrait ? View.VISIBLE : View.GONE);
        contextualArea.setVisibility(portrait ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: a display 1999 px tall with 0.80 gives 1599.2, truncated by the int cast to 1599
     * px.
     */
    private void setHeightPercent(float heightPercent) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) itemView
                .getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's metrics, so the height is a share of the screen, not of the
        // parent list.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        setViewHeight((int) (height * heightPercent));
    }

    /**
     * Relies on itemView already having layout params; they are changed in place and set back so
     * the view requests a new layout.
     */
    private void setViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Called from onBind and again on each player content change; the header text is refreshed
     * every time, while the card fetch starts only when no fetch is pending.
     */
    private void setupMediaItem(LightboxVideoModel lightboxVideoModel, SapiMediaItem sapiItem, VideoPresentation videoPresentation) {
        if (sapiItem == null || sapiItem.getMetaData() == null) {
            portraitTitle.setText("");
            publishInfo.setText("");
            // The spinner is hidden only for a non-null status code that differs from "100"
            // (case-insensitive); otherwise it keeps the state onBind left it in.
            if (sapiItem != null && sapiItem.getStatusCode() != null
                    && !"100".equalsIgnoreCase(sapiItem.getStatusCode())) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // Returning before the fetch leaves the listener null, so a later content change that
            // brings metadata can still start one.
            return;
        }

        // Titles may contain HTML entities, which are decoded before display.
        portraitTitle.setText(TextUtil.decodeHTML(sapiItem.getMetaData().getTitle()));
        // Live status is taken as a non-empty live state, which switches the date source to
        // eventStart.
        publishInfo.setText(
                formatPublishInfo(sapiItem.getMetaData().getProviderName(),
                        sapiItem.getMetaData().getPublishTime(),
                        sapiItem.getEventStart(),
                        !TextUtils.isEmpty(sapiItem.getLiveState())));

        // onBind nulls this field before calling here, so each bind starts exactly one fetch and
        // content changes during the same bind do not start more.
        if (cancellableAdapterListener == null) {
            cancellableAdapterListener = new CancellableAdapterListener() {
                @Override
                public void onAllAdapters(List<ContextualAdapter> contextualAdapters) {
                    progressBar.setVisibility(View.INVISIBLE);

                    contextualRecyclerViewAdapter.setData(contextualAdapters, videoPresentation);
                }
            };

            // The spinner stays visible until the model reports all adapters through the listener.
            progressBar.setVisibility(View.VISIBLE);
            lightboxVideoModel.register(cancellableAdapterListener);
        }
    }

    /**
     * Must run on every bind, including recycled holders, since it tears down the previous item's
     * listeners and fetch before setting up the new one.
     */
    public void onBind(LightboxVideoModel lightboxVideoModel) {
        // With no activity in the context chain the row keeps its previous size and visibility
        // settings.
        Activity activity = ActivityUtil.scanForActivity(itemView.getContext());

        if (activity != null) {
            boolean isPortrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            reconfigureView(isPortrait, lightboxVideoModel.getMediaItem());
        }

        // Before rebinding, detach the playback listener from the previous presentation's player
        // and the sink listener from its main sink and attached sink 2. Otherwise a recycled
        // holder would keep getting playback and connect/disconnect callbacks for an item it no
        // longer shows.
        if (videoPresentation != null && videoPresentation.getPlayer() != null && listener != null) {
            VideoController previousController = videoPresentation.getPlayer();
            previousController.unregisterPlaybackEventListener(listener);
        }
        if (videoPresentation != null && videoPresentation.getMainContentSink() != null) {
            videoPresentation.getMainContentSink().unregisterListener(sinkListener);
            videoPresentation.getMainContentSink().getAttachedSink(VideoSink.CONTENT_TYPE_AD).unregisterListener(sinkListener);
        }

        SapiMediaItem sapiItem = lightboxVideoModel.getMediaItem();
        InputOptions options = lightboxVideoFactory.createLightboxInputOptionsObject(sapiItem);

        // The presentation is created for this frame and item by the auto-play manager, which
        // decides when it plays.
        videoPresentation = autoPlayManager.startManagingPresentation(videoView, options, sapiItem);
        // The experience mode is derived from the presentation's window state at bind time:
        // "fullscreen" only for FULLSCREEN, otherwise "lightbox_mode".
        String presentationMode = videoPresentation.getWindowState().equals(YVideoPlayer.WindowState.FULLSCREEN) ? "fullscreen" : "lightbox_mode";
        videoPresentation.setExperienceMode(presentationMode);
        listener = createContentListener(lightboxVideoModel);
        // When no player exists yet, registration is deferred to SinkListener.onConnected.
        if (videoPresentation.getPlayer() != null) {
            videoPresentation.getPlayer().registerPlaybackEventListener(listener);
        }
        // Both the content sink and its attached ad sink get the shared listener, matching what
        // the next bind unregisters.
        videoPresentation.getMainContentSink().registerListener(sinkListener);
        videoPresentation.getMainContentSink().getAttachedSink(VideoSink.CONTENT_TYPE_AD).registerListener(sinkListener);
        // Set before setupMediaItem, which may hide it again for items without metadata.
        progressBar.setVisibility(View.VISIBLE);

        // Emptying the cards first keeps the previous item's cards from showing while the new ones
        // load.
        contextualRecyclerViewAdapter.setData(new ArrayList<ContextualAdapter>(), videoPresentation);
        // if we are recycled, we should cancel fetching previous item's cards created
        if (cancellableAdapterListener != null) {
            cancellableAdapterListener.cancel(); // cancel now
            cancellableAdapterListener = null; // removes reference, letting the previous item be GC'd
        }

        // Runs after the old fetch is cancelled and the field nulled, so it registers a fresh
        // fetch for this model.
        setupMediaItem(lightboxVideoModel, sapiItem, videoPresentation);
    }
}
