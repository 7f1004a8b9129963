/*
 * Supplies preroll ad breaks for media items by running an ad session through the VRM SDK and
 * turning the ads it delivers into a SapiBreak; it also forwards content and ad playback events to
 * that SDK. getAdBreak screens the item, reuses an already watched preroll, or else cancels any
 * earlier session and starts a new one. The inner callback builds the break: one placeholder item
 * per slot, swapped for real items as ads arrive. It reports the break first as available and then
 * as updated, while a Handler timeout cancels the session when the next ad is late. The latest ad
 * is kept in a shared field so the ad notify methods can reach it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.quatador.o2.android.vrmsdk.AdsSessionCallback;
import com.quatador.o2.android.vrmsdk.BeaconListener;
import com.quatador.o2.android.vrmsdk.Cancellable;
import com.quatador.o2.android.vrmsdk.ContentVideoTracker;
import com.quatador.o2.android.vrmsdk.VRMAd;
import com.quatador.o2.android.vrmsdk.VRMSDK;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import app.player.config.PlayerConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VRMAdsDelegate implements ContentVideoTracker, AdsDelegate<SapiMediaItem> {
    private static final String TAG = "VRMAdsDelegate";
    /**
     * Used as the duration of every break item built here, placeholders and real ads alike.
     */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
    /**
     * Skip offset given to every item's interaction config.
     */
    public static final float DEFAULT_SKIP_OFFSET = -1f;
    private AdsTelemetryListener adsTelemetryListener;
    /**
     * Handle for the current SDK session; cancelled before a new session starts and from cancel().
     */
    Cancellable vrmRequest;
    /**
     * Callback of the latest session; replaced by each getAdBreak call that reaches the SDK.
     */
    VrmAdsSessionCallback adsSessionCallback;
    /**
     * Beacon listeners added through addBeaconListener, kept so cancel() can unregister all of
     * them from the SDK.
     */
    List<BeaconListener> listenerList = new ArrayList<>();
    /**
     * Last ad delivered by any session; onNewAd sets it even when the slots are already full, and
     * cancel() does not clear it, so the ad notify methods keep targeting it.
     */
    private VRMAd currentVrmAd;
    private VRMSDK vrmsdk;

    public VRMAdsDelegate(VRMSDK vrmsdk) {
        this.vrmsdk = vrmsdk;
    }

    @SuppressLint("CheckResult")
    @Override
    public void getAdBreak(SapiMediaItem item, AdBreakResponseListener listener) {
        // Items without VRM data or with an unsupported experience get a null break at once, with
        // no SDK call.
        if(item.getVrm() != null && isAdSupported(item)) {
            if(item.getBreaks()!= null && !item.getBreaks().isEmpty()) {
                for(Break b : item.getBreaks()) {
                    // A preroll whose ad group was already watched is handed back as is, and no
                    // new session is started for it.
                    if("preroll".equals(b.getType()) && b.isAdGroupWatched()) {
                        listener.onAdBreakAvailable(b);
                        return;
                    }
                }
            }

            // Cancelling first stops the old timeout and ends the old callback, which reports to
            // its own listener, before the fields are overwritten; if vrmsdk is null no session
            // starts and this listener is never called.
            cancelInternal();
            if(vrmsdk != null) {
                adsSessionCallback = new VrmAdsSessionCallback(item, listener);
                vrmRequest = vrmsdk.createPrerollSession(adsSessionCallback);
            }
        } else {
            listener.onAdBreakAvailable(null);
        }
    }

    private void cancelInternal() {
        if(adsSessionCallback != null) {
            adsSessionCallback.cancel();
        }

        if(vrmRequest != null) {
            vrmRequest.cancel();
        }
    }

    @Override
    public void cancel() {
        // Besides ending the session, unregisters every beacon listener this delegate added and
        // empties the list, so later additions start fresh.
        cancelInternal();
        if(vrmsdk != null && !listenerList.isEmpty()) {
            for(BeaconListener listener : listenerList) {
                vrmsdk.removeBeaconListener(listener);
            }
            listenerList.clear();
        }
    }

    public interface AdsTelemetryListener {
        void logPendingEvents();
    }
    /**
     * Per-session state: counts delivered ads against the slot count from onSessionStart and owns
     * the timeout runnable, which calls cancel() on this callback if no ad arrives within
     * timeoutDurationMs.
     */
    class VrmAdsSessionCallback implements AdsSessionCallback {

        VrmRunnable runnable;
        Handler handler;
        private AdBreakResponseListener responseListener;
        private int adsCount;
        private int numberOfSlots;
        private SapiMediaItem mediaItem;
        SapiBreak adBreak;
        List<SapiBreakItem> sapiBreakItemList = new ArrayList<>();

        public VrmAdsSessionCallback(SapiMediaItem mediaItem,
                                     AdBreakResponseListener responseListener) {
            this.mediaItem = mediaItem;
            this.responseListener = responseListener;
            // Handler() binds to the looper of the thread running this constructor, so the timeout
            // runs on that thread; the first timeout is armed before the session has even started.
            handler = new Handler();
            runnable = new VrmRunnable();
            runnable.setCallBack(this);
            handler.postDelayed(runnable, getSapiConfig().timeoutDurationMs);
        }

        @Override
        public void onSessionStart(int numberOfSlots, @NonNull String sessionId) {
            // Placeholders keep sapiBreakItemList at the full slot count so onNewAd can set() by
            // index; with zero slots the list stays empty and every ad is ignored.
            this.numberOfSlots = numberOfSlots;
            for(int i = 0; i < numberOfSlots; i++) {
                sapiBreakItemList.add(createDefaultBreakItem());
            }
        }

        @Override
        public void onNewAd(@NonNull VRMAd ad) {
            // Any arriving ad stops the pending timeout; it is re-armed below only while slots
            // remain.
            handler.removeCallbacks(runnable);
            currentVrmAd = ad;
            if(adsCount >= numberOfSlots)
                return;

            // Example with 3 slots: the first ad fills index 0, builds adBreak, calls
            // onAdBreakAvailable, count becomes 1, timer re-armed; the second fills index 1, calls
            // onAdBreakUpdate, count 2, re-armed; the third fills index 2, update, count 3, no
            // timer.
            SapiBreakItem item = createSapiBreakItem(ad, createSapiSource(ad));
            sapiBreakItemList.set(adsCount, item);
            if(adsCount == 0) {
               adBreak = createSapiBreak(ad);
                responseListener.onAdBreakAvailable(adBreak);
            } else if(adsCount < numberOfSlots) {
                responseListener.onAdBreakUpdate(adBreak);
            }
            adsCount++;
            if(adsCount < numberOfSlots)
                handler.postDelayed(runnable, getSapiConfig().timeoutDurationMs);
        }

        @Override
        public void onSessionEnd() {
            // A partly filled break has its unfilled slots deactivated and is sent as an update;
            // with no ads, or with every slot filled, the listener gets a null break instead.
            if(adsCount > 0 && adsCount < numberOfSlots) {
                deactivateUndeliveredAds();
                responseListener.onAdBreakUpdate(adBreak);
            } else {
                responseListener.onAdBreakAvailable(null);
            }
            handler.removeCallbacks(runnable);
        }

        /**
         * Reached from the timeout and from cancelInternal, so also from a new getAdBreak; unlike
         * onSessionEnd it sends the update only when deactivation found an item, and a fully
         * filled break also falls to the else branch.
         */
        public void cancel() {
            if(adsCount > 0 && adsCount < numberOfSlots) {
                // With no ad delivered, adBreak is still null, so that case falls to the else
                // branch.
                boolean anyUndeliveredActiveAds = deactivateUndeliveredAds();
                if(anyUndeliveredActiveAds) {
                    responseListener.onAdBreakUpdate(adBreak);
                }
            } else {
                responseListener.onAdBreakAvailable(null);
            }
            handler.removeCallbacks(runnable);
        }

        /**
         * Deactivates the break items that never received a valid source.
         * @return true if any such item was found
         */
        private boolean deactivateUndeliveredAds() {
            // Checks every item, including real ads whose source is not valid, not only the
            // placeholders.
            boolean anyUndeliveredActiveAds = false;
            for(SapiBreakItem item : sapiBreakItemList) {
                if(!item.hasValidSource()) {
                    item.deactivate();
                    anyUndeliveredActiveAds = true;
                }
            }
            return anyUndeliveredActiveAds;
        }

        /**
         * Placeholder for a slot not yet filled, with an empty click URL and an empty source.
         */
        private SapiBreakItem createDefaultBreakItem() {
            return SapiBreakItem.builder()
                    .duration(TIME_END_OF_SOURCE)
                    .config(SapiInteractionConfig.builder()
                            .chromeLess(false)
                            .allowSeek(false)
                            .allowSkipOffset(DEFAULT_SKIP_OFFSET)
                            .clickUrl("")
                            .build())
                    .source(createDefaultSapiSource())
                    .type("ad")
                    .build();
        }
        private SapiSource createDefaultSapiSource() {
            return SapiSource.builder()
                    .streamingUrl("")
                    .contentType("")
                    .build();
        }

        /**
         * Uses only the first meta info entry, so it assumes the ad has at least one; its URL
         * passes through SapiSource.getValidStreamingUrl.
         */
        private SapiSource createSapiSource(@NonNull VRMAd ad) {
            return SapiSource.builder()
                    .streamingUrl(SapiSource.getValidStreamingUrl(ad.getMetaInfos().get(0).url))
                    .contentType(ad.getMetaInfos().get(0).mimeType)
                    .build();
        }

        /**
         * The item id is the raw first meta info URL, taken before getValidStreamingUrl is
         * applied.
         */
        private SapiBreakItem createSapiBreakItem(@NonNull VRMAd ad,
                                             @NonNull SapiSource source) {
            return SapiBreakItem.builder()
                    .duration(TIME_END_OF_SOURCE)
                    .config(SapiInteractionConfig.builder()
                    .chromeLess(false)
                    .allowSeek(false)
                    .allowSkipOffset(DEFAULT_SKIP_OFFSET)
                    .clickUrl(ad.getAdClickThroughUrl())
                    .build())
                    .customInfo(new HashMap<>())
                    .id(ad.getMetaInfos().get(0).url)
                    .source(source)
                    .type("ad")
                    .build();
        }

        /**
         * Built once, from the first ad: its width and height come from that ad's first meta info,
         * its id from the media item, and it carries sapiBreakItemList.
         */
        private SapiBreak createSapiBreak(@NonNull VRMAd ad) {
            return SapiBreak.builder()
                    .breakItems(sapiBreakItemList)
                    .id(mediaItem.getId())
                    .active(true)
                    .backToLiveDuration(0f)
                    .breakType("preroll")
                    .height(ad.getMetaInfos().get(0).size.height)
                    .width(ad.getMetaInfos().get(0).size.width)
                    .type("preroll")
                    .startOffset(0f)
                    .startTime(0f)
                    .customInfo(new HashMap<>()).build();
        }

    }
    /**
     * Null listeners and a null SDK are ignored; the same listener added twice is stored twice,
     * and each removeBeaconListener call takes out one entry.
     */
    public void addBeaconListener(@NonNull BeaconListener listener) {
        if(vrmsdk != null && listener != null) {
            listenerList.add(listener);
            vrmsdk.addBeaconListener(listener);
        }
    }

    public void removeBeaconListener(@NonNull BeaconListener listener) {
        if(vrmsdk != null && listener != null) {
            listenerList.remove(listener);
            vrmsdk.removeBeaconListener(listener);
        }
    }

    /**
     * Content events go to the SDK's content tracker, and the notifyAd methods go to currentVrmAd;
     * each is a no-op when its target is null.
     */
    public void notifyViewportSize(int width, int height) {
        if(vrmsdk != null)
            vrmsdk.getContentVideoTracker().notifyViewportSize(width, height);
    }

    public void notifyAdViewportSize(int width, int height) {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdViewportSize(width, height);
        }
    }

    public void notifyPaused() {
        if(vrmsdk != null)
            vrmsdk.getContentVideoTracker().notifyPaused();
    }

    public void notifyResumed() {
        if(vrmsdk != null)
            vrmsdk.getContentVideoTracker().notifyResumed();
    }

    public void notifyFinished() {
        if(vrmsdk != null)
            vrmsdk.getContentVideoTracker().notifyFinished();
    }

    public void notifyError(@NonNull final Reason reason) {
        if(vrmsdk != null)
            vrmsdk.getContentVideoTracker().notifyError(reason);
    }

    public void notifyDurationReceived(long duration) {
        if(vrmsdk != null)
            vrmsdk.getContentVideoTracker().notifyDurationReceived(duration);
    }

    public void notifyAdDurationReceived(long duration) {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdDurationReceived(duration);
        }
    }


    public void notifyAdMute(boolean mute) {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdMute(mute);
        }
    }
    public void notifyAdPositionUpdate(long position) {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdPositionUpdate(position);
        }
    }
    public void notifyAdPaused() {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdPaused();
        }
    }

    public void notifyAdResumed() {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdResumed();
        }
    }

    public void notifyAdUrlClicked() {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdUrlClicked();
        }
    }

    public void notifyAdError(@NonNull final VRMAd.Reason reason) {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdError(reason);
        }
    }

    public void notifyAdFinished() {
        if(currentVrmAd != null) {
            currentVrmAd.notifyAdFinished();
        }
    }

    private boolean isAdSupported(final SapiMediaItem item) {

        // Example: "lightbox" yields true only if isAdEnabledLightBox() is true, "feed-content"
        // always yields false, and a name not listed here, such as "article", yields true.
        boolean showAds = !("feed-content".equals(item.getExperienceName())
                || "vertical-video".equals(item.getExperienceName()))
                && !("lightbox".equals(item.getExperienceName())
                && !getSapiConfig().sessionManager.isAdEnabledLightBox())
                && !("smarttop".equals(item.getExperienceName())
                && !getSapiConfig().sessionManager.isAdEnabledSmartTop());

        // A null or "utility" experience name overrides the result above with false.
        if("utility".equals(item.getExperienceName())
                || item.getExperienceName() == null) {
            showAds = false;
        }

        return showAds;
    }

    /**
     * Every config read in this class goes through here, returning the shared PlayerConfig
     * instance.
     */
    PlayerConfig getSapiConfig() {
        return PlayerConfig.INSTANCE;
    }

    /**
     * The callback is set right after construction in VrmAdsSessionCallback's constructor, before
     * the runnable is first posted.
     */
    static class VrmRunnable implements Runnable {

        VrmAdsSessionCallback adsSessionCallback;
        @Override
        public void run() {
            adsSessionCallback.cancel();
        }

        public void setCallBack(VrmAdsSessionCallback adsSessionCallback) {
            this.adsSessionCallback = adsSessionCallback;
        }
    }

    public AdsTelemetryListener getAdsTelemetryListener() {
        return adsTelemetryListener;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public VRMAdsDelegate setAdsTelemetryListener(AdsTelemetryListener adsTelemetryListener) {
        this.adsTelemetryListener = adsTelemetryListener;
        return this;
    }
}
