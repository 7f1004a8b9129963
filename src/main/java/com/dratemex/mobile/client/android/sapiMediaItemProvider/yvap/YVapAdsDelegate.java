/*
 * Adapts the preroll task to the AdsDelegate interface and forwards player events to the ad object
 * of the latest finished request. getAdBreak cancels any running task, starts a new one, and when
 * its callback fires, passes the break to the listener and then captures the task's ad object. The
 * notify methods forward to that object and do nothing until one has been captured.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;

public class YVapAdsDelegate implements AdsDelegate<SapiMediaItem> {

    private PreRollVideoAdInfoAsyncTask adInfoAsyncTask;
    /**
     * Survives cancel and stays from the previous request until a new callback replaces it.
     */
    private AdObject yvapAdObject;

    public YVapAdsDelegate() {
    }

    @Override
    public void getAdBreak(@NonNull SapiMediaItem mediaItem,
                           @NonNull final AdBreakResponseListener responseListener) {
        // The base task's onCancelled removes the timeout and clears the callback, so a superseded
        // task's normal completion no longer reaches its listener.
        cancel();
        adInfoAsyncTask = new PreRollVideoAdInfoAsyncTask(mediaItem, new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem sapiMediaItem, @Nullable SapiBreak sapiBreak) {
                // The break is null when there is no ad, on failure, or on timeout.
                responseListener.onAdBreakAvailable(sapiBreak);
                // Captured after the listener returns, so notify calls made inside the listener
                // still reach the previous ad object.
                yvapAdObject = adInfoAsyncTask.getAdObject();
            }
        });

        // Runs with no arguments; tryDoInBackground does not read them.
        adInfoAsyncTask.execute();
    }

    /**
     * Maps the ad type to a report; any type not listed, including "ad", is reported as an ad
     * error.
     */
    public void notifyAdNotStarted() {
        if (null != yvapAdObject) {
            switch (yvapAdObject.getType()) {
                case "noad":
                    notifyNoAd();
                    break;
                case "third_party_no_ad":
                    notifyThirdPartyNoAd();
                    break;
                case "default_error":
                    notifyDefaultError();
                    break;
                default:
                    notifyAdError();
                    break;
            }
        }
    }

    @Override
    public void cancel() {
        if (null != adInfoAsyncTask) {
            // Only interrupts the task; the captured ad object is kept.
            adInfoAsyncTask.cancel(true);
        }
    }

    public void notifyAdStarted() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdStarted();
        }
    }

    public void notifyAdUrlClicked() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdUrlClicked();
        }
    }


    private void notifyDefaultError() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyDefaultError();
        }
    }

    private void notifyAdError() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdError();
        }
    }

    private void notifyNoAd() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyNoAd();
        }
    }

    private void notifyThirdPartyNoAd() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyThirdPartyNoAd();
        }
    }

    public void notifyAdProgress(long time) {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdProgress(time);
        }
    }

    public void notifyAdComplete() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdComplete();
        }
    }

    public void notifyAdResumed() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdResumed();
        }
    }

    public void notifyAdPause() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdPause();
        }
    }

    public void notifyAdPlayBackError() {
        if (null != yvapAdObject) {
            yvapAdObject.notifyAdPlayBackError();
        }
    }
}
