/*
 * Fills in Uplynk media items from network replies. getMediaItem fetches preplay data from the
 * item's preplay URL. On the UI thread it then writes the stream URL, ad breaks, session id and
 * prefix into that same item and passes it to the listener. getPingInformation depends on that
 * first call, because it sends the stored prefix and session id with the play position to fetch ad
 * pings, and it reports on a background thread. Both paths use getUplynkBreakInfo to map the
 * response ad tree into UplynkBreak objects, and recommendations are not supported.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;
import com.dratemex.mobile.client.android.uplynk.networking.UpLynkApi;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreak;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreakEvent;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreakItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkMediaItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkRecommendationsConfig;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkSource;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.ping.UplynkPingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UplynkMediaItemDelegate implements MediaItemDelegate<UplynkMediaItem, UplynkRecommendationsConfig, UplynkMediaItemRequest> {

    /**
     * Log tag used when a preplay request returns nothing.
     */
    private static final String TAG = "UplynkMediaItemDelegate";
    /**
     * Network client that every preplay and ping request goes through; the second constructor lets
     * tests supply their own.
     */
    private final UpLynkApi upLynkApi;

    public UplynkMediaItemDelegate() {
        this.upLynkApi = new UpLynkApi();
    }

    @VisibleForTesting
    public UplynkMediaItemDelegate(UpLynkApi upLynkApi) {
        this.upLynkApi = upLynkApi;
    }

    @Nullable
    @Override
    public UplynkMediaItemRequest getMediaItem(@Nullable VideoAPITelemetryListener receiver, @Nullable final UplynkMediaItem mediaItem, @NonNull final MediaItemResponseListener mediaItemResponseListener) {
        if (mediaItem != null && mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getMediaPrePlayUrl() != null) {
            // Keeps the expiration time read before the network call so the continuation applies
            // that value, not one read after the reply arrives.
            Capture<Long> expirationTime = new Capture<>();
            expirationTime.set(mediaItem.getMediaItemIdentifierExpirationTime());
            upLynkApi.getUpLynkPlay(mediaItem.getMediaItemIdentifier().getMediaPrePlayUrl())
                    .continueWith(new Continuation<UpLynkPlay, Void>() {
                        @Override
                        public Void then(@NonNull Task<UpLynkPlay> task) throws Exception {
                            // A faulted Bolts task yields a null result, so the check below
                            // handles both failure and an empty reply.
                            final UpLynkPlay upLynkPlay = task.getResult();
                            if (!task.isFaulted() && upLynkPlay != null) {
                                List<UplynkBreak> breaks = getUplynkBreakInfo(upLynkPlay);

                                UplynkSource uplynkSource = UplynkSource.builder()
                                        .streamingUrl(upLynkPlay.getPlayURL())
                                        .build();
                                // The reply is written into the caller's own item rather than a
                                // copy, so prefix and session id are there for later ping calls.
                                mediaItem.setSource(uplynkSource);
                                mediaItem.addBreaks(breaks);
                                mediaItem.setSessionId(upLynkPlay.getSid());
                                mediaItem.setPrefix(upLynkPlay.getPrefix());
                                // A negative expiration time such as -1 leaves the source
                                // expiration unset; zero or more copies the captured value.
                                if (mediaItem.getMediaItemIdentifierExpirationTime() > - 1l) {
                                    mediaItem.setSourceExpirationTime(expirationTime.get());
                                }
                                // The listener gets a one-element list holding the filled item.
                                mediaItemResponseListener.onMediaItemsAvailable(Arrays.asList(mediaItem));
                            } else {
                                Log.e(TAG, "No data returned from UpLynk for " + mediaItem.getMediaItemIdentifier().getMediaPrePlayUrl());
                                // An empty list is the failure signal; the caller gets no error
                                // object.
                                mediaItemResponseListener.onMediaItemsAvailable(Collections.EMPTY_LIST);
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
        // No request handle is returned, so there is nothing for the caller to cancel.
        return null;
    }

    @Override
    public void getPingInformation(long currentTimeMs, long timeBeforeSeekMs, @Nullable final UplynkMediaItem mediaItem, @NonNull final PingResponseListener pingResponseListener) {
        // Pings are sent only when the identifier's usePing flag is set; otherwise the listener
        // gets null at once on the calling thread.
        if (mediaItem != null && mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getUsePing()) {
            // The casts keep only the low 32 bits of each long, so positions above 2,147,483,647
            // ms wrap to other values.
            AdPingData adPingData = new AdPingData(mediaItem.getPrefix(), mediaItem.getSessionId(), (int)currentTimeMs);
            adPingData.setTimeBeforeSeek((int)(timeBeforeSeekMs));
            upLynkApi.fetchPingAds(adPingData).continueWith(new Continuation<AdPing, Void>() {
                @Override
                public Void then(@NonNull Task<AdPing> task) throws Exception {
                    // As in the preplay path, a faulted task or a null result is reported to the
                    // listener, here as a null ping.
                    final AdPing adPing = task.getResult();
                    if (task.isFaulted() || adPing == null) {
                        pingResponseListener.onPing(null);
                        return null;
                    }
                    // getUplynkBreakInfo never returns null, so only a non-empty list decides
                    // between passing breaks and passing null. Each call builds a fresh list.
                    if (getUplynkBreakInfo(adPing.getAds()) != null && !getUplynkBreakInfo(adPing.getAds()).isEmpty()) {
                        UplynkPingInfo uplynkPingInfo = new UplynkPingInfo(adPing.getNextTime(), adPing.getCurrentBreakEnd(), getUplynkBreakInfo(adPing.getAds()));
                        pingResponseListener.onPing(uplynkPingInfo);
                    } else {
                        // With no breaks the listener still gets the next ping time and the
                        // current break end, with a null break list.
                        pingResponseListener.onPing(new UplynkPingInfo(adPing.getNextTime(), adPing.getCurrentBreakEnd(), null));
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        } else {
            pingResponseListener.onPing(null);
        }

    }

    /**
     * Returns a simplified list of Uplynk break info.
     */
    @VisibleForTesting
    List<UplynkBreak> getUplynkBreakInfo(UpLynkPlay uplynkPlay) {
        // uplynkPlay must be non-null because getAds is called on it. Copying into a new ArrayList
        // gives the caller a mutable list of its own.
        List<UplynkBreak> uplynkBreaks = new ArrayList<>();
        uplynkBreaks.addAll(getUplynkBreakInfo(uplynkPlay.getAds()));
        return uplynkBreaks;
    }

    /**
     * Maps each response break to an UplynkBreak marked active, with one UplynkBreakItem per ad. A
     * null or empty ads tree gives an empty list. A break whose own ad list is null or empty is
     * dropped, because it is only added inside the ad check. Example: three breaks where one has
     * no ads give a list of two.
     */
    List<UplynkBreak> getUplynkBreakInfo(UpLynkPlay.Ads ads) {
        List<UplynkBreak> breaks = new ArrayList<>();
        if (ads != null && ads.getBreaks() != null && !ads.getBreaks().isEmpty()) {
            for (UpLynkPlay.Ads.Break adBreak: ads.getBreaks()) {
                UplynkBreak.Builder uplynkBreakInfo = UplynkBreak.builder();
                uplynkBreakInfo.id(adBreak.getBreakId());
                uplynkBreakInfo.startOffset(adBreak.getTimeOffset());
                uplynkBreakInfo.type(adBreak.getPosition());
                uplynkBreakInfo.width(adBreak.getWidth());
                uplynkBreakInfo.height(adBreak.getHeight());
                uplynkBreakInfo.breakType(adBreak.getType());
                // Overrides the builder's default of false, so every break produced here starts
                // active.
                uplynkBreakInfo.active(true);

                List<UplynkBreakItem> breakItemInfos = new ArrayList<>();
                if (adBreak.getAds() != null && !adBreak.getAds().isEmpty()) {
                    for (UpLynkPlay.Ads.Break.Ad ad : adBreak.getAds()) {

                        UplynkBreakItem.Builder uplynkBreakItemInfo = UplynkBreakItem.builder();
                        uplynkBreakItemInfo.mimeType(ad.getMimeType());
                        uplynkBreakItemInfo.apiFramework(ad.getApiFramework());
                        uplynkBreakItemInfo.creative(ad.getCreative());
                        uplynkBreakItemInfo.height(ad.getHeight());
                        uplynkBreakItemInfo.width(ad.getWidth());
                        uplynkBreakItemInfo.duration(ad.getDuration());

                        // When an ad has no events, the break event is left unset on the item.
                        if (ad.getEvents() != null) {
                            UplynkBreakEvent breakEvent = UplynkBreakEvent.builder()
                                    .firstQuartiles(ad.getEvents().getFirstQuartiles())
                                    .clickTrackings(ad.getEvents().getClickTrackings())
                                    .generic(ad.getEvents().getGeneric())
                                    .midPoints(ad.getEvents().getMidpoints())
                                    .thirdQuartiles(ad.getEvents().getThirdQuartiles())
                                    .impressions(ad.getEvents().getImpressions())
                                    .completes(ad.getEvents().getCompletes())
                                    .clickThroughs(ad.getEvents().getClickThroughs())
                                    .build();
                            uplynkBreakItemInfo.breakEvent(breakEvent);
                        }
                        breakItemInfos.add(uplynkBreakItemInfo.build());
                    }
                    uplynkBreakInfo.breakItems(breakItemInfos);
                    // Adding the break inside the ad check is what drops breaks without ads.
                    breaks.add(uplynkBreakInfo.build());
                }
            }
        }
        return breaks;
    }


    @Nullable
    @Override
    public UplynkMediaItemRequest getRecommendedMediaItems(@Nullable VideoAPITelemetryListener receiver, @Nullable UplynkMediaItem mediaItem, @NonNull MediaItemResponseListener mediaItemResponseListener, @Nullable UplynkRecommendationsConfig config) {
        // Returns null and never calls the listener, matching isRecommendationSupported.
        return null;
    }

    @Override
    public boolean isRecommendationSupported() {
        return false;
    }
}
