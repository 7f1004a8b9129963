/*
 * Builds request URLs for the video metadata service and wraps each in a fetch request tied to a
 * callback listener that receives the same URL. Each entry point computes a URL, picks a listener
 * type, and hands both to SapiMediaItemsFetchRequest or RecommendedMediaItemsFetchRequest,
 * together with the service from SapiOkHttp and the item's network headers. Device, app and
 * feature settings come from the SapiMediaItemProviderConfig singleton on each call, while ids,
 * container size, session ids and custom options come from the SapiMediaItem. Building a metadata
 * URL also stores the item's location on the SapiOkHttp instance, so URL construction has a side
 * effect.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListenerWithRecommendationInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MediaItemNetworkUtil {
    private static final String TAG = MediaItemNetworkUtil.class.getSimpleName();
    /**
     * Stream type that is put at the front of the format list when DRM is enabled, unless the
     * item's stream type is already this one.
     */
    private static final String DRM_FORMAT = "mpd";

    /**
     * Puts the item's own identifier id in the URL as the only id, working like the multi-id path
     * with a one-element list. The identifier must be non-null here, because getId is called
     * before getUrl's null check runs.
     */
    static SapiMediaItemRequest requestSingleSapiMediaItemWithAds(
        SapiMediaItem sapiMediaItem, int imageSizes,
        VideoAPITelemetryListener videoAPITelemetryListener,
        MediaItemResponseListener mediaItemResponseListener) {
        final String url = getUrl(Collections.singletonList(sapiMediaItem.getMediaItemIdentifier().getId()), sapiMediaItem);
        final MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(sapiMediaItem, mediaItemResponseListener,
                videoAPITelemetryListener, url);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
            url, mediaItemCallbackListener, sapiMediaItem.getNetworkHeaders());
    }

    /**
     * A null or empty id list does not throw; it falls through to fakeSapiMediaItemsFetchRequest,
     * which builds the URL with no ids. Otherwise the ids are joined into the URL and the plain
     * MediaItemCallbackListener handles the response.
     */
    static SapiMediaItemRequest requestMultipleMediaItemsWithAds(SapiMediaItem mediaItem, List<String> videoIdList, int imageSizes,
                                                                 VideoAPITelemetryListener videoAPITelemetryListener,
                                                                 MediaItemResponseListener mediaItemResponseListener) {
        if (videoIdList != null && !videoIdList.isEmpty()) {
            final String url = getUrl(videoIdList, mediaItem);
            final MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(
                mediaItem, mediaItemResponseListener,
                videoAPITelemetryListener, url);

            return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                url, mediaItemCallbackListener, mediaItem.getNetworkHeaders());
        } else {
            return fakeSapiMediaItemsFetchRequest(mediaItem, imageSizes, videoAPITelemetryListener, mediaItemResponseListener);
        }
    }

    /**
     * Works like requestMultipleMediaItemsWithAds but takes the items themselves. Their UUIDs
     * become the id list, and the subset list is passed to the instrumentation-aware listener
     * along with the URL. A null or empty subset falls back to the id-less request, which uses the
     * plain listener.
     */
    static SapiMediaItemRequest requestMultipleMediaItemsWithAdsAndRecommendedMediaItemsInstrumentation(
        SapiMediaItem mediaItem, List<SapiMediaItem> recommendedMediaItemsSubsetList, int imageSizes,
        VideoAPITelemetryListener videoAPITelemetryListener,
        MediaItemResponseListener mediaItemResponseListener) {
        if (recommendedMediaItemsSubsetList != null && !recommendedMediaItemsSubsetList.isEmpty()) {
            List<String> videoIdList = SapiMediaItemsListUtil.getUUidListFromSapiMediaItemsList(recommendedMediaItemsSubsetList);
            final String url = getUrl(videoIdList, mediaItem);

            final MediaItemCallbackListenerWithRecommendationInstrumentation mediaItemCallbackListenerWithRecommendationInstrumentation =
                new MediaItemCallbackListenerWithRecommendationInstrumentation(mediaItem,
                    videoAPITelemetryListener, mediaItemResponseListener, url, recommendedMediaItemsSubsetList);

            return new SapiMediaItemsFetchRequest(
                SapiOkHttp.getSapiService(), url, mediaItemCallbackListenerWithRecommendationInstrumentation, mediaItem.getNetworkHeaders());
        } else {
            return fakeSapiMediaItemsFetchRequest(mediaItem, imageSizes, videoAPITelemetryListener, mediaItemResponseListener);
        }
    }

    /**
     * Builds a request whose URL has an empty string in the base URL's id slot; every other query
     * parameter is still built from the item and the config.
     */
    private static SapiMediaItemRequest fakeSapiMediaItemsFetchRequest(
        SapiMediaItem mediaItem, int imageSizes, VideoAPITelemetryListener videoAPITelemetryListener,
        MediaItemResponseListener mediaItemResponseListener) {
        final String url = getUrl(new ArrayList<String>(), mediaItem);
        final MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(
            mediaItem, mediaItemResponseListener,
            videoAPITelemetryListener, url);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
            url, mediaItemCallbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * A null mediaItem does not throw here: getRecommendedMediaItemsUrl then returns a null URL
     * and the request gets null headers. Offset and limit become the start and count parameters.
     */
    static SapiMediaItemRequest requestRecommendedMediaItems(SapiMediaItem mediaItem,
            int imageSizes,
            VideoAPITelemetryListener videoAPITelemetryListener,
            MediaItemResponseListener mediaItemResponseListener, int offset, int limit) {
        final String url = getRecommendedMediaItemsUrl(mediaItem, imageSizes, offset, limit);

        final RecommendedMediaItemsCallbackListener recommendedMediaItemsCallbackListener =
            new RecommendedMediaItemsCallbackListener(mediaItem,
                videoAPITelemetryListener, mediaItemResponseListener, url);

        return new RecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
            url, recommendedMediaItemsCallbackListener, mediaItem != null ? mediaItem.getNetworkHeaders() : null);
    }

    @VisibleForTesting
    protected static String getUrl(List<String> videoIdList, SapiMediaItem sapiMediaItem) {
        return createSapiUrl(videoIdList, sapiMediaItem);
    }

    /**
     * Returns null if the item or its identifier is null. Otherwise it starts from the
     * identifier's recommended-items base URL and adds at most one subject parameter, in this
     * order of preference: video_uuid, then channel_id, then channel_alias. If all three are
     * empty, none is added. Paging, device, site and app parameters follow; for example,
     * startIndex 20 and pageSize 10 give start=20 and count=10.
     */
    @VisibleForTesting
    protected static String getRecommendedMediaItemsUrl(SapiMediaItem mediaItem, int imageSizes,
            int startIndex, int pageSize) {
        if (mediaItem == null || mediaItem.getMediaItemIdentifier() == null) {
            return null;
        }

        SapiMediaItemIdentifier mediaItemIdentifier = mediaItem.getMediaItemIdentifier();

        Uri.Builder uriBuilder = Uri
            .parse(mediaItemIdentifier.getRecommendedMediaItemsBaseUrl())
            .buildUpon();

        if (!TextUtils.isEmpty(mediaItemIdentifier.getId())) {
            uriBuilder
                .appendQueryParameter("video_uuid",
                    mediaItemIdentifier.getId());
        } else if (!TextUtils.isEmpty(mediaItemIdentifier.getChannelId())) {
            uriBuilder
                .appendQueryParameter("channel_id",
                    mediaItemIdentifier.getChannelId());
        } else if (!TextUtils.isEmpty(mediaItemIdentifier.getChannelName())) {
            uriBuilder
                .appendQueryParameter("channel_alias",
                    mediaItemIdentifier.getChannelName());
        }

        uriBuilder
            .appendQueryParameter("start",
                String.valueOf(startIndex))
            .appendQueryParameter("count",
                String.valueOf(pageSize))
            .appendQueryParameter("dev_type",
                getSapiMediaItemProviderConfig().getDevType())
            .appendQueryParameter("man",
                getSapiMediaItemProviderConfig().getDeviceManufacturer())
            .appendQueryParameter("class",
                getSapiMediaItemProviderConfig().getDeviceClass())
            .appendQueryParameter("site",
                getSapiMediaItemProviderConfig().getSite())
            .appendQueryParameter("image_sizes",
                String.valueOf(imageSizes))
            .appendQueryParameter("region",
                getSapiMediaItemProviderConfig().getRegion())
            .appendQueryParameter("pver",
                getSapiMediaItemProviderConfig().getPlayerVersion())
            .appendQueryParameter("lang", getLanguageTag())
            .appendQueryParameter("expn",
                mediaItem.getExperienceName())
            .appendQueryParameter("appBundle",
                getSapiMediaItemProviderConfig().getContext().getPackageName());

        // Session ids come from the item's custom info map, which must be non-null here. Empty or
        // absent values are left out rather than sent as empty parameters.
        if (!TextUtils.isEmpty(mediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID))) {
            uriBuilder.appendQueryParameter("ps",
                mediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID));
        }

        if (!TextUtils.isEmpty(mediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID))) {
            uriBuilder.appendQueryParameter("plid",
                mediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID));
        }

        // Custom options are appended after the fixed parameters. Uri.Builder appends rather than
        // replaces, so an option whose key matches a fixed parameter makes that key appear twice.
        uriBuilder = ifPresentAppendCustomOptions(mediaItem, uriBuilder);

        ifPresentAppendAdDebugFrom(mediaItem.getMediaItemIdentifier(), uriBuilder);

        String url = uriBuilder.build().toString();

        return url;
    }


    /**
     * Gathers the account id, site and device type from the config and the item's container width
     * and height, all as strings, then passes them to the full builder below.
     */
    private static String createSapiUrl(List<String> videoIdList,
        @NonNull SapiMediaItem sapiMediaItem) {
        String acctId = String.valueOf(getSapiMediaItemProviderConfig().getYvapAdId());
        String site = getSapiMediaItemProviderConfig().getSite();
        String devType = getSapiMediaItemProviderConfig().getDevType();
        String width = String.valueOf(sapiMediaItem.getContainerWidth());
        String height = String.valueOf(sapiMediaItem.getContainerHeight());

        return createSapiUrl(videoIdList, acctId, site, width, height, devType, sapiMediaItem);
    }

    private static String createSapiUrl(List<String> videoIdList, String acctId, String site,
        String width, String height, String devType,
        SapiMediaItem sapiMediaItem) {
        // A null item or identifier gives a null URL, which the callers pass on unchanged to the
        // listener and the request.
        if (sapiMediaItem == null || sapiMediaItem.getMediaItemIdentifier() == null) {
            return null;
        } else {
            // Joins the ids with commas and no trailing comma: [a, b, c] gives "a,b,c", while a
            // null or empty list gives an empty string.
            StringBuilder videoIdString = new StringBuilder();
            if (videoIdList != null) {
                for (int i = 0; i < videoIdList.size(); i++) {
                    videoIdString.append(videoIdList.get(i));
                    if (i < videoIdList.size() - 1) {
                        videoIdString.append(",");
                    }
                }
            }

            // The identifier's base URL is used as a format pattern, and the joined ids fill its
            // slot.
            String baseURL = String.format(sapiMediaItem.getMediaItemIdentifier().getBaseUrl(),
                videoIdString);

            String mimeType = sapiMediaItem.getMimeType();
            // The item's MIME type chooses the ordered format list; see getContentFormatParam.
            String contentFormatParam = getContentFormatParam(mimeType);

            Location currentLocation = sapiMediaItem != null ? sapiMediaItem.getLocation() : null;
            // A non-null location replaces the one held by the shared SapiOkHttp instance; a null
            // location leaves the earlier value in place.
            if (currentLocation != null) {
                SapiOkHttp.getInstance().setLocation(currentLocation);
            }

            // Fixed parameters appear in the built URL in this order, and rt is always
            // android_app.
            Uri.Builder uriBuilder = Uri.parse(baseURL)
                .buildUpon()
                .appendQueryParameter("acctid", acctId)
                .appendQueryParameter("format", contentFormatParam)
                .appendQueryParameter("site", site)
                .appendQueryParameter("width", width)
                .appendQueryParameter("height", height)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", devType)
                .appendQueryParameter("man",
                    getSapiMediaItemProviderConfig().getDeviceManufacturer())
                .appendQueryParameter("class",
                    getSapiMediaItemProviderConfig().getDeviceClass())
                .appendQueryParameter("region",
                    getSapiMediaItemProviderConfig().getRegion());

            // deviceId is sent only when the user has not opted out of ads, while dnt always
            // carries the opt-out flag as true or false.
            if (!getSapiMediaItemProviderConfig().isAdsOptOut()) {
                uriBuilder.appendQueryParameter("deviceId",
                    getSapiMediaItemProviderConfig().getEffectiveDeviceId());
            }

            uriBuilder.appendQueryParameter("dnt",
                String.valueOf(getSapiMediaItemProviderConfig().isAdsOptOut()))
                .appendQueryParameter("pspid",
                    getSapiMediaItemProviderConfig().getApplicationSpaceId())
                .appendQueryParameter("hlspre",
                    String.valueOf(getSapiMediaItemProviderConfig().isHlsPreEnabled()))
                .appendQueryParameter("pver",
                    getSapiMediaItemProviderConfig().getPlayerVersion())
                .appendQueryParameter("lang", getLanguageTag())
                .appendQueryParameter("androidVersion",
                    Integer.toString(getSapiMediaItemProviderConfig().getIceBreakerVersion()))
                .appendQueryParameter("expn",
                    sapiMediaItem.getExperienceName())
                .appendQueryParameter("ads",
                    "yvap,vrm2")
                .appendQueryParameter("appBundle",
                    getSapiMediaItemProviderConfig().getContext().getPackageName());

            if (!TextUtils.isEmpty(sapiMediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID))) {
                uriBuilder.appendQueryParameter("ps",
                    sapiMediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID));
            }

            if (!TextUtils.isEmpty(sapiMediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID))) {
                uriBuilder.appendQueryParameter("plid",
                    sapiMediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID));
            }

            // The aspect ratio is sent only when it is not exactly 0f.
            if (Float.compare(sapiMediaItem.getAspectRatio(), 0f) != 0) {
                uriBuilder.appendQueryParameter("aspectr",
                    String.valueOf(sapiMediaItem.getAspectRatio()));
            }

            ifPresentAppendAdDebugFrom(sapiMediaItem.getMediaItemIdentifier(), uriBuilder);

            // When the config reports lightray as available, vpa=1 and protocol=http,lightray are
            // added.
            if (getSapiMediaItemProviderConfig().isIsLightRayAvailable()) {
                uriBuilder.appendQueryParameter("vpa", Integer.toString(1))
                    .appendQueryParameter("protocol",
                        "http,lightray");
            }

            if (!TextUtils.isEmpty(getSapiMediaItemProviderConfig().getCdn())) {
                uriBuilder.appendQueryParameter("cdn",
                    getSapiMediaItemProviderConfig().getCdn());
            }

            // Custom options go after every config-derived parameter and before the identifier's
            // query string is added.
            uriBuilder = ifPresentAppendCustomOptions(sapiMediaItem, uriBuilder);

            // appendEncodedPath adds the identifier's query string to the path as already-encoded
            // text. It is not escaped again, and in the built URI it sits before the query
            // parameters.
            if (!TextUtils.isEmpty(sapiMediaItem.getMediaItemIdentifier().getQueryString())) {
                uriBuilder.appendEncodedPath(sapiMediaItem.getMediaItemIdentifier().getQueryString());
            }

            Uri uri = uriBuilder.build();

            return uri.toString();
        }
    }

    /**
     * Appends each custom option as a query parameter in the map's iteration order; a null or
     * empty map leaves the builder unchanged. Returns the same builder it was given.
     */
    private static Uri.Builder ifPresentAppendCustomOptions(SapiMediaItem sapiMediaItem,
            Uri.Builder uriBuilder) {
        if (sapiMediaItem.getCustomOptionsMap() != null && !sapiMediaItem.getCustomOptionsMap()
                .isEmpty()) {
            for (Map.Entry<String, String> entry : sapiMediaItem.getCustomOptionsMap().entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return uriBuilder;
    }

    /**
     * Adds ad_debug whenever the identifier's value is non-null, even if that value is empty. The
     * identifier itself must be non-null.
     */
    private static void ifPresentAppendAdDebugFrom(SapiMediaItemIdentifier sapiMediaItemIdentifier,
        Uri.Builder uriBuilder) {
        if (sapiMediaItemIdentifier.getAdDebug() != null) {
            uriBuilder.appendQueryParameter("ad_debug",
                sapiMediaItemIdentifier.getAdDebug());
        }
    }

    /**
     * Orders the formats the service may return, with the preferred format first. With a null,
     * empty or unrecognized stream type, the default is fmp4,m3u8,mp4 when fMP4 is enabled and
     * m3u8 otherwise; each known type moves its own format to the front. Example: with fMP4 off
     * and DRM on, "hls" gives m3u8, and the DRM step then makes it mpd,m3u8.
     */
    @NonNull
    public static String getContentFormatParam(String streamType) {
        boolean isFmp4Enabled = getSapiMediaItemProviderConfig().getFeatureManager().isFMP4Enabled();
        boolean isDrmEnabled = getSapiMediaItemProviderConfig().getFeatureManager().isDRMEnabled();

        String contentFormatParam =
                isFmp4Enabled ? "fmp4,m3u8,mp4" :
                        "m3u8";

        if (!TextUtils.isEmpty(streamType)) {
            switch (streamType) {
                case "hls":
                    if (isFmp4Enabled) {
                        contentFormatParam = "m3u8,fmp4,mp4";
                    } else {
                        contentFormatParam = "m3u8";
                    }
                    break;
                case "mp4":
                    if (isFmp4Enabled) {
                        contentFormatParam = "mp4,fmp4,m3u8";
                    } else {
                        contentFormatParam = "mp4";
                    }
                    break;
                case "mpd":
                    if (isFmp4Enabled) {
                        contentFormatParam =
                                "mpd,m3u8,fmp4,mp4";
                    } else {
                        contentFormatParam = "mpd";
                    }
                    break;
                case "hls-fmp4":
                    if (isFmp4Enabled) {
                        contentFormatParam = "fmp4,m3u8,mp4";
                    } else {
                        contentFormatParam = "fmp4";
                    }
                    break;
            }
        }

        // DRM puts mpd at the front unless the stream type is mpd, whose list already starts with
        // it. A null stream type still gets the prefix.
        if (isDrmEnabled && !DRM_FORMAT.equals(streamType)) {
            contentFormatParam = DRM_FORMAT + "," + contentFormatParam;
        }
        return contentFormatParam;
    }

    /**
     * API 21 and later use the BCP 47 tag of the default locale; older devices join language and
     * country with a hyphen, so en and US give en-US.
     */
    private static String getLanguageTag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.getDefault().toLanguageTag();
        } else {
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
    }

    /**
     * The config singleton is looked up on every call; nothing is cached in this class.
     */
    private static SapiMediaItemProviderConfig getSapiMediaItemProviderConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }
}
