/*
 * Holds one playable media item as built from a service response: its stream source, metadata, ad
 * breaks, instrumentation ids, DRM flags, layout sizes and assorted maps and lists. State lives in
 * public fields with matching getters and setters, and many setters are deprecated alongside the
 * writable fields. Request id and pa id are not stored here: they sit in an instrumentation object
 * inside the identifier, so changing them rebuilds the identifier through its builder.
 * writeToParcel and the Parcel constructor move every parcelled field in one fixed order, so a
 * change to one must be mirrored in the other. Container size getters fall back to values derived
 * from the screen width when no size was set.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import sapi.mediaitem.fetch.SapiMediaItemDelegate;
import ads.adbreak.SkyhighAdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import app.display.DisplayUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.ClosedCaption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the generic MediaItem interface to the Sapi types for breaks, source, identifier, media
 * item delegate and metadata, plus the shared AdsDelegate type.
 */
@SuppressWarnings("unused")
public class SapiMediaItem implements MediaItem<SapiBreak,
    SapiSource,
    SapiMediaItemIdentifier,
    SapiMediaItemDelegate,
    SapiMetaData,
    AdsDelegate> {

    public static final String SAPI_CELLULAR_ONLY_KEY = "mobile wireless";
    /**
     * One shared Gson instance, used by the Parcel constructor to turn the parcelled JSON text of
     * playlistInstrumentation and vrm back into JsonObjects.
     */
    public static final Gson GSON = new Gson();
    /**
     * Starts as an empty list so addBreaks, removeBreaks and the Parcel constructor's readList can
     * work on it without a null check; readList appends into this list.
     */
    public List<SapiBreak> breaks = new ArrayList<>();
    public Map<String, String> customInfo = new HashMap<>();
    /**
     * Defaults to an empty string only for items made with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever readString returns, which may be null.
     */
    public String statusCode = "";
    public List<MarkerMetadata> segments = new ArrayList<>();
    public Map<String, Double> financeTickers = new HashMap<>();
    public List<String> tags = new ArrayList<>();
    public String id;
    public String type;
    public String mmActivityId;
    public long midrollAdoptDur;
    public String rcMode;
    public String cdn;
    public int width;
    public int height;
    public String spaceId;
    public String playlistId;
    public long expirationTime;
    public Location location;
    public String drmType;
    public boolean isDrmProtected;
    /**
     * These three defaults apply to the no-arg constructor; a parcelled item gets the written
     * values instead, including null if null was written.
     */
    public String experienceName = "utility";
    public String experienceType = "windowed";
    public boolean isVertical;
    public String mimeType = "mpd";
    public String posterUrl;
    public float aspectRatio;
    public ClosedCaption[] closedCaptions;
    /**
     * Starts true; the Parcel constructor sets it from a byte where any nonzero value means true.
     */
    public boolean isWifiAllowed = true;
    /**
     * A value of 0 means no container size was set, and the container getters then derive a size
     * from the screen.
     */
    public int containerWidth;
    public int containerHeight;
    public String creativeAdId;
    public String adId;
    public String videoMetricClassificationComscore6;
    public SapiMetaData metaData;
    public SapiMediaItemIdentifier sapiMediaItemIdentifier;

    public Map<String, String> customOptionsMap = new HashMap<>();
    public Map<String, String> networkHeaders = new HashMap<>();
    public long eventStart;
    public long eventEnd;
    public boolean liveScrubbingAllowed;
    public boolean isCastable;
    public boolean nielsenBeacons;
    public String isrc;
    public String lmsId;
    public String sessionId;
    /**
     * Starts as a default instance because writeToParcel calls getSyncConfig().getSyncEnabled()
     * without a null check, so this must not be set to null before parcelling.
     */
    public SyncConfig syncConfig = new SyncConfig();

    public boolean isAudioOnly = false;
    public String statusMessage;
    public String liveState;

    public JsonObject playlistInstrumentation;
    public JsonObject vrm;
    public VideoAnnotationDetails videoAnnotationDetails;
    public SapiSource source;
    public AdsDelegate adsDelegate;
    /**
     * Each item gets its own delegate instance, returned by getMediaItemDelegate.
     */
    public SapiMediaItemDelegate sapiMediaItemDelegate = new SapiMediaItemDelegate();
    /**
     * Exposed through setUplynkTsMs and getUplynkTsMs, which treat the value as milliseconds.
     */
    public long uplynkTs;

    /**
     * Returns the live list, not a copy, so callers that change it change this item's breaks.
     */
    @Override
    public List<SapiBreak> getBreaks() {
        return this.breaks;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    /**
     * Replaces the map reference with the caller's map; later changes the caller makes to that map
     * show up here.
     */
    @Deprecated
    @Override
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public String getType() {
        return type;
    }

    @Deprecated
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Deprecated
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Deprecated
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    @Deprecated
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Deprecated
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getLiveState() {
        return liveState;
    }

    @Deprecated
    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    public boolean getIsCastable() {
        return isCastable;
    }

    @Deprecated
    public void setIsCastable(boolean isCastable) {
        this.isCastable = isCastable;
    }

    @Override
    public boolean getNielsenBeacons() {
        return nielsenBeacons;
    }

    @Deprecated
    public void setNielsenBeacons(boolean nielsenBeacons) {
        this.nielsenBeacons = nielsenBeacons;
    }

    public List<MarkerMetadata> getSegments() {
        return segments;
    }

    @Deprecated
    public void setSegments(List<MarkerMetadata> segments) {
        this.segments = segments;
    }

    /**
     * Reports expirationTime under the interface's source-expiration name.
     */
    @Override
    public long getSourceExpirationTime() {
        return expirationTime;
    }

    @Deprecated
    @Override
    public void setSourceExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getLmsId() {
        return lmsId;
    }

    @Deprecated
    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    public long getMidrollAdoptDur() {
        return midrollAdoptDur;
    }

    @Deprecated
    public void setMidrollAdoptDur(long dur) {
        this.midrollAdoptDur = dur;
    }

    public String getCdn() {
        return cdn;
    }

    @Deprecated
    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public int getWidth() {
        return width;
    }

    @Deprecated
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    @Deprecated
    public void setHeight(int height) {
        this.height = height;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Deprecated
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    @Deprecated
    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public Map<String, Double> getFinanceTickers() {
        return financeTickers;
    }

    @Deprecated
    public void setFinanceTickers(Map<String, Double> financeTickers) {
        this.financeTickers = financeTickers;
    }

    public List<String> getTags() {
        return tags;
    }

    @Deprecated
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getIsrc() {
        return isrc;
    }

    @Deprecated
    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public String getMmActivityId() {
        return mmActivityId;
    }

    @Deprecated
    public void setMmActivityId(String mmActivityId) {
        this.mmActivityId = mmActivityId;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Leaves every field at its declared default; the identifier, source and metadata stay null
     * until set.
     */
    public SapiMediaItem() {}

    /**
     * Stores the array as given; getCaptions turns a null array into an empty one.
     */
    public void setCaptions(ClosedCaption[] closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return liveScrubbingAllowed;
    }

    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }

    /**
     * Stored in uplynkTs, which is parcelled as a long after adId.
     */
    public void setUplynkTsMs(long uplynkTsMs) {
        this.uplynkTs = uplynkTsMs;
    }

    public long getUplynkTsMs() {
        return uplynkTs;
    }

    @Deprecated
    public void setPlaylistInstrumentation(JsonObject playlistInstrumentation) {
        this.playlistInstrumentation = playlistInstrumentation;
    }

    public JsonObject getPlaylistInstrumentation() {
        return this.playlistInstrumentation;
    }

    /**
     * Use getMediaItemInstrumentation().getPaId() instead.
     *
     */
    public String getPaId() {
        // Reads through the identifier's instrumentation; the result is null when either the
        // identifier or its instrumentation is missing.
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = getMediaItemInstrumentation();
        return sapiMediaItemInstrumentation == null ? null : sapiMediaItemInstrumentation.getPaId();
    }

    /**
     * @deprecated Use {@link #setMediaItemInstrumentation(SapiMediaItemInstrumentation)} instead
     */
    @Deprecated
    @SuppressWarnings("ConstantConditions")
    public void setPaId(String paId) {
        // Fetches the current request id first so that only the pa id changes when both are
        // written back.
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = getMediaItemInstrumentation();
        String requestId = sapiMediaItemInstrumentation == null ? null : sapiMediaItemInstrumentation.getRequestId();
        setRequestIdAndPaId(requestId, paId);
    }

    /**
     * Use getMediaItemInstrumentation().getRequestId() instead.
     *
     */
    public String getRequestId() {
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = getMediaItemInstrumentation();
        return sapiMediaItemInstrumentation == null ? null : sapiMediaItemInstrumentation.getRequestId();
    }

    /**
     * @deprecated Use {@link #setMediaItemInstrumentation(SapiMediaItemInstrumentation)} instead
     */
    @Deprecated
    @SuppressWarnings("ConstantConditions")
    public void setRequestId(String requestId) {
        // Mirror of setPaId: keeps the current pa id so that only the request id changes.
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = getMediaItemInstrumentation();
        String paId = sapiMediaItemInstrumentation == null ? null : sapiMediaItemInstrumentation.getPaId();
        setRequestIdAndPaId(requestId, paId);
    }

    /**
     * @deprecated Use {@link #setMediaItemInstrumentation(SapiMediaItemInstrumentation)} instead
     */
    @Deprecated
    @SuppressWarnings("ConstantConditions")
    public void setRequestIdAndPaId(String requestId, String paid) {
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = getMediaItemInstrumentation();
        // With no instrumentation yet, a new one holds only the pa id (first argument) and request
        // id (fourth), the rest null; otherwise copy carries over playlist section, playlist uuid,
        // request type, room id and custom analytics from the existing one.
        setMediaItemInstrumentation(sapiMediaItemInstrumentation == null
                ? new SapiMediaItemInstrumentation(paid, null, null, requestId, null, null)
                : sapiMediaItemInstrumentation.copy(paid, sapiMediaItemInstrumentation.getPlaylistSection(),
                        sapiMediaItemInstrumentation.getPlaylistUuid(), requestId, sapiMediaItemInstrumentation.getVideoReqType(),
                        sapiMediaItemInstrumentation.getRoomId(), sapiMediaItemInstrumentation.getCustomAnalytics()));
    }

    public boolean isWifiAllowed() {
        return isWifiAllowed;
    }

    public void setWifiAllowed(boolean ifAllowed) {
        this.isWifiAllowed = ifAllowed;
    }

    public JsonObject getVrm() {
        return vrm;
    }

    @Deprecated
    public void setVrm(JsonObject vrm) {
        this.vrm = vrm;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     * Writes posterUrl directly; getThumbnailUrl is separate and reads from metadata, not from
     * this field.
     */
    @Override
    public void setPosterUrl(String url) {
        this.posterUrl = url;
    }

    public String getThumbnailUrl() {
        // Null when no metadata is set.
        return metaData != null ? metaData.getThumbnailUrl() : null;
    }

    public String getRcMode() {
        return rcMode;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Deprecated
    public void setRcMode(String rcMode) {
        this.rcMode = rcMode;
    }

    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    /**
     * This setter never stores null: a null argument becomes a new empty map, so writeToParcel's
     * writeMap sees a map when headers were set only through here.
     */
    public void setNetworkHeaders(Map<String, String> networkHeaders) {
        if (networkHeaders == null) {
            this.networkHeaders = new HashMap<>();
        } else {
            this.networkHeaders = networkHeaders;
        }
    }

    public String getPlayListSeed() {
        // The null guard covers only the missing object; Gson's get returns null for an absent
        // member, so the seed key must be present whenever playlistInstrumentation is set, and the
        // same holds for the four getters below.
        return playlistInstrumentation != null ? playlistInstrumentation.get(RecomondedChannelInstrumentsFields.PLAYLIST_SEED.getAttributeName()).getAsString() : null;
    }

    public String getPlayListContext() {
        // Same lookup as getPlayListSeed, using the PLAYLIST_CONTEXT attribute name.
        return playlistInstrumentation != null ? playlistInstrumentation.get(RecomondedChannelInstrumentsFields.PLAYLIST_CONTEXT.getAttributeName()).getAsString() : null;
    }

    public String getPlayListPosition() {
        return playlistInstrumentation != null ? playlistInstrumentation.get(RecomondedChannelInstrumentsFields.PLAYLIST_POSITION.getAttributeName()).getAsString() : null;
    }

    public String getPlayListBucket() {
        return playlistInstrumentation != null ? playlistInstrumentation.get(RecomondedChannelInstrumentsFields.PLAYLIST_BUCKET.getAttributeName()).getAsString() : null;
    }

    public String getPlayListAlgo() {
        // Same lookup again, using the ALGO attribute name.
        return playlistInstrumentation != null ? playlistInstrumentation.get(RecomondedChannelInstrumentsFields.ALGO.getAttributeName()).getAsString() : null;
    }

    @SuppressWarnings("unused")
    public Map<String, String> getCustomOptionsMap() {
        return customOptionsMap;
    }

    /**
     * Stores the reference as given, including null.
     */
    public void setCustomOptionsMap(Map<String, String> customOptionsMap) {
        this.customOptionsMap = customOptionsMap;
    }

    @Override
    public SapiSource getSource() {
        return source;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return adsDelegate;
    }

    @Deprecated
    public void setAdsDelegate(AdsDelegate adsDelegate) {
        this.adsDelegate = adsDelegate;
    }


    public SkyhighAdsDelegate getSkyhighAdsDelegate() {
        // Returns the delegate only when it is a SkyhighAdsDelegate; other delegate types and a
        // null delegate (instanceof is false for null) give null.
        if (getAdsDelegate() instanceof SkyhighAdsDelegate) {
            return (SkyhighAdsDelegate) getAdsDelegate();
        }
        return null;

    }

    @Deprecated
    @Override
    @SuppressWarnings("deprecation")
    public void setSource(SapiSource source) {
        this.source = source;
    }

    @Override
    public boolean isDrmProtected() {
        return isDrmProtected;
    }

    @SuppressWarnings("deprecation")
    public void isDrmProtected(boolean drmProtected) {
        isDrmProtected = drmProtected;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public ClosedCaption[] getCaptions() {
        // Callers always get an array, never null: with no captions set, a new empty array is
        // returned on each call.
        if (closedCaptions == null)
            return new ClosedCaption[0];
        return closedCaptions;
    }

    @Override
    public boolean is360() {
        // False when no metadata is set, otherwise whatever the metadata reports.
        return metaData != null && metaData.is360();
    }

    public String getDrmType() {
        return drmType;
    }

    @SuppressWarnings("unused")
    @Deprecated
    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    @Override
    public String getTitle(){
        // Defers to the MediaItem interface's default implementation; the cue and break overrides
        // below do the same.
        return MediaItem.super.getTitle();
    }

    @Override
    public boolean hasCues(){
        return MediaItem.super.hasCues();
    }


    @Override
    public List<Cue> getCues(){
        return MediaItem.super.getCues();
    }

    @Override
    public void setCustomCues(List<Cue> cues){
        MediaItem.super.setCustomCues(cues);
    }

    @Override
    public void addBreaks(List<SapiBreak> breaks) {
        // Appends all entries, keeping duplicates and order; a null list throws from addAll.
        this.breaks.addAll(breaks);
    }

    @Override
    public boolean hasBreaks(){
       return MediaItem.super.hasBreaks();
    }

    @Override
    public void removeBreaks(List<SapiBreak> breaks) {
        // A null or empty argument does nothing.
        if (breaks == null || breaks.isEmpty()) return;
        for (SapiBreak sapiBreak : breaks) {
            // List.remove drops only the first equal entry, so a break added twice must be listed
            // twice to be removed completely.
            this.breaks.remove(sapiBreak);
        }
    }

    @Override
    public MediaItem getCopyWithIdentifierOnly() {
        SapiMediaItem sapiMediaItem = new SapiMediaItem();
        // The copy carries only a rebuilt identifier; all other fields keep their no-arg defaults.
        // The identifier must be non-null here, or the toBuilder call throws.
        sapiMediaItem.setMediaItemIdentifier(getMediaItemIdentifier().toBuilder().build());
        return sapiMediaItem;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // LinkedHashMap keeps insertion order, so debug output lists keys in the order they are
        // put below.
        Map<String, Object> metaInfo = new LinkedHashMap<>();
        // A missing identifier gives an empty string rather than null; the other getters may still
        // put null values.
        metaInfo.put("UUID", getMediaItemIdentifier() != null ? getMediaItemIdentifier().getId() : "");
        metaInfo.put("LMS-ID", getLmsId());
        metaInfo.put("Title", getTitle());
        metaInfo.put("Type", getType());
        metaInfo.put("CDN", getCdn());
        metaInfo.put("DrmType", getDrmType());
        metaInfo.put("AspectRatio", getAspectRatio());
        metaInfo.put("LiveState", getLiveState()) ;
        metaInfo.put("ExperienceName", getExperienceName());
        metaInfo.put("MimeType", getMimeType());
        metaInfo.put("RcMode", getRcMode());
        // The request id comes from the identifier's instrumentation and is null when either is
        // missing.
        metaInfo.put("RequestId", getRequestId());
        metaInfo.put("NielsonBeacons", getNielsenBeacons());
        metaInfo.put("SourceExpirationTime", getSourceExpirationTime());
        // A missing source gives an empty string rather than null.
        metaInfo.put("StreamingUrl", getSource() != null ? getSource().getStreamingUrl() : "");
        metaInfo.put("BaseUrl", getMediaItemIdentifier() != null ? getMediaItemIdentifier().getBaseUrl() : "");
        return metaInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed sequence that the Parcel constructor reads back in exactly
        // the same order; adding, removing or reordering a write here without the matching read
        // there shifts every later field.
        dest.writeParcelable(source, flags);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(metaData, flags);
        // writeList writes each element with its own type marker, which lets readList rebuild the
        // breaks with the SapiBreak class loader.
        dest.writeList(breaks);
        dest.writeMap(customInfo);
        dest.writeString(sessionId);
        dest.writeString(statusCode);
        dest.writeString(statusMessage);
        dest.writeString(liveState);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (isCastable ? 1 : 0));
        dest.writeByte((byte) (nielsenBeacons ? 1 : 0));
        dest.writeList(segments);
        dest.writeMap(financeTickers);
        dest.writeString(isrc);
        dest.writeString(mmActivityId);
        dest.writeString(lmsId);
        dest.writeLong(midrollAdoptDur);
        dest.writeString(rcMode);
        dest.writeString(cdn);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(spaceId);
        dest.writeString(playlistId);
        dest.writeList(tags);
        dest.writeParcelable(sapiMediaItemIdentifier, flags);
        dest.writeLong(expirationTime);
        dest.writeParcelable(location, flags);
        dest.writeString(drmType);
        dest.writeByte((byte) (isDrmProtected ? 1 : 0));
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeByte((byte) (isVertical ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeString(posterUrl);
        dest.writeFloat(aspectRatio);
        // A null array is written as a null marker; the reader then leaves closedCaptions null.
        dest.writeArray(closedCaptions);
        dest.writeLong(eventStart);
        dest.writeLong(eventEnd);
        dest.writeByte((byte) (liveScrubbingAllowed ? 1 : 0));
        dest.writeMap(customOptionsMap);
        // JSON objects are written as a presence flag followed by their JSON text
        if(playlistInstrumentation != null){
        dest.writeByte((byte)1);
        dest.writeString(playlistInstrumentation.toString());
        }else {
            dest.writeByte((byte)0);
        }
        if(vrm != null ){
            dest.writeByte((byte)1);
            dest.writeString(vrm.toString());
        }else {
            dest.writeByte((byte)0);
        }
        // Written as a byte after the two JSON blocks, matching the reader's position.
        dest.writeByte((byte) (isWifiAllowed ? 1 : 0));
        dest.writeMap(networkHeaders);
        dest.writeInt(containerWidth);
        dest.writeInt(containerHeight);
        dest.writeString(creativeAdId);
        dest.writeString(adId);
        dest.writeLong(uplynkTs);
        // A flag byte comes before the config, and the config itself is written only when syncing
        // is enabled; with sync off, just 0 is written and the reader keeps its default
        // SyncConfig.
        dest.writeByte((byte) (getSyncConfig().getSyncEnabled() ? 1 : 0));
        if (getSyncConfig().getSyncEnabled()) {
            dest.writeParcelable(syncConfig, flags);
        }
        // Last field written, so it is also the last one read back.
        dest.writeParcelable(videoAnnotationDetails, flags);
    }

    /**
     * Field initializers run before this body, so readList and readMap append into the already
     * created empty collections rather than into null.
     */
    public SapiMediaItem(Parcel in) {
        source = in.readParcelable(SapiSource.class.getClassLoader());
        id = in.readString();
        type = in.readString();
        metaData = in.readParcelable(SapiMetaData.class.getClassLoader());
        in.readList(breaks, SapiBreak.class.getClassLoader());
        in.readMap(customInfo, Map.class.getClassLoader());
        sessionId = in.readString();
        statusCode = in.readString();
        statusMessage = in.readString();
        liveState = in.readString();
        isCastable = in.readByte() != 0;
        nielsenBeacons = in.readByte() != 0;
        in.readList(segments, MarkerMetadata.class.getClassLoader());
        in.readMap(financeTickers, Map.class.getClassLoader());
        isrc = in.readString();
        mmActivityId = in.readString();
        lmsId = in.readString();
        midrollAdoptDur = in.readLong();
        rcMode = in.readString();
        cdn = in.readString();
        width = in.readInt();
        height = in.readInt();
        spaceId = in.readString();
        playlistId = in.readString();
        // Tags are read into the initialized list using the String class loader.
        in.readList(tags, String.class.getClassLoader());
        sapiMediaItemIdentifier = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
        expirationTime = in.readLong();
        location = in.readParcelable(Location.class.getClassLoader());
        drmType = in.readString();
        isDrmProtected = in.readByte() != 0;
        experienceName = in.readString();
        experienceType = in.readString();
        isVertical = in.readByte() != 0;
        mimeType = in.readString();
        posterUrl = in.readString();
        aspectRatio = in.readFloat();
        // readArray returns Object[], which cannot be cast to ClosedCaption[], so elements are
        // copied one by one: two written captions give a new array of length 2.
        Object[] objects = in.readArray(ClosedCaption.class.getClassLoader());
        // A null or empty array leaves closedCaptions null, and getCaptions then returns an empty
        // array.
        if(objects != null && objects.length > 0){
            closedCaptions = new ClosedCaption[objects.length];
            for(int i = 0; i< objects.length; i++ ){
                closedCaptions[i] = (ClosedCaption) objects[i];
            }
        }
        eventStart = in.readLong();
        eventEnd = in.readLong();
        liveScrubbingAllowed = in.readByte() != 0;
        in.readMap(customOptionsMap, Map.class.getClassLoader());
        // A presence byte of 1 means JSON text follows and is parsed by GSON; 0 leaves the field
        // null and reads no string.
        if(in.readByte() == 1){
            playlistInstrumentation = GSON.fromJson(in.readString(), JsonObject.class);
        }
        if(in.readByte() == 1){
            vrm = GSON.fromJson(in.readString(), JsonObject.class);
        }
        // Any nonzero byte means true, matching the 1 or 0 written for isWifiAllowed.
        isWifiAllowed = in.readByte() == 0 ? false : true;
        in.readMap(networkHeaders, Map.class.getClassLoader());
        containerWidth = in.readInt();
        containerHeight = in.readInt();
        creativeAdId = in.readString();
        adId = in.readString();
        uplynkTs = in.readLong();
        // Matches the flag written in writeToParcel; when it is 0 no config follows and the
        // default SyncConfig from the field initializer stays.
        if (in.readByte() != 0) {
            syncConfig = in.readParcelable(SyncConfig.class.getClassLoader());
        }
        videoAnnotationDetails = in.readParcelable(VideoAnnotationDetails.class.getClassLoader());
    }

    /**
     * Required by Parcelable to rebuild items; createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an empty typed array.
     */
    public static final Parcelable.Creator<SapiMediaItem> CREATOR = new Parcelable.Creator<SapiMediaItem>() {
        @Override
        public SapiMediaItem createFromParcel(Parcel in) {
            return new SapiMediaItem(in);
        }

        @Override
        public SapiMediaItem[] newArray(int size) {
            return new SapiMediaItem[size];
        }
    };

    public Map<String, String> getCustomAnalytics() {
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = getMediaItemInstrumentation();
        // With no instrumentation, a new empty map is returned on each call, so writes to it are
        // not kept anywhere.
        return sapiMediaItemInstrumentation == null ? new HashMap<>() : sapiMediaItemInstrumentation.getCustomAnalytics();
    }

    public Map<String, String> getVideoSegmentTitlesMap() {
        // Without metadata, a new empty map is returned on each call.
        return metaData != null ? metaData.getVideoSegmentTitlesMap() : new HashMap<>();
    }

    @Override
    public boolean isSameAs(MediaItem mediaItem) {
        return MediaItem.super.isSameAs(mediaItem);
    }

    @Override
    public SapiMediaItemDelegate getMediaItemDelegate() {
        return sapiMediaItemDelegate;
    }

    @Override
    public SapiMediaItemIdentifier getMediaItemIdentifier() {
        return sapiMediaItemIdentifier;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setMediaItemIdentifier(SapiMediaItemIdentifier sapiMediaItemIdentifier) {
        // Replaces the identifier, and with it the instrumentation that holds request id, pa id
        // and custom analytics.
        this.sapiMediaItemIdentifier = sapiMediaItemIdentifier;
    }

    @Override
    public SapiMetaData getMetaData() {
        return metaData;
    }

    @Override
    @Deprecated
    public void setMetaData(SapiMetaData metaData) {
        this.metaData = metaData;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }

    public void setContainerWidth(int containerWidth){
        this.containerWidth = containerWidth;
    }

    public int getContainerWidth(){
        // 0 means unset, so the screen width is used instead.
        return  containerWidth != 0 ? containerWidth :  DisplayUtils.getScreenWidth();
    }

    public void setContainerHeight(int containerHeight){
        this.containerHeight = containerHeight;
    }

    public int getContainerHeight(){
        // Picks the height in order: an explicit container height, then one derived from the
        // aspect ratio, then a fixed 9:16 or 16:9 fallback.
        if(containerHeight != 0 ) {
            return containerHeight;
        }
        if(getAspectRatio() != 0){
            // Only a nonzero aspect ratio reaches this step; the calculation is delegated to
            // DisplayUtils.
            return DisplayUtils.divideScreenWidth(getAspectRatio());
        }
        if(isVertical){
            // Vertical fallback: on a 1080 wide screen, 1080 / (9/16) gives 1920.
            return (int) (DisplayUtils.getScreenWidth() / (9f / 16));
        } else {
            // Landscape fallback: on a 1080 wide screen, 1080 / (16/9) is about 607.5, truncated
            // to 607 by the int cast.
            return  (int) (DisplayUtils.getScreenWidth() / (16f / 9));
        }
    }

    /**
     * Can be set to pass creative ad id
     * @param creativeAdId
     */
    public void setCreativeAdId(String creativeAdId){
        this.creativeAdId = creativeAdId;
    }

    public String getCreativeAdId(){
        return this.creativeAdId ;
    }

    /**
     * Can be set to pass ad id
     * @param adId
     */
    public void setAdId(String adId){
        this.adId = adId;
    }

    public String getAdId(){
        return this.adId ;
    }

    public void setVideoMetricClassificationComscore6(String videoMetricClassificationComscore6){
        this.videoMetricClassificationComscore6 = videoMetricClassificationComscore6;
    }

    public String getVideoMetricClassificationComscore6(){
        return this.videoMetricClassificationComscore6;
    }

    @Override
    public void setSyncConfig(SyncConfig syncConfig) {
        this.syncConfig = syncConfig;
    }

    @Override
    public SyncConfig getSyncConfig() {
        return this.syncConfig;
    }

    public SapiMediaItemInstrumentation getMediaItemInstrumentation() {
        SapiMediaItemInstrumentation sapiMediaItemInstrumentation = null;
        // Null when no identifier is set; otherwise whatever the identifier holds, which may also
        // be null.
        if (sapiMediaItemIdentifier != null) {
            sapiMediaItemInstrumentation = sapiMediaItemIdentifier.getMediaItemInstrumentation();
        }
        return sapiMediaItemInstrumentation;
    }

    /**
     * Replaces only the instrumentation slot of the identifier, starting from the existing
     * identifier's builder when there is one.
     */
    @SuppressWarnings("ConstantConditions")
    public void setMediaItemInstrumentation(SapiMediaItemInstrumentation sapiMediaItemInstrumentation) {
        // With no identifier yet, a fresh one is built, so the getters can read the values back.
        setMediaItemIdentifier((sapiMediaItemIdentifier == null ? SapiMediaItemIdentifier.builder()
                : sapiMediaItemIdentifier.toBuilder())
                .mediaItemInstrumentation(sapiMediaItemInstrumentation)
                .build());
    }

    /**
     * Stored as given; a null value makes getAnnotationType throw.
     */
    public void setVideoAnnotationDetails(VideoAnnotationDetails videoAnnotationDetails) {
        this.videoAnnotationDetails = videoAnnotationDetails;
    }

    public VideoAnnotationDetails getVideoAnnotationDetails() {
        return videoAnnotationDetails;
    }

    public boolean checkVideoAnnotationNotNullAndHasAnnotationType() {
        // True only when details exist and their annotation type is non-empty; the type itself
        // must not be null, or isEmpty throws.
        return videoAnnotationDetails != null && !videoAnnotationDetails.getVideoAnnotationType().isEmpty();
    }

    public String getAnnotationType() {
        // Requires videoAnnotationDetails to be set; callers can check first with
        // checkVideoAnnotationNotNullAndHasAnnotationType.
        return getVideoAnnotationDetails().getVideoAnnotationType();
    }
}
