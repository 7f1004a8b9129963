/*
 * Adds an ad-stitching child source for a media item, either right away or once an asynchronous ad
 * break request answers. In b, if the item has an ads delegate and no breaks yet, the forwarder
 * becomes the delegate's break listener, the autoplay and mute state are reported, and a break is
 * requested. The response callbacks log telemetry to the forwarder's target when one exists, and
 * three of them call addBreak, which stores any break on the item and pushes the source. Without a
 * delegate, with breaks already present, or when the request setup throws, the source is pushed at
 * once. pushAdBreakSource acts at most once per instance; e cancels the delegate and passes the
 * tracker to player.r.
 */
package app.ads.stitch;

import com.dratemex.mobile.client.android.analytics.events.player.AdPlayTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.commondatautils.AdPosition;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import app.cymerio.AdBreakEventForwarder;
import app.cymerio.VideoPlayer;
import app.cymerio.VideoPlayerImpl;
import app.log.TinyLoggerHub;
import h.g.a.c.c1.y;
import h.g.a.c.h0;
import h.g.a.c.z0.c0;

import java.util.Collections;

public class LoadingMediaSource extends AdMediaSourceWrapper {
    public final AdBreakEventForwarder adSourceHolder;
    public final AdsDelegate adsDelegate;
    public final MediaItem mediaItem;
    public final MediaSourceFactory adsLoaderProvider;
    /**
     * Null until pushAdBreakSource runs; onAdBreakUpdate drops updates that arrive before then.
     */
    public AdStitchingMediaSource adBreakManager;
    public c0.b mediaPeriodId;
    /**
     * Never reset, so pushAdBreakSource adds the child source and tracker at most once for this
     * instance.
     */
    public boolean adBreakAdded;
    public AdBreakTracker adMediaSource;

    public LoadingMediaSource(MediaSourceFactory adsLoaderProvider, MediaItem mediaItem,
                       c0.b mediaPeriodId, h.g.a.c.v mediaSourceEventListenerWrapper, AdBreakEventForwarder adSourceHolder) {
        super(mediaSourceEventListenerWrapper, false);
        this.mediaItem = mediaItem;
        // A null delegate skips the break request, and b pushes the source straight away.
        adsDelegate = mediaItem.getAdsDelegate();
        this.adsLoaderProvider = adsLoaderProvider;
        this.mediaPeriodId = mediaPeriodId;
        this.adSourceHolder = adSourceHolder;
    }

