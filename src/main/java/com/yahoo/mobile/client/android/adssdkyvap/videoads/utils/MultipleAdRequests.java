/*
 * Fetches video ads in two ways. The asynchronous path sends an HTTP request, cuts the VAST
 * response into one single-ad VAST document per <Ad> element, and stores each in AdStore as a
 * midroll pod. The synchronous path asks AdFetcher for ads repeatedly, drops duplicates and sums
 * ad durations until a maximum is reached or the attempts run out. retrieveMultipleAds sets the
 * metadata field before delegating to retrieveMultipleAdsV2, because parseXmlResponse reads that
 * field later. Each parsed response also advances the shared static
 * VideoAdsSDK.backGroundMidRollCallCount.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MultipleAdRequests {
    private static final String TAG = MultipleAdRequests.class.getSimpleName();
    private static final Integer MARKETING_AD_BREAK = 3;
    
    /**
     * Used by both the asynchronous and the synchronous path; setFetcher can replace it.
     */
    private AdFetcher fetcher;
    /**
     * Only retrieveMultipleAds sets this, and parseXmlResponse reads it once the response arrives,
     * so calling retrieveMultipleAdsV2 directly leaves it null.
     */
    private VideoAdCallMetadata mVideoAdCallMetadata;
    
    public MultipleAdRequests() {
        fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);
    }
    
    /** It's used to fetch multiple ads.
     * @param noOfAds: number of ads requested.
     *
     */
    public Call retrieveMultipleAdsV2(Integer noOfAds){

        String multipleAdRequest = buildClientAdReq();
        // The Call is returned at once so the caller can cancel it; parsing happens later in
        // onResponse, and only for a non-empty body.
        Call call = YHttpHandler.getInstance().asyncRequest(multipleAdRequest, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String xmlString = response.body().string();

                if (!TextUtils.isEmpty(xmlString)) {
                    parseXmlResponse(xmlString);
                }
            }
        });
        return call;
    }
    private void parseXmlResponse(String response) {
        try {
            String responseString = new String(response.getBytes(), "UTF-8");
            // Anything without a closing VAST tag returns here, before AdStore or the midroll
            // counter is touched.
            if (TextUtils.isEmpty(responseString) || responseString.indexOf("</VAST>") == -1) {
                return;
            }
            //get the <Ad>...</Ad> parts from responseString
            //create a new <VAST>..</VAST> xml response out of each Ad portion that we have extracted
            //use the new xml response to directly add the ad to AdStore
            responseString = responseString.substring(responseString.indexOf(">", responseString.indexOf("<VAST")) + 1, responseString.indexOf("</VAST>"));
            String xmlVersion = "2.0";
            Integer responsePod = 1;
                // Example: an inner body "<Ad id="a">…</Ad><Ad id="b">…</Ad>" loops twice, storing
                // "<VAST version="2.0"><Ad id="a">…</Ad></VAST>" as pod 1 and the "b" ad as pod 2;
                // text after the last </Ad> is dropped.
                while (responseString.indexOf("</Ad>") != -1) {
                    String xmlResponse = responseString.substring(0, responseString.indexOf("</Ad>") + "</Ad>".length());
                    xmlResponse = new StringBuffer().append("<VAST version=\"").append(xmlVersion).append("\">").append(xmlResponse.trim()).append("</VAST>").toString();
                    AdObject ad = fetcher.getAdObject(xmlResponse, null, mVideoAdCallMetadata);
                    // All ads from one response share the current midroll call count as their
                    // break, and responsePod gives each one its 1-based position in that response.
                    AdStore.updateAdStore(ad, VideoAdsSDK.backGroundMidRollCallCount, responsePod, "midroll");
                    responseString = responseString.substring(responseString.indexOf("</Ad>") + "</Ad>".length());
                    responsePod = responsePod + 1;
                }
                YLog.i("videoadsdk_", "XmlRequest:parseNetworkResponse: current adStore size:" + AdStore.adStore.size(), Constants.LogSensitivity.YAHOO_SENSITIVE);
                // This runs once per parsed response, even when the loop found no <Ad> elements;
                // an exception thrown earlier skips it.
                VideoAdsSDK.backGroundMidRollCallCount = VideoAdsSDK.backGroundMidRollCallCount + 1;

        } catch (Exception e) {
        }
    }

    /** It's used to fetch multiple ads.
     *
     * @param noOfAds: number of ads requested.
     * @param metadata
     */
    public Call retrieveMultipleAds(Integer noOfAds,final VideoAdCallMetadata metadata){
        mVideoAdCallMetadata = metadata;
        return retrieveMultipleAdsV2(noOfAds);
    }

    /**
     * Returns null for empty targeting or a non-positive attempt count, and otherwise a list that
     * may be empty. Example: with qMaxAdDuration 30, a first batch of durations 10 and 15 gives 25
     * and loops again; a second batch holding a duplicate and a 10 gives 35 and stops. At least
     * one fetch happens even when qMaxAdDuration is 0 or less.
     */
    public List<AdObject> fetchAdsSync(VideoAdCallMetadata videoAdCallMetadata, String targeting, int qMaxAdDuration, int aMaxAdAttempts) {
        if (TextUtils.isEmpty(targeting)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: url is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        if (aMaxAdAttempts <= 0) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: #ad attempts is invalid", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        int adDuration = 0;
        List<AdObject> aStoredAds = new ArrayList<>();
        for (int i = 1; i <= aMaxAdAttempts; i++) {
            List<AdObject> aRequestedAds = fetcher.getAdObjects(videoAdCallMetadata, targeting);
            adDuration = addAdObjects(aRequestedAds, aStoredAds, adDuration, qMaxAdDuration);
            // The check runs only after a whole batch has been added, so the total can exceed
            // qMaxAdDuration.
            if (adDuration >= qMaxAdDuration) {
                break;
            }
        }
        return aStoredAds;
    }

    /**
     * Folds addAdObject over the batch, carrying the running total; a null or empty batch leaves
     * the total unchanged.
     */
    private int addAdObjects(@Nullable List<AdObject> aRequestedAds,
                                     @NonNull List<AdObject> aStoredAds,
                                     int qCurrentAdDuration, int qMaxAdDuration) {
        if (CollectionUtil.isNullOrEmpty(aRequestedAds)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:addAdObjects: list of AdObjects is null or empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return qCurrentAdDuration;
        }

        int updatedAdDuration = qCurrentAdDuration;
        for (AdObject aRequestedAd : aRequestedAds) {
            updatedAdDuration = addAdObject(aRequestedAd, aStoredAds, updatedAdDuration, qMaxAdDuration);
        }
        return updatedAdDuration;
    }

    private int addAdObject(@Nullable AdObject aRequestedAd,
                                    @NonNull List<AdObject> aStoredAds,
                                    int qCurrentAdDuration, int qMaxAdDuration) {
        if (aRequestedAd == null) {
            YLog.i("videoadsdk_", "MultipleAdRequests:addAdObject: ad object is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return qCurrentAdDuration;
        }

        // An ad counts as a duplicate when its id matches a stored id ignoring case and its
        // creative ids are both null or match ignoring case. Ads with a null id are never treated
        // as duplicates.
        if (aRequestedAd.getAdId() != null) {
            for (AdObject aStoredAd : aStoredAds) {
                // Compare the ad_id, and vastCreative_id
                if (aStoredAd.getAdId() != null
                        && aRequestedAd.getAdId().equalsIgnoreCase(aStoredAd.getAdId())
                        && (aRequestedAd.getVastCreativeId() == aStoredAd.getVastCreativeId()
                        || (aRequestedAd.getVastCreativeId() != null
                        && aRequestedAd.getVastCreativeId().equalsIgnoreCase(aStoredAd.getVastCreativeId())))) {
                    // Duplicate found, do not add the ad to the list.
                    return qCurrentAdDuration;
                }
            }
        }

        // add the ad to the list and update the ad pod's duration
        aStoredAds.add(aRequestedAd);
        // The ad's duration is added to the running pod total, narrowed to int.
        return (int) (qCurrentAdDuration + aRequestedAd.getDuration());
    }

    private String buildClientAdReq()
    {
        // empty for now
        return "";
    }

    @VisibleForTesting
    public void setFetcher(@NonNull AdFetcher aFetcher) {
        // Swaps the AdFetcher used by both paths.
        fetcher = aFetcher;
    }

}
