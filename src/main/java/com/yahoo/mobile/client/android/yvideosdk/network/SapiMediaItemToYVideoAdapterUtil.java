/*
 * Static helpers only. One delegates to InputOptions for its media item, two map between int codes
 * and mime strings through one shared table, and one copies a YVideo field by field into a new
 * SapiMediaItem. Unknown codes and unknown strings both fall back to index 3, so the two mappings
 * round-trip for codes 0 to 3 and send everything else to "mpd".
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

/**
 * Converts between the SDK's descriptions of a video (InputOptions, YVideo, int mime types) and
 * the SAPI media items the player plays. Mime type codes: 0 mp4, 1 hls, 2 hls-fmp4, 3 mpd (dash).
 */
public class SapiMediaItemToYVideoAdapterUtil {

    /**
     * The array index is the int code, so reordering or inserting entries changes the meaning of
     * every code already held by a YVideo.
     */
    private static final String[] MIME_TYPES = {"mp4", "hls", "hls-fmp4", "mpd"};

    public static MediaItem getMediaItem(InputOptions inputOptions) {
        return inputOptions.toMediaItem();
    }

    public static String getMimeTypeFromInt(int mimeType) {
        // Out-of-range codes fall back to the last entry: 1 gives "hls", while -1 or 5 both give
        // "mpd".
        return mimeType >= 0 && mimeType < MIME_TYPES.length ? MIME_TYPES[mimeType] : MIME_TYPES[3];
    }

    public static int getIntFromMimeType(String mimeType) {
        for (int i = 0; i < MIME_TYPES.length; i++) {
            // The match is exact and case-sensitive through equals: "HLS" or a null string matches
            // nothing and falls through to 3.
            if (MIME_TYPES[i].equals(mimeType)) {
                return i;
            }
        }
        return 3;
    }

    public static SapiMediaItem getSapiMediaItemFromYVideo(YVideo video) {
        SapiMediaItem mediaItem = new SapiMediaItem();
        // Only the id goes into the identifier; every other field is copied into the metadata or
        // onto the item.
        mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(video.getId()).build());
        mediaItem.setMetaData(SapiMetaData.builder()
                .title(video.getTitle())
                .description(video.getDescription())
                .duration(video.getDuration())
                .thumbnailUrl(video.getThumbnailUrl())
                .posterUrl(video.getThumbnailUrl())
                .providerName(video.getProviderName())
                .providerId(video.getProviderId())
                .showName(video.getShowName())
                .publishTime(video.getPublishTime())
                .viewCount(video.getViewCount())
                .videoSegmentTitlesMap(video.getVideoSegmentTitlesMap())
                .build());
        // TextUtils.isEmpty treats null and "" alike, and in either case the item gets no source
        // at all rather than one with an empty URL.
        if (!TextUtils.isEmpty(video.getStreamingUrl())) {
            mediaItem.setSource(SapiSource.builder().streamingUrl(video.getStreamingUrl()).build());
        }
        // The thumbnail URL is used three times: as the metadata thumbnail, as the metadata poster
        // and as the item's own poster.
        mediaItem.setPosterUrl(video.getThumbnailUrl());
        // The int code goes through the table, so a YVideo with an unknown code becomes an "mpd"
        // item.
        mediaItem.setMimeType(getMimeTypeFromInt(video.getMimeType()));
        mediaItem.setStatusCode(video.getStatusCode());
        mediaItem.setStatusMessage(video.getStatusMessage());
        // isDrmProtected is called with an argument here, so it acts as the setter for that flag.
        mediaItem.isDrmProtected(video.getIsDrmProtected());
        mediaItem.setIsCastable(video.getIsCastable());
        mediaItem.setPlaylistId(video.getPlaylistId());
        mediaItem.setNetworkHeaders(video.getNetworkHeaders());
        return mediaItem;
    }
}