    @Override
    public synchronized void b(c0.b mediaPeriodId, y mediaTransferListener) {
        super.b(mediaPeriodId, mediaTransferListener);
        // A request is made only when the item has no breaks yet; an item that already carries
        // breaks is pushed directly.
        if (adsDelegate != null && mediaItem.getBreaks().isEmpty()) {
            try {
                adsDelegate.setAdBreakEventListener(adSourceHolder);
                VideoPlayer videoPlayer = adSourceHolder.target;
                // Autoplay and mute are read only from a VideoPlayerImpl target; any other target,
                // or none, reports false for both.
                boolean autoPlay = videoPlayer instanceof VideoPlayerImpl ? ((VideoPlayerImpl)videoPlayer).telemetryDecorator.getVideoSession().isAutoplay() : false;
                boolean isMute = videoPlayer instanceof VideoPlayerImpl ? ((VideoPlayerImpl)videoPlayer).isMuted() : false;
                adsDelegate.updatePlayerInfo(autoPlay, isMute);
                adsDelegate.getAdBreak(mediaItem, new AdBreakResponseListener() {

                    @Override
                    public void onAdBreakAvailable(Break adBreak) {
                        // Called even for a null break, which pushes the source without adding a
                        // break.
                        addBreak(LoadingMediaSource.this, adBreak);
                        if (adBreak != null && hasAdSource(LoadingMediaSource.this)) {
                            // The telemetry event uses the break's first item.
                            LoadingMediaSource.this.adSourceHolder.target.logEvent(
                                    new AdSourceSubmittedInfoTelemetryEvent(mediaItem, adBreak.getBreakItems().get(0),
                                            "receivedAdBreakFromThunderball")
                            );
                        }
                    }

                    @Override
                    public void onAdBreakUpdate(Break adBreak) {
                        try {
                            // Read into a local so that the null check and the call see the same
                            // instance; an IllegalArgumentException from addDynamicBreak is
                            // logged, not rethrown.
                            AdStitchingMediaSource adBreakManager = LoadingMediaSource.this.adBreakManager;
                            if (adBreakManager != null) {
                                adBreakManager.addDynamicBreak(adBreak);
                            }
                        } catch (IllegalArgumentException ee) {
                            TinyLoggerHub.Companion.log("AdMediaItemMediaSource",
                                    "IllegalArgumentException while updating adBreak", ee);
                        }
                    }

                    @Override
                    public void onAdRequest(BreakItem adItem, AdPosition adPosition) {
                        if (hasAdSource(LoadingMediaSource.this)) {
                            LoadingMediaSource.this.adSourceHolder.target.logEvent(
                                    new AdPlayTelemetryEvent(mediaItem, adItem, adPosition)
                            );
                        }
                    }

                    @Override
                    public void onAdResolution(BreakItem breakItem, int errorCode, String message) {
                        if (hasAdSource(LoadingMediaSource.this)) {
                            LoadingMediaSource.this.adSourceHolder.target.logEvent(
                                    new AdResolutionTelemetryEvent(mediaItem, breakItem, errorCode, message)
                            );
                        }
                        // After a resolution error the source is pushed without a break, whether
                        // or not a target exists to log to.
                        addBreak(LoadingMediaSource.this, null);
                    }

                    @Override
                    public void onTimeOut(BreakItem adItem) {
                        if (hasAdSource(LoadingMediaSource.this)) {
                            LoadingMediaSource.this.adSourceHolder.target.logEvent(
                                    new AdRequestTimeOutEvent(mediaItem, adItem)
                            );
                            LoadingMediaSource.this.adSourceHolder.target.logEvent(
                                    new AdSourceSubmittedInfoTelemetryEvent(mediaItem, adItem,
                                            "adBreakReceivedFromThunderballTimeout")
                            );
                        }
                        // A timeout likewise pushes the source without a break, with or without a
                        // target.
                        addBreak(LoadingMediaSource.this, null);
                    }
                });
            } catch (Exception e) {
                // Any exception during listener setup or the request is logged, and the source is
                // still pushed, without a break.
                TinyLoggerHub.Companion.log("AdMediaItemMediaSource", "handled exception", e);
                pushAdBreakSource();
            }
        } else {
            pushAdBreakSource();
        }
    }

    public static void addBreak(LoadingMediaSource environment, Break adBreak) {
        // Locks the same monitor as the synchronized b and e, so a response cannot run at the same
        // time as either of them.
        synchronized (environment) {
            // With player null, the response is dropped: the break is not stored and nothing is
            // pushed.
            if (environment.player != null) {
                if (adBreak != null) {
                    environment.mediaItem.addBreaks(Collections.singletonList(adBreak));
                }
                environment.pushAdBreakSource();
            }
        }
    }

    public static boolean hasAdSource(LoadingMediaSource environment) {
        // Telemetry needs both the forwarder and its target; if either is null, logging is
        // skipped.
        return environment.adSourceHolder != null && environment.adSourceHolder.target != null;
    }

    @Override
    public synchronized void e(c0.b mediaPeriodId) {
        // The fields are read into locals once and used for the rest of the method.
        h0 player = this.player;
        AdBreakTracker adMediaSource = this.adMediaSource;
        if (adsDelegate != null) {
            // Cancels any break request still outstanding at the delegate.
            adsDelegate.cancel();
        }
        if (player != null) {
            Exception exception = player.m();
            // When player.m() returns an exception, the tracker is told through
            // updateAdState(true); without a tracker, the exception is only logged.
            if (exception != null) {
                if (adMediaSource != null) {
                    exception.getMessage();
                    adMediaSource.updateAdState(true);
                } else {
                    TinyLoggerHub.Companion.log("AdMediaItemMediaSource",
                            "Cannot propagate exoPlaybackException as mediaItemAdManager is null", exception);
                }
            }
            if (adMediaSource != null) {
                // The tracker is handed to player.r before super.e runs.
                player.r(adMediaSource);
            }
        }
        super.e(mediaPeriodId);
    }

    public final void pushAdBreakSource() {
        if (!adBreakAdded) {
            adBreakAdded = true;
            // Built with the current mediaPeriodId and forwarder, then added as a child source.
            adBreakManager = new AdStitchingMediaSource(adsLoaderProvider, mediaItem, mediaPeriodId, adSourceHolder);
            addMediaSource(adBreakManager);
            if (adMediaSource != null) {
                player.r(adMediaSource);
            }
            // The new tracker takes the item, the stitching source and the current player, and is
            // handed to player.p.
            adMediaSource = new AdBreakTracker(mediaItem, adBreakManager, player);
            player.p(adMediaSource);
        }
    }
}
