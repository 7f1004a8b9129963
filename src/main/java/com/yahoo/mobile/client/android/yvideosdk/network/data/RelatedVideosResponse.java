/*
 * Extends ChannelResponse and reads its inherited mChannel field, using only the first result
 * channel for both the instrument string and the video list. Each video entry becomes a YVideo
 * marked as status "100" and "ready", with its title and description parsed from HTML to plain
 * text and a thumbnail chosen by screen width. Duration, view count and tags are copied only when
 * present. isValidResponse guards every read of index 0, so an empty or partial response never
 * throws here.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import android.text.Html;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ChannelDetailsResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ChannelResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.VideoDetailsResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The related-videos channel response turned into videos, written from its callers
 * (SapiRelatedVideoCallbackListener, RelatedVideoResponseApi) on the same channel response that
 * the media item provider's RecommendedMediaItemResponse reads.
 */
public class RelatedVideosResponse extends ChannelResponse {

    /**
     * Valid only when at least one channel result is present; everything else reads only index 0.
     */
    private boolean isValidResponse() {
        return !(mChannel == null || mChannel.mResult == null || mChannel.mResult.length == 0);
    }

    /**
     * Returns the instrument string of the first channel, or null when there are no results.
     */
    public String getInstrumentString() {
        return isValidResponse() ? mChannel.mResult[0].mInstrument : null;
    }

    /**
     * One ready video per entry of the first channel; an invalid response gives an empty list.
     */
    public List<YVideo> getRelatedVideosList() {
        // A fresh mutable list is built on each call; nothing is cached, so every call builds
        // every YVideo again.
        List<YVideo> relatedVideosList = new ArrayList<>();
        if (!isValidResponse()) {
            return relatedVideosList;
        }
        ChannelDetailsResponse channel = mChannel.mResult[0];
        // A valid first channel can still lack a videos array, and that also yields an empty list.
        if (channel.mVideos == null) {
            return relatedVideosList;
        }
        for (VideoDetailsResponse videoResponse : channel.mVideos) {
            // Every video is built with status "100" and message "ready", never a status taken
            // from the response. Html.fromHtml decodes entities and drops tags, so "Tom &amp;
            // Jerry" becomes "Tom & Jerry". wifiAllowed is true when allowedConnectionTypes is
            // null or does not contain "mobile wireless".
            YVideo.Builder builder = YVideo.builder()
                    .id(videoResponse.mId)
                    .statusCode("100")
                    .statusMessage("ready")
                    .title(videoResponse.mTitle != null ? Html.fromHtml(videoResponse.mTitle).toString() : null)
                    .description(videoResponse.mDescription != null
                            ? Html.fromHtml(videoResponse.mDescription).toString() : null)
                    .thumbnailUrl(getThumbnailUrl(videoResponse.mThumbnails))
                    .publishTime(videoResponse.mPublishTime)
                    .providerName(videoResponse.mProviderName)
                    .providerId(videoResponse.mProviderId)
                    .showName(videoResponse.mShowName)
                    .playlistInstrumentation(videoResponse.mInstrument)
                    .vrm(videoResponse.mVrm)
                    .financeTickers(videoResponse.mFinanceTicker)
                    .wifiAllowed(videoResponse.allowedConnectionTypes == null
                            || !videoResponse.allowedConnectionTypes.contains("mobile wireless"));
            // Duration, view count and tags are optional in the response and are passed to the
            // builder only when non-null. Duration is narrowed through intValue.
            if (videoResponse.mDuration != null) {
                builder.duration(videoResponse.mDuration.intValue());
            }
            if (videoResponse.mViewCount != null) {
                builder.viewCount(videoResponse.mViewCount);
            }
            if (videoResponse.mTags != null) {
                // Arrays.asList wraps the response's array without copying it, so the tag list is
                // fixed-size and shares that array.
                builder.tags(Arrays.asList(videoResponse.mTags));
            }
            relatedVideosList.add(builder.build());
        }
        return relatedVideosList;
    }

    /**
     * The first thumbnail, or with several the one whose tag equals the device's maximum screen
     * width.
     */
    private static String getThumbnailUrl(ThumbnailDetailsResponse[] thumbnails) {
        // A null or empty thumbnail array gives a null thumbnail URL.
        if (thumbnails == null || thumbnails.length == 0) {
            return null;
        }
        // For example, on a device whose maximum width is 1080, thumbnails tagged "640" and "1080"
        // return the second URL; if no tag matches, the first URL is returned.
        String screenWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());
        for (ThumbnailDetailsResponse thumbnail : thumbnails) {
            // Calling equalsIgnoreCase on the width string means a null tag is simply not a match
            // and does not throw.
            if (screenWidth.equalsIgnoreCase(thumbnail.mTag)) {
                return thumbnail.mUrl;
            }
        }
        return thumbnails[0].mUrl;
    }
}
