/*
 * Turns a JSON ad response into an AdObject marked as a Gemini ad. parseGeminiAdJSON takes only
 * the first entry of the ads array and passes it to parseGeminiAdObject, which fills the object in
 * a fixed sequence: creative id, beacon, action URLs, then the tag object. Handling the tag in
 * turn fills the click-through URL, impression URLs, params and the primary video media file. Each
 * step returns early when its key is absent, but a JSONException in any step stops the remaining
 * steps, and the caller gets the partly filled object. Every URL string passes through
 * trimJSONUrl, which removes backslashes.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeminiJSONResponseParser {

    /**
     * Fixed ad id assigned whenever the response has a non-empty ads array.
     */
    private static final String GEMINI_AD_ID = "standalone_gemini_native";

    public AdObject parseGeminiAdJSON(VideoAdCallMetadata videoAdCallMetadata, String geminiAdResponse) {
        YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseGeminiAdJSON:  " + geminiAdResponse, Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Created before any parsing, so every return path, including JSON errors, hands back a
        // non-null AdObject with the Gemini flag set.
        AdObject adObject = new AdObject(videoAdCallMetadata, 1);
        adObject.setGeminiAd(true);

        try {
            JSONObject geminiAdJsonObject = new JSONObject(geminiAdResponse);

            if(!geminiAdJsonObject.has("ads")) {
                YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseGeminiAdJSON: ads is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return adObject;
            }

            JSONArray adsArray = geminiAdJsonObject.getJSONArray("ads");

            if (adsArray == null || adsArray.length() == 0) {
                YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseGeminiAdJSON: ad JsonArray is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return adObject;
            }

            //adId typically not included in response so the adId is set here
            adObject.setAdId(GEMINI_AD_ID);

            //only expect one ad in ads array
            JSONObject adJsonObject = adsArray.getJSONObject(0);

            return parseGeminiAdObject(adObject, adJsonObject);

        } catch (JSONException e) {
            // Malformed JSON or a field of the wrong type ends parsing here; any fields already
            // set before the exception stay on the returned object.
            return adObject;
        }
    }

    /**
     * A JSONException in one step skips all later ones; for example, an actionUrls value that is
     * not valid JSON text leaves the tag and its media unparsed.
     */
    private AdObject parseGeminiAdObject(AdObject adObject, JSONObject adJsonObject) throws JSONException {
        parseCreativeId(adObject, adJsonObject);
        parseBeacon(adObject, adJsonObject);
        parseActionUrls(adObject, adJsonObject);
        parseTag(adObject, adJsonObject);
        return adObject;
    }

    private void parseCreativeId(AdObject adObject, JSONObject adJsonObject) throws JSONException {
        if(!adJsonObject.has(Constants.GeminiAdJSONNodes.CREATIVEID.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parserCreativeId: creative id is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        adObject.setCreativeId(adJsonObject.getString(Constants.GeminiAdJSONNodes.CREATIVEID.getCode()));
    }

    private void parseBeacon(AdObject adObject, JSONObject adJsonObject) throws JSONException {
        if(!adJsonObject.has(Constants.GeminiAdJSONNodes.BEACON.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseBeacon: beacon is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // The beacon is recorded as an impression, alongside the tag's impression tracking URLs
        // that are added later.
        String beacon = trimJSONUrl(adJsonObject.getString(Constants.GeminiAdJSONNodes.BEACON.getCode()));
        adObject.addGeminiImpression(beacon);
    }

    private void parseActionUrls(AdObject adObject, JSONObject adJsonObject) throws JSONException {
        if(!adJsonObject.has(Constants.GeminiAdJSONNodes.ACTIONURLS.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseActionUrls: actionUrls is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // actionUrls is read as a string and then parsed again, so the value may be a nested
        // object or a JSON-encoded string holding one.
        String actionUrlsString = adJsonObject.getString(Constants.GeminiAdJSONNodes.ACTIONURLS.getCode());
        JSONObject actionUrlsJsonObject = new JSONObject(actionUrlsString);


        // Each known JSON key maps to an event type, and the type picks the target in order:
        // tracking first, then action, then viewability. A type found in none of these sets has
        // its URLs dropped, while a tracking type adds every URL in its array as tracking for that
        // type.
        for (Map.Entry<String, String> actionUrlEntry : Constants.ActionUrlsMap.getActionUrlMap().entrySet()) {
            String jsonKey = actionUrlEntry.getKey();
            String type = actionUrlEntry.getValue();

            // optJSONArray returns null when a key is missing, so keys absent from the action
            // urls object are skipped.
            JSONArray urlsArray = actionUrlsJsonObject.optJSONArray(jsonKey);
            if (urlsArray == null) {
                YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseActionUrls: urlsArray is null",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                continue;
            }

            for (int i = 0; i < urlsArray.length(); i++) {
                String actionUrl = trimJSONUrl(urlsArray.getString(i));
                if (Constants.Tracking.contains(type)) {
                    adObject.addTracking(type, actionUrl);
                } else if (Constants.GeminiAdJSONNodes.Action.contains(type)) {
                    adObject.addAction(type, actionUrl);
                } else if (Constants.GeminiAdJSONNodes.Viewability.contains(type)) {
                    adObject.addGeminiViewability(type, actionUrl);
                }
            }
        }
    }

    private void parseTag(AdObject adObject, JSONObject adJsonObject) throws JSONException {
        if(!adJsonObject.has(Constants.GeminiAdJSONNodes.TAG.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseTag: tag is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        String tagString = adJsonObject.getString(Constants.GeminiAdJSONNodes.TAG.getCode());
        JSONObject tagJsonObject = new JSONObject(tagString);

        // Every Tag constant is read with getString before its branch runs, so a tag object
        // missing any of them throws and stops parsing before parseAssets.
        for (Constants.GeminiAdJSONNodes.Tag tag : Constants.GeminiAdJSONNodes.Tag.values())
        {
            String tagValue = trimJSONUrl(tagJsonObject.getString(tag.getCode()));

            //impressions and clickthrough handled in separate methods
            if(tag.getCode().equals(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode())) {
                // The impressions array goes only through parseImprTrackingUrls and is not stored
                // as a param.
                parseImprTrackingUrls(adObject, tagJsonObject);
            } else if(tag.getCode().equals(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode())) {
                parseClickUrl(adObject, tagJsonObject);
                // The click URL is set as the click-through URL and is also kept as a param.
                adObject.addParam(tag.getCode(), tagValue);
            } else {
                adObject.addParam(tag.getCode(), tagValue);
            }
        }

        // Assets are read from the same tag object, after all the tag values.
        parseAssets(adObject, tagJsonObject);
    }

    private void parseClickUrl(AdObject adObject, JSONObject tagJsonObject) throws JSONException {
        if(!tagJsonObject.has(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseClickUrl: clickUrl is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        String clickUrl = trimJSONUrl(tagJsonObject.getString(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode()));
        adObject.setClickThroughUrl(clickUrl);
    }

    private void parseImprTrackingUrls(AdObject adObject, JSONObject tagJsonObject) throws JSONException {
        if(!tagJsonObject.has(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseImprTrackingUrls: imprTrackingUrls array is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        JSONArray imprUrlArray = tagJsonObject.getJSONArray(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode());

        if(imprUrlArray == null || imprUrlArray.length() == 0) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseImprTrackingUrls: imprTrackingUrls array is empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // Each impression URL is added in array order, after the beacon that parseBeacon added
        // earlier.
        for (int i = 0; i < imprUrlArray.length(); i++) {
            String imprUrl = trimJSONUrl(imprUrlArray.getString(i));
            adObject.addGeminiImpression(imprUrl);
        }
    }

    private void parseAssets(AdObject adObject, JSONObject tagJsonObject) throws JSONException {
        if(!tagJsonObject.has(Constants.GeminiAdJSONNodes.ASSETS.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseAssets: assets JsonElement is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        JSONArray assetsArray = tagJsonObject.getJSONArray(Constants.GeminiAdJSONNodes.ASSETS.getCode());

        if (assetsArray == null || assetsArray.length() == 0) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseAssets: assets array is empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // Every asset must have a usage type or parsing throws. Only VIDEO_PRIMARY assets are
        // passed to parseMediaInfo, and each such asset is handled, so several of them each add
        // media and each call setDuration.
        for (int i = 0; i < assetsArray.length(); i++) {
            JSONObject assetJsonObject  = assetsArray.getJSONObject(i);
            String usageType = assetJsonObject.getString(Constants.GeminiAdJSONNodes.USAGETYPE.getCode());

            if("VIDEO_PRIMARY".equals(usageType)) {
                parseMediaInfo(adObject, assetJsonObject);
            }
        }
    }

    private void parseMediaInfo(AdObject adObject, JSONObject assetJsonObject) throws JSONException {
        if (!assetJsonObject.has(Constants.GeminiAdJSONNodes.MEDIAINFO.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseMediaInfo: mediaInfo is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        JSONArray mediaInfoArray = assetJsonObject.getJSONArray(Constants.GeminiAdJSONNodes.MEDIAINFO.getCode());

        if (mediaInfoArray == null || mediaInfoArray.length() == 0) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseAssets: mediaInfo array is empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        //only expect one media file in media info array
        JSONObject mediaJsonObject = mediaInfoArray.getJSONObject(0);

        // url, bitrate, contentType and length are all required, and a missing key throws. The
        // duration is set before the content type check, so non-mp4 media still sets it.
        String mediaUrl = trimJSONUrl(mediaJsonObject.getString(Constants.GeminiAdJSONNodes.URL.getCode()));
        int bitrate = mediaJsonObject.getInt(Constants.GeminiAdJSONNodes.BITRATE.getCode());
        String contentType = mediaJsonObject.getString(Constants.GeminiAdJSONNodes.CONTENTTYPE.getCode());
        adObject.setDuration(mediaJsonObject.getString(Constants.GeminiAdJSONNodes.LENGTH.getCode()));

        // An mp4 entry with a non-empty URL increments the mp4 count, sets code 2 and adds a
        // MediaFile. An mp4 entry with an empty URL is only counted, and any other content type
        // adds nothing.
        if ("video/mp4".equalsIgnoreCase(contentType)) {
            adObject.incrementCountMp4();

            if (!TextUtils.isEmpty(mediaUrl)) {
                adObject.setCode(2);
                MediaFile adMediaFile = new MediaFile(bitrate, mediaUrl);
                adObject.addMediaFile(adMediaFile);
            }
        }
    }

    private String trimJSONUrl(String jsonUrl) {
        return jsonUrl.replaceAll("\\\\","");
    }
}
