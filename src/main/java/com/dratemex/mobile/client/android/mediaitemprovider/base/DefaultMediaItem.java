/*
 * Represents one playable item built from a streaming URL and a content type. The constructors
 * derive an identifier from the source's URL and attach fresh metadata and sync settings; getters
 * and setters then expose the state through MediaItem. The delegate from getMediaItemDelegate
 * answers a fetch by handing back the same item. The item is written to and rebuilt from a Parcel
 * field by field in a fixed order. Equality, hashing and isSameAs rest only on type, source,
 * identifier, id and metadata.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.DefaultMediaItemInstrumentation;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DefaultMediaItem implements MediaItem<
        DefaultBreak,
        DefaultSource,
        DefaultMediaItemIdentifier,
        MediaItemDelegate<
                DefaultMediaItem,
                RecommendationsConfig,
                MediaItemRequest>,
        MetaData,
        AdsDelegate<DefaultMediaItem>> {

    /**
     * This list is shared with callers through getBreaks, and addBreaks and removeBreaks change it
     * in place.
     */
    public List<DefaultBreak> breaks = new ArrayList<>();
    public final String type;
    public DefaultSource source;
    public DefaultMediaItemIdentifier mediaItemIdentifier;
    public String id;
    public MetaData metaData;
    public String posterUrl;
    public long sourceExpirationTime;
    /**
     * Starts empty. setCustomInfo replaces the whole map rather than merging into it, and
     * writeToParcel reads its size, so the map must be non-null by then.
     */
    public Map<String, String> customInfo = new HashMap<>();
    public boolean liveScrubbingAllowed;
    public long eventStart;
    public long eventEnd;
    public SyncConfig syncConfig = new SyncConfig();

    /**
     * Note the argument order: streaming URL first, then type, unlike the other constructors,
     * which take type first.
     */
    public DefaultMediaItem(String streamingUrl, String type) {
        this(type, new DefaultSource(streamingUrl, type));
    }

    public DefaultMediaItem(String type, DefaultSource source) {
        this(type, source, null);
    }

    /**
     * Source must be non-null, because its streaming URL is read to build the identifier. With a
     * null query string the identifier's id equals that URL, so a URL "a.m3u8" gives both id and
     * base URL "a.m3u8". The identifier is not rebuilt later if the source URL changes.
     */
    public DefaultMediaItem(String type, DefaultSource source, DefaultMediaItemInstrumentation mediaItemInstrumentation) {
        this.type = type;
        this.mediaItemIdentifier = new DefaultMediaItemIdentifier(source.getStreamingUrl(),
                null,
                mediaItemInstrumentation);
        this.source = source;

        metaData = new DefaultMetadata();
    }

    @Override
    public SyncConfig getSyncConfig() {
        return syncConfig;
    }

    @Override
    public void setSyncConfig(SyncConfig syncConfig) {
        this.syncConfig = syncConfig;
    }

    @Override
    public DefaultMediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    @Override
    public DefaultSource getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setSource(DefaultSource source) {
        this.source = source;
    }

    @Override
    public void setMediaItemIdentifier(DefaultMediaItemIdentifier id) {
        this.mediaItemIdentifier = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }
    @Override
    public MetaData getMetaData() {
        return this.metaData;
    }

    @Override
    public long getSourceExpirationTime() {
        return this.sourceExpirationTime;
    }

    @Override
    public void setSourceExpirationTime(long sourceExpirationTime) {
        this.sourceExpirationTime = sourceExpirationTime;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    /**
     * The raw Map parameter comes from the interface, and the reference is stored as given, so
     * later changes by the caller show through.
     */
    @Override
    public void setCustomInfo(Map customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return this.liveScrubbingAllowed;
    }

    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }

    @Override
    public void addBreaks(List breaks) {
        // Appends the breaks in the given order and keeps duplicates.
        this.breaks.addAll(breaks);
    }

    @Override
    public void removeBreaks(List breaks) {
        // removeAll drops every element equal to any element of the argument, so all copies of a
        // duplicated break go at once.
        this.breaks.removeAll(breaks);
    }

    @Override
    public List<DefaultBreak> getBreaks() {
        return this.breaks;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    /**
     * Returns a new delegate on each call, which reports no recommendation support. Its fetch
     * calls back synchronously with a one-element list holding the item passed in, then returns
     * null because no request object is pending.
     */
    @Override
    public MediaItemDelegate<DefaultMediaItem, RecommendationsConfig, MediaItemRequest> getMediaItemDelegate() {
        return new MediaItemDelegate<DefaultMediaItem, RecommendationsConfig, MediaItemRequest>() {
            @Override
            public boolean isRecommendationSupported() {
                return false;
            }

            @Override
            public MediaItemRequest getMediaItem(VideoAPITelemetryListener listener,
                                                 DefaultMediaItem mediaItem,
                                                 MediaItemResponseListener responseListener) {
                responseListener.onMediaItemsAvailable(Collections.singletonList(mediaItem));
                return null;
            }

            @Override
            public void getPingInformation(long startTime, long endTime,
                                           DefaultMediaItem mediaItem,
                                           PingResponseListener listener) {

            }

            @Override
            public MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener listener, DefaultMediaItem request, MediaItemResponseListener responseListener, RecommendationsConfig recommendationsConfig) {
                return null;
            }
        };
    }

    @Override
    public AdsDelegate<DefaultMediaItem> getAdsDelegate() {
        return null;
    }

    @Override
    public boolean getNielsenBeacons() {
        return false;
    }

    /**
     * Builds a fresh item from only the current streaming URL and type. The identifier's id and
     * base URL both become that URL and instrumentation is dropped. The id, breaks, custom info,
     * poster and times go back to their defaults.
     */
    @Override
    public MediaItem getCopyWithIdentifierOnly() {
        return new DefaultMediaItem(source.getStreamingUrl(),type);
    }

    /**
     * Same as equals: two items match when type, source, identifier, id and metadata are equal,
     * and breaks, custom info and times are ignored.
     */
    @Override
    public boolean isSameAs(MediaItem secondMediaItem) {
        return this.equals(secondMediaItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back exactly, so a new
     * field must go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.mediaItemIdentifier, flags);
        dest.writeString(this.id);
        dest.writeLong(this.sourceExpirationTime);
        // The map goes out as a count followed by key and value strings, in the map's iteration
        // order.
        dest.writeInt(this.customInfo.size());
        for (Map.Entry<String, String> entry : this.customInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeParcelable(this.metaData, flags);
        dest.writeTypedList(this.breaks);
        // Written as one byte, 1 or 0, and read back with nonzero meaning true.
        dest.writeByte((byte) (this.liveScrubbingAllowed ? 1 : 0));
        dest.writeLong(this.eventStart);
        dest.writeLong(this.eventEnd);

        dest.writeParcelable(this.syncConfig, flags);
    }

    /**
     * Mirrors writeToParcel step for step. Each nested parcelable is read with its own class
     * loader so the framework can find its class.
     */
    public DefaultMediaItem(Parcel in) {
        this.type = in.readString();
        this.source = (DefaultSource) in.readParcelable(DefaultSource.class.getClassLoader());
        this.mediaItemIdentifier = (DefaultMediaItemIdentifier) in.readParcelable(DefaultMediaItemIdentifier.class.getClassLoader());
        this.id = in.readString();
        this.sourceExpirationTime = in.readLong();
        int customInfoSize = in.readInt();
        // The map is presized with the count read above, and a later duplicate key would overwrite
        // the earlier value.
        this.customInfo = new HashMap<>(customInfoSize);
        for (int i = 0; i < customInfoSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.customInfo.put(key, value);
        }
        this.metaData = in.readParcelable(MetaData.class.getClassLoader());
        // Uses DefaultBreak.CREATOR to rebuild the list written by writeTypedList.
        this.breaks = in.createTypedArrayList(DefaultBreak.CREATOR);
        this.liveScrubbingAllowed = in.readByte() != 0;
        this.eventStart = in.readLong();
        this.eventEnd = in.readLong();

        this.syncConfig = in.readParcelable(SyncConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefaultMediaItem> CREATOR = new Parcelable.Creator<DefaultMediaItem>() {
        @Override
        public DefaultMediaItem createFromParcel(Parcel source) {
            return new DefaultMediaItem(source);
        }

        @Override
        public DefaultMediaItem[] newArray(int size) {
            return new DefaultMediaItem[size];
        }
    };

    /**
     * Only the exact class matches, so subclasses never compare equal. hashCode uses the same five
     * fields to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DefaultMediaItem.class != o.getClass()) return false;
        DefaultMediaItem that = (DefaultMediaItem) o;
        return Objects.equals(type, that.type) &&
                Objects.equals(source, that.source) &&
                Objects.equals(mediaItemIdentifier, that.mediaItemIdentifier) &&
                Objects.equals(id, that.id) &&
                Objects.equals(metaData, that.metaData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, source, mediaItemIdentifier, id, metaData);
    }

    /**
     * A LinkedHashMap keeps the keys in insertion order. A missing identifier or source yields an
     * empty string instead of failing.
     */
    @Override
    public Map<String, Object> getDebugInfo() {
        Map<String, Object> debugInfo = new LinkedHashMap<>();
        debugInfo.put("UUID", getMediaItemIdentifier() != null ? getMediaItemIdentifier().getId() : "");
        debugInfo.put("Title", getTitle());
        debugInfo.put("Type", getType());
        debugInfo.put("SourceExpirationTime", getSourceExpirationTime());
        debugInfo.put("StreamingUrl", getSource() != null ? getSource().getStreamingUrl() : "");
        debugInfo.put("BaseUrl", getMediaItemIdentifier() != null ? getMediaItemIdentifier().getBaseUrl() : "");
        return debugInfo;
    }
}
