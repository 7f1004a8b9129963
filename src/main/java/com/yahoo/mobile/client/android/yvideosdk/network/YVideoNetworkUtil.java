/*
 * Four request methods each work out a list of video ids, build a URL with getVideosUrl or
 * getRelatedVideosUrl, and wrap it together with a callback listener that receives the same ids,
 * the location, both listeners and that URL. getVideosUrl fills the feature config's streams
 * template with the comma-joined ids and appends device, site and privacy parameters, then the
 * per-request ones. getRelatedVideosUrl does the same on the related-videos base URL. Both finish
 * with appendAdDebugAndCustomOptions, and the format parameter follows the FeatureManager's fmp4
 * flag.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.RelatedVideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiRelatedVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListenerWithRelatedVideoInstrumentation;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.VideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import video.player.config.FeatureManager;
import video.sdk.config.VideoConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the video API request URLs and the fetch requests for them, written from its callers
 * (the InputOptions requesters). The streams and related-videos base URLs are settings of the
 * feature config. Requests are returned unstarted.
 */
public class YVideoNetworkUtil {

    /**
     * Read afresh on every URL build, for both config URLs and the fmp4 flag; nothing from it is
     * cached in this class.
     */
    public final FeatureManager mFeatureManager;

    public YVideoNetworkUtil(FeatureManager featureManager) {
        mFeatureManager = featureManager;
    }

    public YVideoFetchRequest requestSingleVideoWithAds(InputOptions inputOptions, VideoConfig options,
                                                        int imageSizes,
                                                        VideoResponseListener videoResponseListener,
                                                        NetworkInstrumentationListener instrumentationListener,
                                                        int attemptNumber) {
        // Exactly one id, the options' UUID. inputOptions must be non-null here because
        // getVideoUUid is called on it directly, although getVideosUrl and getLocation both accept
        // null.
        List<String> uuids = Collections.singletonList(inputOptions.getVideoUUid());
        String url = getVideosUrl(uuids, inputOptions, options, imageSizes);
        // The callback listener gets the same id list and URL that the request was built from.
        return new VideosFetchRequest(url, new SapiVideoCallbackListener(uuids, getLocation(inputOptions),
                videoResponseListener, instrumentationListener, url));
    }

    /**
     * A null or empty id list asks with no ids in the URL, and never returns null.
     */
    public YVideoFetchRequest requestMultipleVideoWithAds(List<String> uuids, VideoConfig options, int imageSizes,
                                                          VideoResponseListener videoResponseListener,
                                                          NetworkInstrumentationListener instrumentationListener,
                                                          int attemptNumber, InputOptions inputOptions) {
        // Replacing null means TextUtils.join and the listener always receive a list.
        List<String> videoIds = uuids != null ? uuids : new ArrayList<String>();
        String url = getVideosUrl(videoIds, inputOptions, options, imageSizes);
        return new VideosFetchRequest(url, new SapiVideoCallbackListener(videoIds, getLocation(inputOptions),
                videoResponseListener, instrumentationListener, url));
    }

    public YVideoFetchRequest requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(
            List<YVideo> relatedVideos, VideoConfig options, int imageSizes,
            VideoResponseListener videoResponseListener,
            NetworkInstrumentationListener instrumentationListener,
            int attemptNumber, InputOptions inputOptions) {
        // Ids are collected in list order: videos a, b and c fill the template's placeholder with
        // "a,b,c", and a null list gives no ids.
        List<String> uuids = new ArrayList<>();
        if (relatedVideos != null) {
            for (YVideo video : relatedVideos) {
                uuids.add(video.getId());
            }
        }
        String url = getVideosUrl(uuids, inputOptions, options, imageSizes);
        // Unlike the other requests, this listener also receives the original YVideo list, not
        // just the ids taken from it.
        return new VideosFetchRequest(url, new SapiVideoCallbackListenerWithRelatedVideoInstrumentation(uuids,
                getLocation(inputOptions), videoResponseListener, instrumentationListener, url, relatedVideos));
    }

    public YVideoFetchRequest requestRelatedVideos(InputOptions inputOptions, VideoConfig options, int imageSizes,
                                                   VideoResponseListener videoResponseListener,
                                                   NetworkInstrumentationListener instrumentationListener,
                                                   int start, int count) {
        // inputOptions must be non-null, since getRelatedVideosUrl reads it without a check.
        String url = getRelatedVideosUrl(inputOptions, options, imageSizes, start, count);
        // A null UUID gives an empty id list here, where requestSingleVideoWithAds would wrap the
        // null in a one-element list.
        List<String> uuids = inputOptions.getVideoUUid() != null
                ? Collections.singletonList(inputOptions.getVideoUUid()) : new ArrayList<String>();
        return new RelatedVideosFetchRequest(url, new SapiRelatedVideoCallbackListener(uuids,
                getLocation(inputOptions), videoResponseListener, instrumentationListener, url));
    }

