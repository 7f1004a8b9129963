/*
 * Builds the preroll AdObject for a clip. It reads the preroll break config from AdNetwork and
 * lets RuleEvaluator decide from its extensions whether to go on. It then tries each ad source in
 * list order through AdFetcher until one yields an inline ad, stamping break and source details
 * onto every attempt. The inline winner is saved to AdStore as the clip's preroll, and earlier
 * non-inline attempts are saved there as fallbacks. The overloaded getAd(AdSource, ...) writes its
 * result into the shared adObj field as well as returning it.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.service;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdNetwork;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.Extensions;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.RuleEvaluator;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.List;

public class PrerollService {
    private AdFetcher fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);
    private AdNetwork adNetwork = new AdNetwork(VideoAdsSDK.mApplicationContext);
    private RuleEvaluator ruleEvaluator = new RuleEvaluator();
    private AdObject adObj = null;

    public AdObject getAd(VideoAdCallMetadata metadata) {
        // Created up front so every early return below hands back a non-null AdObject tagged
        // preroll with no ad data.
        adObj = new AdObject(metadata, 0);
        adObj.setPosition("preroll");
        AdBreak adConfig = adNetwork.getAdConfig("preroll");

        String msg = "preroll config not found";
        if (adConfig != null) {
            Extensions extensions = adConfig.getExtensions();
            if (extensions != null) {
                // A false rule result skips every source, and the caller gets the empty AdObject.
                if (!ruleEvaluator.evaluate(extensions)) {
                    YLog.i("videoadsdk_", "PrerollService:getAd:rule evalued to false",
                            Constants.LogSensitivity.YAHOO_SENSITIVE);
                    return adObj;
                }
            } else {
                // A config without extensions is treated as missing its frequency rule and yields
                // no ad.
                msg = "frequency rule not found";
                YLog.w("videoadsdk_", "PrerollService:getAd: " + msg,
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return adObj;
            }
        } else {
            YLog.i("videoadsdk_", "PrerollService:getAd: " + msg,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return adObj;
        }

        // A null or empty source list ends the call with the empty AdObject.
        int adSourceCallCount = 0;
        List<AdSource> adSourceList = null;
        msg = "preroll no ad sources found";
        if (adConfig != null) {
            adSourceList = adConfig.getAdSourceList();
            if (adSourceList != null && !adSourceList.isEmpty()) {
                adSourceCallCount = adSourceList.size();
            } else {
                YLog.i("videoadsdk_", "PrerollService:getAd: " + msg,
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return adObj;
            }
        }

        if (adSourceList != null) {
            int i = 0;
            // Sources are tried in list order and each attempt replaces adObj. After the loop it
            // holds the inline ad or, when none was inline, the last source's result.
            for (AdSource adSource : adSourceList) {
                adObj = getAd(adSource, metadata);
                // A null fetch result still gets a placeholder so the source's details can be
                // stamped on it.
                if (adObj == null) {
                    adObj = new AdObject(metadata, 0);
                }
                adObj.setNetwork(adNetwork.getNetwork(adSource));
                adObj.setBreakMediation(adConfig.getMediation());
                adObj.setSourceMediation(adSource.getMediation());
                adObj.setSequence(adSource.getSequence());
                adObj.setLabel(adSource.getLabel());
                adObj.setPosition("preroll");
                adObj.setIbn(adConfig.getIbn());
                adObj.setIbnc(adConfig.getIbnc());
                adObj.setLiveClickDisabled(adConfig.isLiveClickDisabled());
                adObj.setVodClickDisabled(adConfig.isVodClickDisabled());
                adObj.setGdprNoAd(adSource.getGdprNoAd());

                // The first inline ad is stored as the clip's preroll and ends the search, so
                // later sources are never fetched.
                if (adObj.isInline()) {
                    AdStore.updateAdStore(adObj, metadata.getClipId(), "preroll");
                    break;
                }

                // every source but the last one is kept as a fallback
                if (adSourceCallCount != 1 && adSourceCallCount - i != 1) {
                    AdStore.updateAdStoreFallBack(adObj, metadata.getClipId(), "preroll");
                    i++;
                }
            }
        }

        return adObj;
    }


    /**
     * Picks the first non-empty payload in this order: the VMAP/VAST string, then Gemini JSON,
     * then the ad tag URI. It stamps the matching pbb id on a non-null result, and only the tag
     * path records the call string. With no payload it builds an AdObject with the value 100
     * instead of 0. The result is also written into the adObj field.
     */
    AdObject getAd(AdSource adSource, VideoAdCallMetadata metadata) {
        if (adSource == null) {
            return null;
        }

        String vast = adSource.getVmapVast();
        String tag = adSource.getAdTagUri();
        String gemini = adSource.getGeminiJSON();

        if (!TextUtils.isEmpty(vast)) {
            adObj = fetcher.getVastAdObject(metadata, vast);
            if (adObj != null ) {
                adObj.setPbbId(adSource.getVastPbbId());
            }
        } else if (!TextUtils.isEmpty(gemini)) {
            adObj = fetcher.getGeminiAdObject(metadata, gemini);
            if (adObj != null ) {
                adObj.setPbbId(adSource.getGeminiPbbId());
            }
        } else if (!TextUtils.isEmpty(tag)) {
            adObj = fetcher.getAdObject(metadata, tag);
            if (adObj != null) {
                adObj.setCall(tag);
                adObj.setPbbId(adSource.getAdTagPbbId());
            }
        } else {
            adObj = new AdObject(metadata, 100);
        }
        return adObj;
    }

    /**
     * Replaces the fetcher built from the SDK application context at construction; only later
     * getAd calls use it.
     */
    public void setAdFetcher(AdFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void setAdNetwork(AdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }
}
