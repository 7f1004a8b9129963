package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.UplynkMediaItemDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * MediaItem implementation to support the Uplynk MediaItemSource.
 */
public class UplynkMediaItem implements MediaItem<UplynkBreak, UplynkSource, UplynkMediaItemIdentifier, UplynkMediaItemDelegate, UplynkMetaData, AdsDelegate> {
    /**
     * Same value as the -1 that calculateEpochExpirationTime returns when the preplay URL carries
     * no usable "exp" parameter.
     */
    public static final int DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION = -1;

    private UplynkMediaItemDelegate uplynkMediaItemDelegate = new UplynkMediaItemDelegate();

    private UplynkMetaData metaData;

    /**
     * Created eagerly so addBreaks and readList in the Parcel constructor can append without a
     * null check.
     */
    private List<UplynkBreak> uplynkBreaks = new ArrayList<>();

    private UplynkSource uplynkSource;

    private UplynkMediaItemIdentifier uplynkMediaItemIdentifier;
    private Map<String, String> customInfo;
    private long mediaItemExpirationTime;
    private long expirationTime;
    private String sessionId;
    private String id;
    private String prefix;
    private boolean liveScrubbingAllowed;
    private long eventStart;
    private long eventEnd;

    public static final Creator<UplynkMediaItem> CREATOR = new Creator<UplynkMediaItem>() {
        @Override
        public UplynkMediaItem createFromParcel(Parcel in) {
            return new UplynkMediaItem(in);
        }

        @Override
        public UplynkMediaItem[] newArray(int size) {
            return new UplynkMediaItem[size];
        }
    };

    public UplynkMediaItem() {
    }

    /**
     * Fields are read in exactly the order and types that writeToParcel writes them. A new field
     * must be added at the same position in both methods, or every later field is misread.
     */
    UplynkMediaItem(Parcel in) {
        // Starts as a fresh HashMap that readMap fills, so after unparcelling customInfo is
        // non-null.
        customInfo = new HashMap<>();
        in.readMap(customInfo, Map.class.getClassLoader());
        in.readList(uplynkBreaks, UplynkBreak.class.getClassLoader());
        metaData = in.readParcelable(UplynkMetaData.class.getClassLoader());
        uplynkSource = in.readParcelable(UplynkSource.class.getClassLoader());
        uplynkMediaItemIdentifier = in.readParcelable(UplynkMediaItemIdentifier.class.getClassLoader());
        mediaItemExpirationTime = in.readLong();
        expirationTime = in.readLong();
        sessionId = in.readString();
        id = in.readString();
        prefix = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, matching the write in
        // writeToParcel.
        liveScrubbingAllowed = in.readByte() != 0;
        eventStart = in.readLong();
        eventEnd = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor and must stay in step with it.
        dest.writeMap(customInfo);
        dest.writeList(uplynkBreaks);
        dest.writeParcelable(metaData, flags);
        dest.writeParcelable(uplynkSource, flags);
        dest.writeParcelable(uplynkMediaItemIdentifier, flags);
        dest.writeLong(mediaItemExpirationTime);
        dest.writeLong(expirationTime);
        dest.writeString(sessionId);
        dest.writeString(id);
        dest.writeString(prefix);
        dest.writeByte((byte) (liveScrubbingAllowed ? 1 : 0));
        dest.writeLong(eventStart);
        dest.writeLong(eventEnd);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Directly set the media item id.
     *
     * @param id new Id for the media item.
     */
    @Deprecated
    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        // The type lives on the identifier, so it is null until an identifier has been set.
        if (null != uplynkMediaItemIdentifier) {
            return uplynkMediaItemIdentifier.getSourceType();
        }

        return null;
    }

    @Override
    public UplynkMediaItemIdentifier getMediaItemIdentifier() {
        return uplynkMediaItemIdentifier;
    }

    /**
     * Sets the media item identifier and also calculate the UUID expiration time for bookkeeping purposes.
     *
     * @param mediaItemIdentifier the new media item identifier.
     */
    @Override
    @Deprecated
    public void setMediaItemIdentifier(UplynkMediaItemIdentifier mediaItemIdentifier) {
        uplynkMediaItemIdentifier = mediaItemIdentifier;
        // The identifier must be non-null, since it is dereferenced here. The stored expiration is
        // epoch milliseconds, or -1 when its URL has no parsable "exp".
        mediaItemExpirationTime = mediaItemIdentifier.calculateEpochExpirationTime();
    }

    @Override
    public UplynkSource getSource() {
        return uplynkSource;
    }

    /**
     * Directly set the media item source.
     *
     * @param source new Source for the media item.
     */
    @Deprecated
    @Override
    public void setSource(UplynkSource source) {
        uplynkSource = source;
    }

    @Override
    public UplynkMetaData getMetaData() {
        return metaData;
    }

