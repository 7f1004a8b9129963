/*
 * Builds the network requests for media items without starting them. buildMediaItemUrl assembles
 * the lookup URL from the identifier's base URL, a comma-joined id list, format preferences,
 * device and session values from PlayerConfig, and per-item options. The item-lookup factories all
 * use it and wrap the URL in a SapiMediaItemsFetchRequest with a callback listener.
 * createRecommendedItemsRequest builds a separate recommendation-list URL instead. In every case
 * the built URL also serves as the telemetry URL handed to the callback.
 */
package sapi.mediaitem.fetch;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListenerWithRecommendationInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import app.display.MediaItemUtils;
import app.player.config.PlayerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestFactory {
    /**
     * Looks the item up with an empty id list, so the base URL's placeholder is filled with an
     * empty string.
     */
    public static SapiMediaItemRequest createMediaItemRequest(SapiMediaItem item, VideoAPITelemetryListener telemetryListener, MediaItemResponseListener listener) {
        List<String> emptyList = new ArrayList<String>();
        String urlForTelemetry = buildMediaItemUrl(emptyList, item);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(item, listener, telemetryListener, urlForTelemetry);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), urlForTelemetry, callbackListener, item.getNetworkHeaders());
    }

    /**
     * Returns null when the item has no identifier. Otherwise the parameters below are appended in
     * order, so a key can appear more than once if custom options or config params repeat it.
     */
    public static String buildMediaItemUrl(List<String> uuidList, SapiMediaItem item) {
        String acctID = String.valueOf(PlayerConfig.INSTANCE.contextHolder.getYvapAdId());
        String site = PlayerConfig.INSTANCE.contextHolder.getSite();
        final String width = String.valueOf(item.getContainerWidth());
        final String height = String.valueOf(item.getContainerHeight());
        final String type = PlayerConfig.INSTANCE.contextHolder.getDevType();

        final SapiMediaItemIdentifier identifier = item.getMediaItemIdentifier();
        String urlForTelemetry = null;
        if (identifier != null) {
            final StringBuilder delimitedUuid = new StringBuilder();
            // separate ids will be comma separated id will be an empty string
            if (uuidList != null) {
                // Joins ids with commas: a comma follows each id whose value differs from the
                // list's last id, so ["a","b","c"] becomes "a,b,c". A null or empty list gives "".
                for (String id : uuidList) {
                    delimitedUuid.append(id);
                    if (!id.equals(uuidList.get(uuidList.size() - 1))) {
                        delimitedUuid.append(",");
                    }
                }
            }
            // getBaseUrl is a format string whose first placeholder receives the joined ids.
            final String baseUrl = String.format(identifier.getBaseUrl(), delimitedUuid);
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

            // Audio-only items get no format parameter.
            if (!item.isAudioOnly()) {
                final String mimeType = item.getMimeType();
                final boolean fmp4Supported = PlayerConfig.INSTANCE.sessionManager.isFMP4Enabled();

                final String fmp4Hls = "fmp4,m3u8,mp4";
                final String hls = "m3u8";
                final String dashFmp4Hls = "mpd,m3u8,fmp4,mp4";
                final String mp4Hls = "mp4,fmp4,m3u8";
                //Default
                String defaultFormat = fmp4Supported ? fmp4Hls : hls;

                String streamFormat = defaultFormat;

                // Choice by mime type, with fMP4 support on or off. "hls" gives "m3u8,fmp4,mp4" or
                // "m3u8". "hls-fmp4" gives "fmp4,m3u8,mp4" or "fmp4". "mpd" gives
                // "mpd,m3u8,fmp4,mp4" or "mpd". "mp4" gives "mp4,fmp4,m3u8" or "mp4". An empty or
                // other mime type keeps the default, for example "fmp4,m3u8,mp4" when fMP4 is
                // enabled.
                if (!TextUtils.isEmpty(mimeType)) {
                    switch (mimeType) {
                        case "hls":
                            streamFormat = fmp4Supported ? "m3u8,fmp4,mp4" : hls;
                            break;
                        case "hls-fmp4":
                            streamFormat = fmp4Supported ? fmp4Hls : "fmp4";
                            break;
                        case "mpd":
                            streamFormat = fmp4Supported ? dashFmp4Hls : "mpd";
                            break;
                        case "mp4":
                            streamFormat = fmp4Supported ? mp4Hls : "mp4";
                            break;
                    }
                }
                builder.appendQueryParameter("format", streamFormat);
            }

            Location loc = item.getLocation();
            if (loc != null) {
                // Side effect on the shared HTTP instance, not on the URL; a null location leaves
                // whatever was set before in place.
                SapiOkHttp.getInstance().setLocation(loc);
            }

            // Every value here comes from PlayerConfig, except width and height, which are the
            // item's container size, and the fixed rt value.
            builder
                    .appendQueryParameter("acctid", acctID)
                    .appendQueryParameter("site", site)
                    .appendQueryParameter("width", width)
                    .appendQueryParameter("height", height)
                    .appendQueryParameter("rt", "android_app")
                    .appendQueryParameter("devtype", type)
                    .appendQueryParameter("man", PlayerConfig.INSTANCE.deviceManufacturer)
                    .appendQueryParameter("class", PlayerConfig.INSTANCE.deviceModel)
                    .appendQueryParameter("region", PlayerConfig.INSTANCE.contextHolder.getRegion());

                // The device id is sent only when ads opt-out is off, while dnt below always
                // carries the opt-out flag as "true" or "false".
                if (!PlayerConfig.INSTANCE.contextHolder.isAdsOptOut()) {
                    builder.appendQueryParameter("deviceId", PlayerConfig.INSTANCE.contextHolder.getEffectiveDeviceId());
                }

                builder.appendQueryParameter("dnt", String.valueOf(PlayerConfig.INSTANCE.contextHolder.isAdsOptOut()))
                    .appendQueryParameter("pspid", PlayerConfig.INSTANCE.contextHolder.getApplicationSpaceId())
                    .appendQueryParameter("hlspre", String.valueOf(PlayerConfig.INSTANCE.sessionManager.useHlsPre()))
                    .appendQueryParameter("pver", PlayerConfig.INSTANCE.sessionKey)
                    .appendQueryParameter("bckt", PlayerConfig.INSTANCE.bucketGroup.getValue())
                    .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                    .appendQueryParameter("expn", item.getExperienceName())
                    .appendQueryParameter("ads", "vrm2")
                    .appendQueryParameter("appBundle", PlayerConfig.INSTANCE.contextHolder.getContext().getPackageName())
                ;

            // getCustomInfo must return a non-null map; each session id is added only when it is
            // non-empty.
            if (!TextUtils.isEmpty(item.getCustomInfo().get("videoSessionId"))) {
                builder.appendQueryParameter("ps", item.getCustomInfo().get("videoSessionId"));
            }

            if (!TextUtils.isEmpty(item.getCustomInfo().get("playerSessionId"))) {
                builder.appendQueryParameter("plid", item.getCustomInfo().get("playerSessionId"));
            }

            // Exact comparison with zero: an aspect ratio of 0 adds nothing, while any other
            // value, however small, is sent.
            if (Float.compare(item.getAspectRatio(), 0.0F) != 0) {
                builder.appendQueryParameter("aspectr", String.valueOf(item.getAspectRatio()));
            }

            // Same identifier as above, already known to be non-null at this point.
            final SapiMediaItemIdentifier mediaItemIdentifier = item.getMediaItemIdentifier();
            if (mediaItemIdentifier.getAdDebug() != null) {
                builder.appendQueryParameter("ad_debug", mediaItemIdentifier.getAdDebug());
            }

            if (PlayerConfig.INSTANCE.debugEnabled) {
                builder.appendQueryParameter("vpa", Integer.toString(1));
                builder.appendQueryParameter("protocol", "http,lightray");
            }

            //Set Local Protocol as the cdn parameter
            if (!TextUtils.isEmpty(PlayerConfig.INSTANCE.sessionManager.getCdn())) {
                builder = builder.appendQueryParameter("cdn", PlayerConfig.INSTANCE.sessionManager.getCdn());
            }

            // Per-item options are appended before session-wide extra params. appendQueryParameter
            // never replaces a value, so a key present in both is sent twice, in this order.
            builder = appendCustomOptions(item, builder);
            builder = appendConfigParams(builder);

            // The query string is added as an already-encoded path segment, not as a query
            // parameter.
            if (!TextUtils.isEmpty(item.getMediaItemIdentifier().getQueryString())) {
                builder = builder.appendEncodedPath(item.getMediaItemIdentifier().getQueryString());
            }
            VideoAnnotationDetails videoAnnotationDetails = item.getVideoAnnotationDetails();
            // videoAnnotationDetails is used only after the item's own check passes.
            if(item.checkVideoAnnotationNotNullAndHasAnnotationType()) {
                builder = builder.appendQueryParameter("annotation", videoAnnotationDetails.getVideoAnnotationType());
            }
            Uri ur = builder.build();
            ur.toString();
            // This string is both the request URL and the telemetry URL given to the callback.
            urlForTelemetry = ur.toString();
        }
        return urlForTelemetry;
    }

    /**
     * Adds each custom option as a query parameter; a null or empty map leaves the builder
     * unchanged. The returned builder is the one passed in.
     */
    public static Uri.Builder appendCustomOptions(SapiMediaItem item, Uri.Builder builder) {
        if (item.getCustomOptionsMap() != null && !item.getCustomOptionsMap().isEmpty()) {
            for (final Map.Entry<String, String> entry :
                    item.getCustomOptionsMap().entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public static Uri.Builder appendConfigParams(Uri.Builder builder) {
        // The session's extra params must be a non-null HashMap, or the cast or isEmpty throws;
        // HashMap iteration gives the parameters no fixed order.
        HashMap<String, String> extraParams = (HashMap<String, String>) PlayerConfig.INSTANCE.sessionManager.getExtraParams();
        if (!extraParams.isEmpty()) {
            for (final Map.Entry<String, String> entry :
                    extraParams.entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    /**
     * A non-empty list looks up those ids. A null or empty list falls back to
     * createMediaItemRequest, which fills the base URL with "".
     */
    public static SapiMediaItemRequest createUuidListRequest(SapiMediaItem item, List<String> uuidList, int imageSize, VideoAPITelemetryListener telemetryListener, MediaItemResponseListener mediaItemResponseListener) {
        if (uuidList != null && !uuidList.isEmpty()) {
            String urlForTelemetry = buildMediaItemUrl(uuidList, item);
            MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(item, mediaItemResponseListener, telemetryListener, urlForTelemetry);

            return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), urlForTelemetry, callbackListener, item.getNetworkHeaders());
        }
        return RequestFactory.createMediaItemRequest(item, telemetryListener, mediaItemResponseListener);
    }

    /**
     * recommendedMediaItems must be non-null. Their ids are looked up together, and the callback
     * also receives the recommended list itself; an empty list falls back to a plain item request.
     */
    public static SapiMediaItemRequest createRecommendedRequest(SapiMediaItem item, List<SapiMediaItem> recommendedMediaItems, int imageSize, VideoAPITelemetryListener telemetryListener,  final MediaItemResponseListener mediaItemResponseListener) {

        if (!recommendedMediaItems.isEmpty()) {
            List<String> recommendationsUuidList = MediaItemUtils.getMediaItemIds(recommendedMediaItems);
            String urlForTelemetry = buildMediaItemUrl(recommendationsUuidList, item);
            MediaItemCallbackListenerWithRecommendationInstrumentation callbackListener = new MediaItemCallbackListenerWithRecommendationInstrumentation(item, telemetryListener, mediaItemResponseListener, urlForTelemetry, recommendedMediaItems);

            return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), urlForTelemetry, callbackListener, item.getNetworkHeaders());
        }
        return RequestFactory.createMediaItemRequest(item, telemetryListener, mediaItemResponseListener);
    }

    /**
     * Builds the recommendation-list request. The URL stays null when videoItem or its identifier
     * is null, yet a request is still returned, with null headers when videoItem is null.
     */
    public static SapiMediaItemRequest createRecommendedItemsRequest(SapiMediaItem videoItem, int imageSize, VideoAPITelemetryListener telemetryListener, MediaItemResponseListener mediaItemResponseListener, int start, int count) {

        String urlForTelemetry = null;
        if (videoItem != null && videoItem.getMediaItemIdentifier() != null) {
            SapiMediaItemIdentifier identifier = videoItem.getMediaItemIdentifier();
            Uri.Builder builder = Uri.parse(identifier.getRecommendedMediaItemsBaseUrl()).buildUpon();
            // Only one selector is sent, by priority: video id, then channel id, then channel
            // name; if all are empty, none is sent. For example, an item with both an id and a
            // channel id sends only video_uuid.
            if (!TextUtils.isEmpty(identifier.getId())) {
                builder.appendQueryParameter("video_uuid", identifier.getId());
            } else if (!TextUtils.isEmpty(identifier.getChannelId())) {
                builder.appendQueryParameter("channel_id", identifier.getChannelId());
            } else if (!TextUtils.isEmpty(identifier.getChannelName())) {
                builder.appendQueryParameter("channel_alias", identifier.getChannelName());
            }
            // image_sizes carries the caller's imageSize; RecommendedFetcher passes the display's
            // largest dimension in dp.
            builder
                    .appendQueryParameter("start", String.valueOf(start))
                    .appendQueryParameter("count", String.valueOf(count))
                    .appendQueryParameter("dev_type", PlayerConfig.INSTANCE.contextHolder.getDevType())
                    .appendQueryParameter("man", PlayerConfig.INSTANCE.deviceManufacturer)
                    .appendQueryParameter("class", PlayerConfig.INSTANCE.deviceModel)
                    .appendQueryParameter("site", PlayerConfig.INSTANCE.contextHolder.getSite())
                    .appendQueryParameter("image_sizes", String.valueOf(imageSize))
                    .appendQueryParameter("region", PlayerConfig.INSTANCE.contextHolder.getRegion())
                    .appendQueryParameter("pver", PlayerConfig.INSTANCE.sessionKey)
                    .appendQueryParameter("bckt", PlayerConfig.INSTANCE.bucketGroup.getValue())
                    .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                    .appendQueryParameter("expn", videoItem.getExperienceName())
                    .appendQueryParameter("appBundle", PlayerConfig.INSTANCE.contextHolder.getContext().getPackageName())
            ;

            if (!TextUtils.isEmpty(videoItem.getCustomInfo().get("videoSessionId"))) {
                builder.appendQueryParameter("ps", videoItem.getCustomInfo().get("videoSessionId"));
            }

            if (!TextUtils.isEmpty(videoItem.getCustomInfo().get("playerSessionId"))) {
                builder.appendQueryParameter("plid", videoItem.getCustomInfo().get("playerSessionId"));
            }

            // As in buildMediaItemUrl, custom options come before session extras, and repeated
            // keys are appended, not replaced.
            builder = appendCustomOptions(videoItem, builder);
            builder = appendConfigParams(builder);

            final SapiMediaItemIdentifier item = videoItem.getMediaItemIdentifier();
            if (item.getAdDebug() != null) {
                builder.appendQueryParameter("ad_debug", item.getAdDebug());
            }

            urlForTelemetry = builder.build().toString();
        }

        RecommendedMediaItemsCallbackListener callbackListener = new RecommendedMediaItemsCallbackListener(videoItem, telemetryListener, mediaItemResponseListener, urlForTelemetry);

        return new RecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(), urlForTelemetry, callbackListener, videoItem != null ? videoItem.getNetworkHeaders() : null);
    }

    /**
     * Takes the response listener before the telemetry listener, the reverse of
     * createVideoIdRequest; both build the same single-id URL and callback.
     */
    public static SapiMediaItemRequest createAudioIdRequest(SapiMediaItem item, MediaItemResponseListener listener, VideoAPITelemetryListener telemetryListener) {
        String urlForTelemetry = buildMediaItemUrl(Collections.singletonList(item.getMediaItemIdentifier().getId()), item);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(item, listener, telemetryListener, urlForTelemetry);

        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), urlForTelemetry, callbackListener, item.getNetworkHeaders());
    }

    /**
     * The identifier and its id are dereferenced without checks; IdentifierFetcher calls this only
     * after checking both.
     */
    public static SapiMediaItemRequest createVideoIdRequest(SapiMediaItem item, VideoAPITelemetryListener telemetryListener,  MediaItemResponseListener mediaItemResponseListener) {
        String urlForTelemetry = buildMediaItemUrl(Collections.singletonList(item.getMediaItemIdentifier().getId()), item);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(item, mediaItemResponseListener, telemetryListener, urlForTelemetry);

        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), urlForTelemetry, callbackListener, item.getNetworkHeaders());
    }

}
