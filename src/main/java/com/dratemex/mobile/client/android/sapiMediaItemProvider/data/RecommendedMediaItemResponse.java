/*
 * Turns a parsed related-videos channel response into SapiMediaItem objects. Both public methods
 * read only the first entry of the inherited field mChannel.mResult. getInstrumentString returns
 * that entry's instrument string. getRelatedVideosList maps each of its videos to a ready vod
 * media item carrying a source, metadata and an identifier, plus instrumentation, VRM, tags and
 * finance tickers when present. A missing or empty result gives null or an empty list instead of
 * an exception.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.display.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecommendedMediaItemResponse extends ChannelResponse {

    /**
     * True only when there is at least one channel result, which guards every use of element 0
     * below.
     */
    private boolean isValidResponse() {
        return !(mChannel == null || mChannel.mResult == null || mChannel.mResult.length == 0);
    }

    /**
     * Returns null, not an empty string, when there is no channel result.
     */
    public String getInstrumentString() {
        if (mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0) {
            ChannelDetailsResponse[] responses = mChannel.mResult;
            return responses[0].mInstrument;
        }
        return null;
    }

    /**
     * Builds a new ArrayList on every call. The list is empty when there is no result, or when the
     * first channel's videos array is null or empty.
     */
    public List<SapiMediaItem> getRelatedVideosList() {
        SapiMediaItem mediaItem;
        List<SapiMediaItem> relatedVideosList = new ArrayList<>();
        if (!isValidResponse()) {
            return relatedVideosList;
        }
        ChannelDetailsResponse[] responses = mChannel.mResult;
        if (responses[0].mVideos != null && responses[0].mVideos.length > 0) {
            for (VideoDetailsResponse videoResponse : responses[0].mVideos) {
                String streamingUrl = videoResponse.mStreamingUrl;
                // Point the streaming URL at an HLS playlist, keeping its query
                if (!TextUtils.isEmpty(streamingUrl)) {
                    String[] streamingUrlSplit = videoResponse.mStreamingUrl.split("\\?");
                    // A URL is rewritten only when it has a query and its path does not already
                    // end in .m3u8. For example, a/b?x=1 becomes a/b.m3u8?x=1, while a URL without
                    // ? is left unchanged. Only the first two split parts are rejoined, so any
                    // text after a second ? is not kept.
                    if (streamingUrlSplit.length > 1 && !streamingUrlSplit[0].endsWith(".m3u8")) {
                        streamingUrl = streamingUrlSplit[0] + ".m3u8?" + streamingUrlSplit[1];
                    }
                }
                SapiSource source = SapiSource
                        .builder()
                        .streamingUrl(SapiSource.getValidStreamingUrl(streamingUrl))
                        .build();
                // Starts with the first thumbnail, or null if there are none. When there are
                // several, the first one whose tag equals DisplayUtils.getMaxDimensionDp as text,
                // such as "640", replaces it. Indexing here expects mThumbnails to be non-null.
                String thumbnailUrl = videoResponse.mThumbnails.length > 0 ? videoResponse.mThumbnails[0].mUrl : null;
                if (thumbnailUrl != null && videoResponse.mThumbnails.length > 1) {
                    String thumbnailTag = String.valueOf(DisplayUtils.getMaxDimensionDp());
                    for (ThumbnailDetailsResponse thumbnailResponse : videoResponse.mThumbnails) {
                        if (thumbnailTag.equalsIgnoreCase(thumbnailResponse.mTag)) {
                            thumbnailUrl = thumbnailResponse.mUrl;
                            break;
                        }
                    }
                }
                SapiMetaData.Builder builder = SapiMetaData.builder();
                // The chosen thumbnail also serves as the poster, and the title and description
                // are converted from HTML to plain text.
                builder.title(Html.fromHtml(videoResponse.mTitle).toString())
                        .duration(videoResponse.mDuration)
                        .publishTime(videoResponse.mPublishTime)
                        .thumbnailUrl(thumbnailUrl)
                        .posterUrl(thumbnailUrl)
                        .description(Html.fromHtml(videoResponse.mDescription).toString())
                        .providerName(videoResponse.mProviderName)
                        .viewCount(videoResponse.mViewCount);
                SapiMediaItemIdentifier.Builder mediaItemIdentifierBuilder = SapiMediaItemIdentifier
                        .builder()
                        .id(videoResponse.mId);
                mediaItem = new SapiMediaItem();
                // Every related item is set as ready with status 100 and type vod, with no further
                // lookup.
                mediaItem.setStatusCode("100");
                mediaItem.setStatusMessage("ready");
                mediaItem.setMetaData(builder.build());
                mediaItem.setType("vod");
                if (videoResponse.mInstrument != null) {
                    mediaItem.setPlaylistInstrumentation(videoResponse.mInstrument);
                    // Only the context member of the instrument object reaches the identifier's
                    // instrumentation, passed as its JSON text, and the other five arguments stay
                    // null.
                    JsonElement context = videoResponse.mInstrument.get("context");
                    mediaItemIdentifierBuilder.mediaItemInstrumentation(
                            new SapiMediaItemInstrumentation(null, null,
                                    context != null ? context.toString() : null, null, null, null));
                }
                mediaItem.setMediaItemIdentifier(mediaItemIdentifierBuilder.build());
                if (videoResponse.mVrm != null) {
                    JsonObject vrm = videoResponse.mVrm;
                    mediaItem.setVrm(vrm);
                }
                // isWifiAllowed becomes false as soon as the list contains "mobile wireless". A
                // null or empty list leaves it true.
                List<String> allowedConnectionTypes = videoResponse.allowedConnectionTypes;
                boolean isWifiAllowed = true;
                if (allowedConnectionTypes != null) {
                    for (String connectionType : allowedConnectionTypes) {
                        if ("mobile wireless".equals(connectionType)) {
                            isWifiAllowed = false;
                            break;
                        }
                    }
                }
                mediaItem.setWifiAllowed(isWifiAllowed);
                String[] tags = videoResponse.mTags;
                if (tags != null) {
                    // An empty array becomes a new empty list. A non-empty one is wrapped by
                    // Arrays.asList, which is fixed size, so adding to it throws.
                    mediaItem.setTags(tags.length > 0 ? Arrays.asList(tags): new ArrayList<>());
                }

                Map<String, Double> financeTickers = videoResponse.mFinanceTicker;
                if (financeTickers != null) {
                    mediaItem.setFinanceTickers(financeTickers);
                }

                // Each item gets its own source, built above from that video's streaming URL.
                mediaItem.setSource(source);
                relatedVideosList.add(mediaItem);
            }
        }
        return relatedVideosList;
    }
}
