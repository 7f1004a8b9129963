/*
 * Describes what video or videos to load and how to show them, and converts that description into
 * media items for the player. Instances come from `builder()`, which presets defaults, and
 * `Builder.build` then checks the identifying fields. `toMediaItems` picks a source in a fixed
 * order: first the metadata list, then the UUID list, then a single item from `toMediaItem`. Each
 * UUID becomes its own copy through `toBuilder`. `updateMediaItemParams` copies the shared display
 * settings onto every media item it receives.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import android.location.Location;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;

import video.sdk.config.VideoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class InputOptions implements Parcelable {

    /**
     * Simple class name, for use as a log tag.
     */
    public static final String TAG = InputOptions.class.getSimpleName();

    /**
     * Optional network headers
     */
    public abstract Map<String, String> getNetworkHeaders();

    /**
     * Optional location info
     */
    @Nullable
    public abstract Location getLocation();

    /**
     * Optional UUID
     */
    @Nullable
    public abstract String getVideoUUid();

    /**
     * Optional video URL
     */
    @Nullable
    public abstract String getVideoUrl();

    /**
     * Optional poster URL
     */
    @Nullable
    public abstract String getPosterUrl();

    /**
     * Optional channel ID
     */
    @Nullable
    public abstract String getChannelId();

    /**
     * Optional channel alias
     */
    @Nullable
    public abstract String getChannelAlias();

    /**
     * Optional list of video Ids
     * If {@link InputOptions#getVideoMetadataList} is provided, it dominates over this list
     */
    @Nullable
    public abstract List<String> getVideoUUidList();

    /**
     * Optional ImageView.ScaleType of the video
     */
    @Nullable
    public abstract android.widget.ImageView.ScaleType getVideoScaleType();

    /**
     * Optional ImageView.ScaleType of the image
     */
    @Nullable
    public abstract android.widget.ImageView.ScaleType getImageScaleType();

    /**
     * Raw image scale type, used when no ImageView.ScaleType is set
     */
    public abstract int getRawImageScaleType();

    /**
     * Raw video scale type, used when no ImageView.ScaleType is set
     */
    public abstract int getRawVideoScaleType();

    /**
     * User defined experience name
     * Defaults to null
     */
    @Nullable
    public abstract String getExperienceName();

    /**
     * User defined experience type
     * Defaults to empty string
     */
    public abstract String getExperienceType();

    /**
     * Optional video metadata list
     */
    @Nullable
    public abstract List<YVideoMetadata> getVideoMetadataList();

    /**
     * Defaults to "related-videos"
     */
    public abstract String getLightboxVideosMode();

    /**
     * Defaults to false
     */
    public abstract boolean getRepeatMode();

    /**
     * Optional video segment titles
     */
    public abstract Map<String, String> getVideoSegmentTitlesMap();

    /**
     * True if the input dimension of the video is 'vertical'.
     * Defaults to false
     */
    public abstract boolean getIsVertical();

    /**
     * True if next video should be auto-played
     */
    public abstract boolean isContinuousPlayEnabled();

    /**
     * Mime type value, converted by {@link SapiMediaItemToYVideoAdapterUtil#getMimeTypeFromInt}
     * Defaults to 3
     */
    public abstract int getMimeType();

    /**
     * Optional ad debug value
     */
    public abstract String getAdDebug();

    /**
     * Optional aspect ratio, defaults to 0
     */
    public abstract float getAspectRatio();

    /**
     * Optional custom parameters passed to the media item
     */
    public abstract Map<String, String> getCustomOptions();

    /**
     * When set, `toMediaItem` copies its request id and pa id onto the media item it builds.
     */
    public abstract @Nullable InstrumentationParams getInstrumentationParamOptions();

    /**
     * Copies experience, location, mime type, orientation and aspect ratio onto the given item,
     * changing that item in place. In `toMediaItems` this alters the media items held inside the
     * caller's metadata objects.
     */
    private void updateMediaItemParams(SapiMediaItem mediaItem) {

        mediaItem.setExperienceName(this.getExperienceName());
        mediaItem.setExperienceType(this.getExperienceType());
        mediaItem.setLocation(this.getLocation());
        // The stored int is mapped to the media item's mime type. The builder default is 3.
        mediaItem.setMimeType(SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(this.getMimeType()));
        mediaItem.setVertical(this.getIsVertical());
        mediaItem.setAspectRatio(this.getAspectRatio());
    }

    /**
     * Each builder gets fresh empty maps, so instances built separately never share header, option
     * or title maps. Experience name and the video identifiers have no default here, so `build`
     * checks them.
     */
    public static Builder builder() {
        return new $AutoValue_InputOptions.Builder()
                .mimeType(3)
                .experienceType("")
                .continuousPlayEnabled(false)
                .isVertical(false)
                .repeatMode(false)
                .rawVideoScaleType(0)
                .rawImageScaleType(0)
                .lightboxVideosMode("related-videos")
                .aspectRatio(0.0f)
                .customOptions(new HashMap<String, String>())
                .networkHeaders(new HashMap<String, String>())
                .videoSegmentTitlesMap(new HashMap<String, String>());
    }

    /**
     * Returns a builder prefilled with this instance's values. `toMediaItems` uses it to derive
     * one instance per UUID.
     */
    public abstract Builder toBuilder();

    /**
     * The enum scale type wins when it is set. For example, with no image scale type and a raw
     * value of 2, the result is 2. Otherwise the enum is converted to the view's int form.
     */
    public int getMeasuredImageScaleType() {
        return getImageScaleType() == null ?
                getRawImageScaleType() : ScalableViewUtils.convertImageScaleType(getImageScaleType());
    }

    /**
     * Follows the same rule for video, and converts with the same image scale type converter.
     */
    public int getMeasuredVideoScaleType() {
        return getVideoScaleType() == null ?
                getRawVideoScaleType() : ScalableViewUtils.convertImageScaleType(getVideoScaleType());
    }

    /**
     * Returns the first non-empty source in this order: UUID, then URL, then the UUID list joined
     * with ", ", then the metadata UUIDs joined the same way. For example, with no UUID or URL and
     * a list ["a", "b"], the result is "a, b". When nothing is set, it returns an empty string.
     */
    public String getUniqueId() {
        if (!TextUtils.isEmpty(getVideoUUid()))
            return getVideoUUid();
        else if (!TextUtils.isEmpty(getVideoUrl()))
            return getVideoUrl();
        else if (getVideoUUidList() != null && !getVideoUUidList().isEmpty())
            return TextUtils.join(", ", getVideoUUidList());
        else if (getVideoMetadataList() != null && !getVideoMetadataList().isEmpty()) {
            final List<String> uuids = new ArrayList<>();
            for (YVideoMetadata metadata : getVideoMetadataList())
                uuids.add(metadata.getUuid());
            return TextUtils.join(", ", uuids);
        }
        return "";
    }

    /**
     * @return either video UUID or URL
     */
    public String getVideoId() {
        // When the UUID is empty, the URL is returned as is, and it may be null.
        if (!TextUtils.isEmpty(getVideoUUid()))
            return getVideoUUid();
        else
            return getVideoUrl();
    }

    /**
     * Any non-empty URL takes this method to the plain URL item, even if a UUID is also set. Only
     * without a URL are the identifiers and options packed into a SAPI media item.
     */
    public MediaItem toMediaItem() {
        if (TextUtils.isEmpty(getVideoUrl())) {
            SapiMediaItemIdentifier mediaItemIdentifier = SapiMediaItemIdentifier.builder()
                    .id(getVideoUUid())
                    .channelName(getChannelAlias())
                    .channelId(getChannelId())
                    .uuidList(getVideoUUidList())
                    .adDebug(getAdDebug())
                    .build();

            SapiMediaItem mediaItem = new SapiMediaItem();
            // The shared settings are applied first, then the fields that only this path sets.
            updateMediaItemParams(mediaItem);
            mediaItem.setPosterUrl(getPosterUrl());
            mediaItem.setCustomOptionsMap(getCustomOptions());
            mediaItem.setNetworkHeaders(getNetworkHeaders());
            mediaItem.setMediaItemIdentifier(mediaItemIdentifier);
            // The instrumentation params are optional, so without them the request id and pa id
            // are left untouched.
            if (getInstrumentationParamOptions() != null) {
                mediaItem.setRequestId(getInstrumentationParamOptions().getRequestId());
                mediaItem.setPaId(getInstrumentationParamOptions().getPaId());
            }
            return mediaItem;
        } else {
            // The URL item receives only the URL and an empty second argument. Poster, headers,
            // location and the other options are not passed to it.
            return new DefaultMediaItem(getVideoUrl(), "");
        }
    }

    /**
     * Converts InputOptions into a list of media items
     */
    public List<MediaItem> toMediaItems() {
        final List<MediaItem> mediaItemsList = new ArrayList<>();

        if (getVideoMetadataList() != null) {
            for (YVideoMetadata metadata : getVideoMetadataList()) {
                // Entries with no metadata, info or media item are skipped instead of failing.
                if (metadata == null || metadata.getVideoInfo() == null || metadata.getVideoInfo().getMediaItem() == null) {
                    continue;
                }

                // Only SAPI media items are kept, and they are updated in place. Other media item
                // types are dropped.
                if (metadata.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
                    SapiMediaItem mediaItem = (SapiMediaItem) metadata.getVideoInfo().getMediaItem();
                    updateMediaItemParams(mediaItem);
                    mediaItemsList.add(mediaItem);
                }
            }
            // A non-null metadata list always decides the result, even when empty. For example, an
            // empty metadata list with a UUID list ["x"] returns an empty list.
            return mediaItemsList;
        } else if (getVideoUUidList() != null) {
            for (String uuid : getVideoUUidList()) {
                // Each UUID gets its own copy with the list cleared and that UUID set. `build`
                // therefore runs the mandatory-field check again for every copy.
                Builder builder = this.toBuilder();
                mediaItemsList.add(builder.videoUUidList(null).videoUUid(uuid).build().toMediaItem());
            }
        } else {
            // With neither list set, the result is a single item from `toMediaItem`.
            mediaItemsList.add(this.toMediaItem());
        }
        return mediaItemsList;
    }

    @Override
    public String toString() {
        // Empty or null values are left out, and each included part starts with a space. An empty
        // experience name is still printed because it is checked only for null. Continuous play
        // and repeat mode are always appended.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(getVideoUUid()))
            builder.append(" videoUUid: " + getVideoUUid());
        if (!TextUtils.isEmpty(getVideoUrl()))
            builder.append(" videoUrl: " + getVideoUrl());
        if (!TextUtils.isEmpty(getPosterUrl()))
            builder.append(" posterUrl: " + getPosterUrl());
        if (!TextUtils.isEmpty(getChannelId()))
            builder.append(" channelId: " + getChannelId());
        if (!TextUtils.isEmpty(getChannelAlias()))
            builder.append(" channelAlias: " + getChannelAlias());
        if (getExperienceName() != null)
            builder.append(" experienceName " + getExperienceName());
        if (!TextUtils.isEmpty(getExperienceType()))
            builder.append(" experienceType " + getExperienceType());
        if (getLocation() != null)
            builder.append(" location: " + getLocation().toString());
        if (getVideoScaleType() != null)
            builder.append(" videoScaleType: " + getVideoScaleType().toString());
        if (getImageScaleType() != null)
            builder.append(" imageScaleType: " + getImageScaleType().toString());
        builder.append(" continuousPlay: " + isContinuousPlayEnabled());
        builder.append(" repeatMode: " + getRepeatMode());
        return builder.toString();
    }

    /**
     * Fluent setters whose values are gathered by `autoBuild`. Call `build`, not `autoBuild`, so
     * the checks run.
     */
    public abstract static class Builder {

        public abstract Builder networkHeaders(Map<String, String> networkHeaders);

        public abstract Builder location(@Nullable Location location);

        public abstract Builder videoUUid(@Nullable String uuid);

        public abstract Builder videoUrl(@Nullable String url);

        public abstract Builder posterUrl(@Nullable String url);

        public abstract Builder channelId(String channelId);

        public abstract Builder channelAlias(String channelAlias);

        public abstract Builder videoUUidList(List<String> videoUUidList);

        public abstract Builder videoScaleType(@Nullable android.widget.ImageView.ScaleType videoScaleType);

        public abstract Builder imageScaleType(@Nullable android.widget.ImageView.ScaleType scaleType);

        public abstract Builder rawVideoScaleType(int scaleType);

        public abstract Builder rawImageScaleType(int scaleType);

        public abstract Builder experienceName(@Nullable String experienceName);

        public abstract Builder experienceType(String experienceType);

        public abstract Builder videoMetadataList(List<YVideoMetadata> videoMetadataList);

        public abstract Builder lightboxVideosMode(String lightboxVideosMode);

        /**
         * When true signals video to be repeated
         */
        public abstract Builder repeatMode(boolean repeatMode);

        public abstract Builder videoSegmentTitlesMap(Map<String, String> titlesMap);

        public abstract Builder isVertical(boolean isVertical);

        public abstract Builder continuousPlayEnabled(boolean continuousPlayEnabled);

        public abstract Builder mimeType(int mimeType);

        public abstract Builder adDebug(@Nullable String adDebug);

        public abstract Builder aspectRatio(float aspectRatio);

        public abstract Builder customOptions(Map<String, String> customParams);

        public abstract Builder instrumentationParamOptions (@Nullable InstrumentationParams instrumentationParamOptions);

        public abstract InputOptions autoBuild();

        /**
         * Builds the instance first and then validates it. When `failWith` does not throw, the
         * instance is returned anyway.
         */
        public InputOptions build() {
            InputOptions input = autoBuild();
            assertMandatoryFields(input);
            return input;
        }

        private void assertMandatoryFields(InputOptions input) {
            // This failure needs all three ids empty and a metadata list that is present but
            // empty. A null metadata list never triggers it, even with no ids.
            if (TextUtils.isEmpty(input.getVideoId()) && TextUtils.isEmpty(input.getChannelId())
                    && TextUtils.isEmpty(input.getChannelAlias()) && input.getVideoMetadataList() != null && input.getVideoMetadataList().isEmpty()) {
                failWith("Either uuid or streaming url or channel-id or channelAlias" +
                        " or a metaData list is required");
            }
            // An experience name is required because the builder gives it no default.
            if (TextUtils.isEmpty(input.getExperienceName())) {
                failWith("ExperienceName is required");
            }
        }

        /**
         * Builds the message from the SDK's current site and device type, and throws only outside
         * environment 1. In environment 1 the message is built and then discarded, so `build`
         * continues.
         */
        public void failWith(String cause) {
            VideoConfig config = YVideoSdk.getInstance().getConfig();
            String failFormat = "Failed to load video with reason=%s for siteId=%s and devType=%s";
            final String failure = String.format(failFormat, cause, config.site, config.devType);
            // Failures only throw outside environment 1
            if (config.env != 1) {
                throw new RuntimeException(failure);
            }
        }
    }

}
