/*
 * Builds the ad list for one midroll break in three gated steps: find the break's config, choose a
 * source, then fetch the pod and stamp each returned ad. AdNetwork does the config lookup, source
 * choice and macro expansion, and AdFetcher makes the call. Both are created once per service with
 * VideoAdsSDK.mApplicationContext as it stands when the service is constructed. Every early exit
 * returns the same empty list, never null.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.service;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdNetwork;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ads of one live midroll break, written from VideoAdsSDK.cueLiveMidRollAds: the
 * "midroll" break of the VMAP names a source per content type (by label, the first source when
 * none matches); its tag URI, with the break macros expanded (AdNetwork.expandMacros: ID3 tag =
 * the content video id, CDT break = the break number, break duration = the content's average play
 * time, break length = the content's duration), answers with a VAST pod whose ads are returned in
 * order, numbered from sequenceNumber. No break, source or tag gives an empty list.
 */
public class MidrollService {
    private AdFetcher fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);
    private AdNetwork adNetwork = new AdNetwork(VideoAdsSDK.mApplicationContext);

    public List<AdObject> getMidrollAds(VideoAdCallMetadata metadata, String contentVideoId, int breakNumber,
                                        int contentVideoAvgPlayTime, int contentVideoDuration,
                                        String videoContentType, int sequenceNumber) {
        List<AdObject> midrollAds = new ArrayList<>();
        AdBreak adConfig = adNetwork.getAdConfig(Constants.Position.MIDROLL);
        if (adConfig == null) {
            YLog.i("videoadsdk_", "MidrollService:getMidrollAds: midroll config not found",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return midrollAds;
        }
        AdSource adSource = adNetwork.getAdSource(adConfig, videoContentType);
        // When no source matches the content type, the break's first source is used. The null and
        // empty checks keep get(0) from throwing on a break that lists no sources.
        if (adSource == null && adConfig.getAdSourceList() != null && !adConfig.getAdSourceList().isEmpty()) {
            adSource = adConfig.getAdSourceList().get(0);
        }
        // A source whose tag URI is empty counts the same as no source, since there is nothing to
        // fetch.
        if (adSource == null || TextUtils.isEmpty(adSource.getAdTagUri())) {
            YLog.i("videoadsdk_", "MidrollService:getMidrollAds: midroll ad source not found",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return midrollAds;
        }

        String url = adNetwork.expandMacros(adSource.getAdTagUri(), contentVideoId, breakNumber,
                contentVideoAvgPlayTime, contentVideoDuration);
        List<AdObject> adObjects = fetcher.getAdObjects(metadata, url);
        // A null answer from the fetcher is treated like an empty pod.
        if (adObjects == null) {
            return midrollAds;
        }
        // Numbering continues from the caller's value. With sequenceNumber 3 and a pod of two ads,
        // the ads get midroll sequences 3 and 4, and 5 is the next free number.
        int sequence = sequenceNumber;
        for (AdObject adObject : adObjects) {
            // Each ad is stamped with two kinds of settings. Break-level ones (break mediation,
            // ibn, ibnc and both click flags) come from adConfig. Source-level ones (network,
            // source mediation, label and GDPR flag) come from the chosen adSource.
            adObject.setNetwork(adNetwork.getNetwork(adSource));
            adObject.setBreakMediation(adConfig.getMediation());
            adObject.setSourceMediation(adSource.getMediation());
            adObject.setLabel(adSource.getLabel());
            adObject.setPosition(Constants.Position.MIDROLL);
            adObject.setIbn(adConfig.getIbn());
            adObject.setIbnc(adConfig.getIbnc());
            adObject.setLiveClickDisabled(adConfig.isLiveClickDisabled());
            adObject.setVodClickDisabled(adConfig.isVodClickDisabled());
            adObject.setGdprNoAd(adSource.getGdprNoAd());
            adObject.setMidrollBreak(breakNumber);
            adObject.setMidrollSeq(sequence++);
            midrollAds.add(adObject);
        }
        return midrollAds;
    }
}