    /**
     * Directly set the media item metadata.
     *
     * @param metaData new metadata for the media item.
     */
    @Deprecated
    @Override
    public void setMetaData(UplynkMetaData metaData) {
        this.metaData = metaData;
    }


    @Override
    public List<UplynkBreak> getBreaks() {
        // Returns the backing list itself, so callers that modify it change this item's breaks.
        return uplynkBreaks;
    }


    /**
     * Directly add breaks to the current media item.
     *
     * @param uplynkBreaks breaks to be added to the media item.
     */
    @Override
    public void addBreaks(List<UplynkBreak> uplynkBreaks) {
        // Appends without filtering duplicates. A null list throws NullPointerException from
        // addAll.
        this.uplynkBreaks.addAll(uplynkBreaks);
    }

    /**
     * Directly remove breaks from the current media item.
     *
     * @param uplynkBreaks breaks to be removed from the media item.
     */
    @Override
    public void removeBreaks(List<UplynkBreak> uplynkBreaks) {

        // A null or empty argument is a no-op. Each entry removes only the first equal break, so a
        // break added twice needs to be listed twice to be fully removed.
        if (uplynkBreaks != null && !uplynkBreaks.isEmpty()) {
            for (UplynkBreak uplynkBreak : uplynkBreaks) {
                this.uplynkBreaks.remove(uplynkBreak);
            }
        }
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // LinkedHashMap keeps insertion order, so the debug keys come out in the order they are
        // put.
        Map<String, Object> info = new LinkedHashMap<>();

        info.put("UUID", null != getMediaItemIdentifier() ? getMediaItemIdentifier().getId() : null);
        info.put("Title", getTitle());
        info.put("Tpye", getType());
        info.put("SourceExpirationTime", getSourceExpirationTime());
        info.put("StreamingUrl", null != getSource() ? getSource().getStreamingUrl() : null);
        info.put("BaseUrl", null != getMediaItemIdentifier() ? getMediaItemIdentifier().getBaseUrl() : null);

        return info;
    }

    /**
     * Set MediaItem specific custom data.
     *
     * @param customInfo custom data for the current media item.
     */
    @Override
    @Deprecated
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public UplynkMediaItemDelegate getMediaItemDelegate() {
        return uplynkMediaItemDelegate;
    }

    @Override
    public long getSourceExpirationTime() {
        return expirationTime;
    }

    @Override
    @Deprecated
    public void setSourceExpirationTime(long sourceExptime) {
        expirationTime = sourceExptime;
    }

    /**
     * Returns the Uplynk session id for the current user and current media item.
     *
     * @return the session id.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Deprecation. Set the session id, which should be used while making beaconing call.
     *
     * @param sessionId the session id for the current  user and current media item..
     */
    @Deprecated
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean hasValidPrefetchedData() {
        long currentTime = System.currentTimeMillis();

        // The source expiration is stored in seconds and converted here to compare with
        // currentTimeMillis. For example, 100 s becomes 100000 ms. An unset expiration of 0 always
        // counts as expired, and a null source never counts as valid.
        return ((null != getSource()) && TimeUnit.SECONDS.toMillis(getSourceExpirationTime()) > currentTime);
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        // Always null; this item provides no ads delegate.
        return null;
    }

    /**
     * Returns the expiration time for the media item identifier associated with the media item.
     *
     * @return the expiration time of the media item identifier.
     */
    public long getMediaItemIdentifierExpirationTime() {
        // Epoch milliseconds set by setMediaItemIdentifier or unparcelling, -1 when the identifier
        // had no usable "exp", and 0 if never set.
        return mediaItemExpirationTime;
    }

    /**
     * Set the prefix url which should be appended while making beaconing call.
     *
     * @param prefix prefix used for beaconing call reporting.
     */
    @Deprecated
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns the prefix url which should be used for beaconing call.
     *
     * @return the prefix for beaconing call reporting.
     */
    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean getNielsenBeacons() {
        // Always false for this media item type.
        return false;
    }


    /**
     * Returns whether the media item allows live scrubbing.
     *
     * @return boolean indicating whether live scrubbing is allowed or not
     */
    @Override
    public boolean isLiveScrubbingAllowed() {
        return liveScrubbingAllowed;
    }

    /**
     * Set the flag to allow live scrubbing for the current media item.
     *
     * @param liveScrubbingAllowed flag to indicate whether live scrubbing is allowed or not.
     */
    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }

    /**
     * Sets the event start timestamp
     *
     * @param eventStart start timestamp
     */
    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    /**
     * Gets the event start timestamp
     *
     * @return start timestamp
     */
    @Override
    public long getEventStart() {
        return eventStart;
    }

    /**
     * Sets the event end timestamp
     *
     * @param eventEnd end timestamp
     */
    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    /**
     * Gets the event end timestamp
     *
     * @return end timestamp
     */
    @Override
    public long getEventEnd() {
        return eventEnd;
    }

}