    /**
     * The streams URL template's placeholder receives the ids joined with commas.
     */
    public String getVideosUrl(List<String> uuids, InputOptions inputOptions, VideoConfig options, int imageSizes) {
        // Uri.parse followed by buildUpon keeps any query the template already carries, and each
        // later parameter is appended after it.
        String baseUrl = String.format(mFeatureManager.config.getStreamsUrlTemplate(), TextUtils.join(",", uuids));
        // appendQueryParameter percent-encodes each value and adds a new pair even when the key is
        // already present, so the order below is the order the parameters appear in the URL.
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("format", getContentFormatParam())
                .appendQueryParameter("site", options.site)
                .appendQueryParameter("region", options.region)
                .appendQueryParameter("devtype", options.devType)
                .appendQueryParameter("image_sizes", String.valueOf(imageSizes))
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("man", options.manufacturer)
                .appendQueryParameter("class", options.model);

        // The device id is omitted when ads are opted out, and dnt carries the same flag.
        if (!options.optedOut) {
            uriBuilder.appendQueryParameter("deviceId", options.getDeviceId());
        }
        // An opted-out request therefore carries dnt=true and no deviceId key at all, while any
        // other request carries dnt=false and a deviceId.
        uriBuilder.appendQueryParameter("dnt", String.valueOf(options.optedOut))
                .appendQueryParameter("pspid", options.applicationSpaceId)
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                .appendQueryParameter("ads", "yvap,vrm2");

        // A null inputOptions skips every per-request parameter, while the device-wide ones above
        // are always present.
        if (inputOptions != null) {
            if (inputOptions.getExperienceName() != null) {
                uriBuilder.appendQueryParameter("expn", inputOptions.getExperienceName());
            }
            // The aspect ratio is sent only when it is non-zero, so 0 means unset.
            if (Float.compare(inputOptions.getAspectRatio(), 0f) != 0) {
                // String.valueOf on the float gives, for 16f/9f, "1.7777778".
                uriBuilder.appendQueryParameter("aspectr", String.valueOf(inputOptions.getAspectRatio()));
            }
            // Called last, so custom options always come after every fixed parameter.
            appendAdDebugAndCustomOptions(inputOptions, uriBuilder);
        }
        return uriBuilder.build().toString();
    }

    /**
     * Only one identifying parameter is sent, in priority order video id, then channel id, then
     * channel alias.
     */
    public String getRelatedVideosUrl(InputOptions inputOptions, VideoConfig options, int imageSizes,
                                      int start, int count) {
        // The related-videos URL is used as a fixed base; unlike the streams URL it is not passed
        // through String.format.
        Uri.Builder uriBuilder = Uri.parse(mFeatureManager.config.getRelatedVideosUrl()).buildUpon();
        // TextUtils.isEmpty treats null and "" alike. For example, an empty UUID with both a
        // channel id and an alias set sends only channel_id, and with none of the three set no
        // identifying parameter is sent.
        if (!TextUtils.isEmpty(inputOptions.getVideoUUid())) {
            uriBuilder.appendQueryParameter("video_uuid", inputOptions.getVideoUUid());
        } else if (!TextUtils.isEmpty(inputOptions.getChannelId())) {
            uriBuilder.appendQueryParameter("channel_id", inputOptions.getChannelId());
        } else if (!TextUtils.isEmpty(inputOptions.getChannelAlias())) {
            uriBuilder.appendQueryParameter("channel_alias", inputOptions.getChannelAlias());
        }
        // start and count are sent exactly as given, with no range check. The device type key here
        // is dev_type, while the streams URL uses devtype.
        uriBuilder.appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("dev_type", options.devType)
                .appendQueryParameter("site", options.site)
                .appendQueryParameter("region", options.region)
                .appendQueryParameter("image_sizes", String.valueOf(imageSizes))
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag());
        // expn is sent whenever it is non-null, even if empty, unlike the identifying ids above,
        // which are tested with isEmpty.
        if (inputOptions.getExperienceName() != null) {
            uriBuilder.appendQueryParameter("expn", inputOptions.getExperienceName());
        }
        appendAdDebugAndCustomOptions(inputOptions, uriBuilder);
        return uriBuilder.build().toString();
    }

    public String getContentFormatParam() {
        // With fmp4 enabled the format value lists three formats in that order, otherwise only
        // m3u8.
        return mFeatureManager.isFmp4Enabled() ? "fmp4,m3u8,mp4" : "m3u8";
    }

    /**
     * ad_debug is sent whenever it is non-null, and then every custom option entry is appended in
     * the map's own iteration order.
     */
    private static void appendAdDebugAndCustomOptions(InputOptions inputOptions, Uri.Builder uriBuilder) {
        if (inputOptions.getAdDebug() != null) {
            uriBuilder.appendQueryParameter("ad_debug", inputOptions.getAdDebug());
        }
        Map<String, String> customOptions = inputOptions.getCustomOptions();
        if (customOptions != null) {
            for (Map.Entry<String, String> entry : customOptions.entrySet()) {
                // Because appending never replaces, a custom key equal to a fixed one such as site
                // leaves both pairs in the URL.
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    private static Location getLocation(InputOptions inputOptions) {
        // Null options give a null location, which the callback listeners receive as it is.
        return inputOptions != null ? inputOptions.getLocation() : null;
    }
}
