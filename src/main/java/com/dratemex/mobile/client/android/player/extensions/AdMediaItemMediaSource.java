/*
 * Defers building the media item's playback source until its ad break is known. On preparation, an
 * item with an ads delegate and no breaks asks the delegate for a break. The response callbacks
 * add any returned break to the item, then create, exactly once, the MediaItemMediaSource child
 * and a MediaItemAdManager that listens on the player. Resolution errors and time-outs are logged
 * as telemetry, but they still let content play without the break. Release cancels the delegate
 * request and detaches the ad manager.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.analytics.events.player.AdPlayTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.commondatautils.AdPosition;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.LiveInStreamBreakManager;

import java.util.Collections;

/**
 * Before the media item's content and ads are stitched, asks the ads delegate for a break when the
 * item has none. In every other case the item source is added at once.
 */
public class AdMediaItemMediaSource extends LazyMediaSource {
    private final MediaSourceProvider mediaSourceProvider;
    private final MediaItem mediaItem;
    private final AdsDelegate adsDelegate;
    /**
     * Passed on to the item source, and the only telemetry sink, used only when it is a
     * LiveInStreamBreakManager.
     */
    private final MediaSource.MediaSourceCaller telemetryishListener;
    /**
     * Null until pushMediaItemSource runs, which only happens under this object's lock from
     * prepareSourceInternal or addBreak.
     */
    @Nullable
    private MediaItemMediaSource mediaItemMediaSource;
    @Nullable
    private MediaItemAdManager mediaItemAdManager;

    public AdMediaItemMediaSource(MediaSourceProvider mediaSourceProvider, MediaItem mediaItem,
                                  MediaSource.MediaSourceCaller telemetryishListener,
                                  ExoPlayer exoPlayer) {
        super(exoPlayer, false);
        this.mediaSourceProvider = mediaSourceProvider;
        this.mediaItem = mediaItem;
        // The delegate is read once here, so a delegate set on the item later is not used by this
        // source.
        this.adsDelegate = mediaItem.getAdsDelegate();
        this.telemetryishListener = telemetryishListener;
    }

    @Nullable
    public MediaItemMediaSource getMediaItemSource() {
        return mediaItemMediaSource;
    }

    @Override
    protected synchronized void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        // An exception while asking adds the item source at once, so preparation does not wait.
        if (adsDelegate != null && mediaItem.getBreaks().isEmpty()) {
            try {
                // The listener may be called more than once; a later onAdBreakAvailable still adds
                // its break to the item, but pushMediaItemSource does not rebuild the child
                // source.
                adsDelegate.getAdBreak(mediaItem, new AdBreakResponseListener<Break>() {
                    @Override
                    public void onAdBreakAvailable(Break adBreak) {
                        addBreak(adBreak);
                    }

                    @Override
                    public void onAdBreakUpdate(Break adBreak) {
                        // Copied to a local so the null check and the call see the same reference;
                        // an update that arrives before the item source exists is dropped.
                        MediaItemMediaSource itemSource = mediaItemMediaSource;
                        if (itemSource != null) {
                            itemSource.updateAdBreak(adBreak);
                        }
                    }

                    @Override
                    public void onAdRequest(BreakItem breakItem, AdPosition adPosition) {
                        logEvent(new AdPlayTelemetryEvent(mediaItem, breakItem, adPosition));
                    }

                    @Override
                    public void onAdResolution(BreakItem breakItem, int errorCode, String message) {
                        logEvent(new AdResolutionTelemetryEvent(mediaItem, breakItem, errorCode, message));
                        // A failed resolution still unblocks playback: addBreak(null) adds no
                        // break but does create the item source.
                        addBreak(null);
                    }

                    @Override
                    public void onTimeOut(BreakItem breakItem) {
                        logEvent(new AdRequestTimeOutEvent(mediaItem, breakItem));
                        // A time-out does the same, so content plays without the break.
                        addBreak(null);
                    }
                });
            } catch (Exception e) {
                pushMediaItemSource();
            }
        } else {
            pushMediaItemSource();
        }
    }

    /**
     * The ad request's telemetry goes out through the player's break manager, this source's
     * caller.
     */
    private void logEvent(TelemetryEvent event) {
        // Any other caller type gets no telemetry, and the event is dropped.
        if (telemetryishListener instanceof LiveInStreamBreakManager) {
            ((LiveInStreamBreakManager) telemetryishListener).logEvent(event);
        }
    }

    /**
     * Does nothing once the source is released.
     */
    private synchronized void addBreak(@Nullable Break adBreak) {
        // Shares the lock with prepareSourceInternal and releaseSourceInternal, so a delegate
        // callback cannot interleave with either of them.
        if (exoPlayer == null) {
            return;
        }
        if (adBreak != null) {
            // The break is put on the item first, so it is already there when the child source is
            // created from that item.
            mediaItem.addBreaks(Collections.singletonList(adBreak));
        }
        pushMediaItemSource();
    }

    /**
     * The item source and its ad manager are created only once.
     */
    private void pushMediaItemSource() {
        if (mediaItemMediaSource != null) {
            return;
        }
        // The child is added before the ad manager is created, so the manager is always given a
        // non-null source.
        mediaItemMediaSource = new MediaItemMediaSource(mediaSourceProvider, mediaItem, telemetryishListener);
        addMediaSource(mediaItemMediaSource);
        mediaItemAdManager = new MediaItemAdManager(mediaItem, mediaItemMediaSource, exoPlayer);
        // The ad manager follows player events until releaseSourceInternal removes it.
        exoPlayer.addListener(mediaItemAdManager);
    }

    @Override
    protected synchronized void releaseSourceInternal() {
        if (adsDelegate != null) {
            // Called whenever a delegate exists, even when no request was made because the item
            // already had breaks.
            adsDelegate.cancel();
        }
        // The manager exists only after the item source has been pushed, so it may still be null
        // here.
        if (exoPlayer != null && mediaItemAdManager != null) {
            exoPlayer.removeListener(mediaItemAdManager);
        }
        super.releaseSourceInternal();
    }
}
