/*
 * An immutable-reference value object that holds one video's metadata: status, URLs, credits,
 * playlist and session ids, live-event timing, DRM flags, dimensions and a list of cues. A mutable
 * nested Builder collects the values through chained setters. Its autoBuild method checks that
 * every required property is present and then passes all of them, in declaration order, to the
 * AutoValue_YVideo subclass. That subclass reaches the constructor here, which stores each value
 * in a public final field. The getters, toString, equals and hashCode all read those same fields.
 * As a result, two objects built from equal inputs compare equal and hash alike.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Abstract, so instances are only created through a subclass; the Builder's autoBuild is the shown
 * path that does this. Every property is exposed twice: as a public final field and through an
 * overriding getter.
 */
public abstract class $AutoValue_YVideo extends YVideo {
    /**
     * Nullable: the constructor stores it without a check, and equals, hashCode and toString all
     * treat null as a legal value.
     */
    public final String statusCode;
    /**
     * One of only two reference properties the constructor refuses as null. Because of that,
     * equals and hashCode use it without a null guard.
     */
    public final Map<String, String> networkHeaders;
    public final String statusMessage;
    public final String title;
    public final String roomId;
    public final String description;
    public final String streamingUrl;
    public final String cdn;
    public final String thumbnailUrl;
    /**
     * A primitive, so it cannot be null. The Builder holds it as an Integer so that a missing
     * value can be told apart from 0.
     */
    public final int duration;
    public final String id;
    public final String isrc;
    public final String mmActivityId;
    /**
     * Stored as the caller's reference, with no copy. If the list passed in is changed later, this
     * object's getter, equals and hashCode will see the change.
     */
    public final List<String> featuredArtistList;
    public final List<String> directorList;
    public final List<String> mainArtistList;
    public final List<String> labelList;
    public final String showName;
    public final String lmsId;
    public final String providerId;
    public final String providerName;
    public final int eventType;
    public final String publishTime;
    /**
     * The only numeric property kept boxed here. It can be null, and the Builder never requires
     * it.
     */
    public final Long midrollAdoptDur;
    public final String spaceId;
    public final String videoSessionId;
    public final String playerSessionId;
    public final String playlistId;
    public final String playlistSection;
    public final String videoReqType;
    public final JsonObject playlistInstrumentation;
    public final JsonObject vrm;
    public final String rcMode;
    public final List<MarkerMetadata> segments;
    public final String liveState;
    public final List<String> tags;
    public final Map<String, Double> financeTickers;
    public final String articleUrl;
    public final int width;
    public final int height;
    public final boolean isCastable;
    public final boolean nielsenBeacons;
    public final boolean isDrmProtected;
    /**
     * Compared and hashed through its raw bit pattern rather than with ==. Two values that are
     * numerically equal can therefore still make objects unequal, for example 0.0f and -0.0f.
     */
    public final float aspectRatio;
    public final long viewCount;
    public final boolean isLiveScrubbingAllowed;
    public final long eventStart;
    public final long eventEnd;
    public final String drmType;
    public final Map<String, String> videoSegmentTitlesMap;
    public final String liveLabel;
    public final long syncPointSec;
    public final boolean wifiAllowed;
    /**
     * The second property the constructor refuses as null. Like networkHeaders, it is compared and
     * hashed without a null guard.
     */
    public final List<Cue> cues;

    /**
     * Takes every property in the same order autoBuild passes them, so reordering parameters here
     * means reordering that call too. Only networkHeaders and cues are validated. Every other
     * reference argument, including each list, map and JsonObject, is stored exactly as given,
     * null included.
     */
    public $AutoValue_YVideo(
            String statusCode,
            Map<String, String> networkHeaders,
            String statusMessage,
            String title,
            String roomId,
            String description,
            String streamingUrl,
            String cdn,
            String thumbnailUrl,
            int duration,
            String id,
            String isrc,
            String mmActivityId,
            List<String> featuredArtistList,
            List<String> directorList,
            List<String> mainArtistList,
            List<String> labelList,
            String showName,
            String lmsId,
            String providerId,
            String providerName,
            int eventType,
            String publishTime,
            Long midrollAdoptDur,
            String spaceId,
            String videoSessionId,
            String playerSessionId,
            String playlistId,
            String playlistSection,
            String videoReqType,
            JsonObject playlistInstrumentation,
            JsonObject vrm,
            String rcMode,
            List<MarkerMetadata> segments,
            String liveState,
            List<String> tags,
            Map<String, Double> financeTickers,
            String articleUrl,
            int width,
            int height,
            boolean isCastable,
            boolean nielsenBeacons,
            boolean isDrmProtected,
            float aspectRatio,
            long viewCount,
            boolean isLiveScrubbingAllowed,
            long eventStart,
            long eventEnd,
            String drmType,
            Map<String, String> videoSegmentTitlesMap,
            String liveLabel,
            long syncPointSec,
            boolean wifiAllowed,
            List<Cue> cues) {
        // Runs before the networkHeaders check, but a failed check throws before any object is
        // returned, so an object with only part of its fields set is never visible.
        this.statusCode = statusCode;
        // Throws NullPointerException with the message "Null networkHeaders". This is the same
        // message the Builder's setter uses, so the failure looks the same whichever path hits it.
        if (networkHeaders == null) {
            throw new NullPointerException("Null networkHeaders");
        }
        this.networkHeaders = networkHeaders;
        this.statusMessage = statusMessage;
        this.title = title;
        this.roomId = roomId;
        this.description = description;
        this.streamingUrl = streamingUrl;
        this.cdn = cdn;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.id = id;
        this.isrc = isrc;
        this.mmActivityId = mmActivityId;
        // These lists are assigned by reference, and a null list is allowed. Readers of the
        // getters must handle null.
        this.featuredArtistList = featuredArtistList;
        this.directorList = directorList;
        this.mainArtistList = mainArtistList;
        this.labelList = labelList;
        this.showName = showName;
        this.lmsId = lmsId;
        this.providerId = providerId;
        this.providerName = providerName;
        this.eventType = eventType;
        this.publishTime = publishTime;
        this.midrollAdoptDur = midrollAdoptDur;
        this.spaceId = spaceId;
        this.videoSessionId = videoSessionId;
        this.playerSessionId = playerSessionId;
        this.playlistId = playlistId;
        this.playlistSection = playlistSection;
        this.videoReqType = videoReqType;
        this.playlistInstrumentation = playlistInstrumentation;
        this.vrm = vrm;
        this.rcMode = rcMode;
        this.segments = segments;
        this.liveState = liveState;
        this.tags = tags;
        this.financeTickers = financeTickers;
        this.articleUrl = articleUrl;
        this.width = width;
        this.height = height;
        this.isCastable = isCastable;
        this.nielsenBeacons = nielsenBeacons;
        this.isDrmProtected = isDrmProtected;
        this.aspectRatio = aspectRatio;
        this.viewCount = viewCount;
        this.isLiveScrubbingAllowed = isLiveScrubbingAllowed;
        this.eventStart = eventStart;
        this.eventEnd = eventEnd;
        this.drmType = drmType;
        this.videoSegmentTitlesMap = videoSegmentTitlesMap;
        this.liveLabel = liveLabel;
        this.syncPointSec = syncPointSec;
        this.wifiAllowed = wifiAllowed;
        // This check comes last, so a null cues fails only after networkHeaders has passed. When
        // both are null, the error names networkHeaders.
        if (cues == null) {
            throw new NullPointerException("Null cues");
        }
        this.cues = cues;
    }

    @Override
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Never returns null, because the constructor rejected a null map. It returns the stored map
     * itself, not a copy.
     */
    @Override
    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    @Override
    public String getCdn() {
        return cdn;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getIsrc() {
        return isrc;
    }

    @Override
    public String getMmActivityId() {
        return mmActivityId;
    }

    /**
     * Returns the stored reference, which may be null. Changing the returned list changes this
     * object's equality and hash.
     */
    @Override
    public List<String> getFeaturedArtistList() {
        return featuredArtistList;
    }

    @Override
    public List<String> getDirectorList() {
        return directorList;
    }

    @Override
    public List<String> getMainArtistList() {
        return mainArtistList;
    }

    @Override
    public List<String> getLabelList() {
        return labelList;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public String getLmsId() {
        return lmsId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Returns null when no value was supplied. Callers that unbox it to a long will get a
     * NullPointerException in that case.
     */
    @Override
    public Long getMidrollAdoptDur() {
        return midrollAdoptDur;
    }

    @Override
    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public String getVideoSessionId() {
        return videoSessionId;
    }

    @Override
    public String getPlayerSessionId() {
        return playerSessionId;
    }

    @Override
    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public String getPlaylistSection() {
        return playlistSection;
    }

    @Override
    public String getVideoReqType() {
        return videoReqType;
    }

    @Override
    public JsonObject getPlaylistInstrumentation() {
        return playlistInstrumentation;
    }

    @Override
    public JsonObject getVrm() {
        return vrm;
    }

    @Override
    public String getRcMode() {
        return rcMode;
    }

    @Override
    public List<MarkerMetadata> getSegments() {
        return segments;
    }

    @Override
    public String getLiveState() {
        return liveState;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public Map<String, Double> getFinanceTickers() {
        return financeTickers;
    }

    @Override
    public String getArticleUrl() {
        return articleUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean getIsCastable() {
        return isCastable;
    }

    @Override
    public boolean getNielsenBeacons() {
        return nielsenBeacons;
    }

    @Override
    public boolean getIsDrmProtected() {
        return isDrmProtected;
    }

    /**
     * Returns the primitive as stored. Equality on this property still goes through
     * Float.floatToIntBits, in equals.
     */
    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public long getViewCount() {
        return viewCount;
    }

    @Override
    public boolean getIsLiveScrubbingAllowed() {
        return isLiveScrubbingAllowed;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }

    @Override
    public String getDrmType() {
        return drmType;
    }

    @Override
    public Map<String, String> getVideoSegmentTitlesMap() {
        return videoSegmentTitlesMap;
    }

    @Override
    public String getLiveLabel() {
        return liveLabel;
    }

    @Override
    public long getSyncPointSec() {
        return syncPointSec;
    }

    /**
     * This is the only getter here named with "is" rather than "get". equals calls it on the other
     * object under that name.
     */
    @Override
    public boolean isWifiAllowed() {
        return wifiAllowed;
    }

    /**
     * Never null, thanks to the constructor check. Like the other collections, it returns the
     * shared list reference.
     */
    @Override
    public List<Cue> getCues() {
        return cues;
    }

    /**
     * Builds one string listing every property in declaration order, as "name=value" pairs. Null
     * fields print as "null" and collections print through their own toString. The output can be
     * long, because it also includes the header map and the JSON objects.
     */
    @Override
    public String toString() {
        return "YVideo{"
                + "statusCode=" + statusCode + ", "
                + "networkHeaders=" + networkHeaders + ", "
                + "statusMessage=" + statusMessage + ", "
                + "title=" + title + ", "
                + "roomId=" + roomId + ", "
                + "description=" + description + ", "
                + "streamingUrl=" + streamingUrl + ", "
                + "cdn=" + cdn + ", "
                + "thumbnailUrl=" + thumbnailUrl + ", "
                + "duration=" + duration + ", "
                + "id=" + id + ", "
                + "isrc=" + isrc + ", "
                + "mmActivityId=" + mmActivityId + ", "
                + "featuredArtistList=" + featuredArtistList + ", "
                + "directorList=" + directorList + ", "
                + "mainArtistList=" + mainArtistList + ", "
                + "labelList=" + labelList + ", "
                + "showName=" + showName + ", "
                + "lmsId=" + lmsId + ", "
                + "providerId=" + providerId + ", "
                + "providerName=" + providerName + ", "
                + "eventType=" + eventType + ", "
                + "publishTime=" + publishTime + ", "
                + "midrollAdoptDur=" + midrollAdoptDur + ", "
                + "spaceId=" + spaceId + ", "
                + "videoSessionId=" + videoSessionId + ", "
                + "playerSessionId=" + playerSessionId + ", "
                + "playlistId=" + playlistId + ", "
                + "playlistSection=" + playlistSection + ", "
                + "videoReqType=" + videoReqType + ", "
                + "playlistInstrumentation=" + playlistInstrumentation + ", "
                + "vrm=" + vrm + ", "
                + "rcMode=" + rcMode + ", "
                + "segments=" + segments + ", "
                + "liveState=" + liveState + ", "
                + "tags=" + tags + ", "
                + "financeTickers=" + financeTickers + ", "
                + "articleUrl=" + articleUrl + ", "
                + "width=" + width + ", "
                + "height=" + height + ", "
                + "isCastable=" + isCastable + ", "
                + "nielsenBeacons=" + nielsenBeacons + ", "
                + "isDrmProtected=" + isDrmProtected + ", "
                + "aspectRatio=" + aspectRatio + ", "
                + "viewCount=" + viewCount + ", "
                + "isLiveScrubbingAllowed=" + isLiveScrubbingAllowed + ", "
                + "eventStart=" + eventStart + ", "
                + "eventEnd=" + eventEnd + ", "
                + "drmType=" + drmType + ", "
                + "videoSegmentTitlesMap=" + videoSegmentTitlesMap + ", "
                + "liveLabel=" + liveLabel + ", "
                + "syncPointSec=" + syncPointSec + ", "
                + "wifiAllowed=" + wifiAllowed + ", "
                + "cues=" + cues
                + "}";
    }

    /**
     * Accepts any YVideo, not only this class. It reads the other object through its getters, so a
     * different subclass with the same values compares equal. The && chain stops at the first
     * property that differs.
     */
    @Override
    public boolean equals(Object o) {
        // A quick identity check that skips the property-by-property comparison when both
        // references are the same object.
        if (o == this) {
            return true;
        }
        // Anything that is not a YVideo, including null, falls through to return false. Because of
        // that, no separate null check is needed.
        if (o instanceof YVideo) {
            YVideo that = (YVideo) o;
            // For each nullable reference, both sides must be null, or this side's equals must
            // accept the other's value. networkHeaders and cues skip the null test because the
            // constructor guarantees they are set. Primitives use ==, except aspectRatio, which
            // compares floatToIntBits. That makes every NaN equal to every other NaN, but keeps
            // 0.0f apart from -0.0f.
            return ((this.statusCode == null) ? (that.getStatusCode() == null) : this.statusCode.equals(that.getStatusCode()))
                    && (this.networkHeaders.equals(that.getNetworkHeaders()))
                    && ((this.statusMessage == null) ? (that.getStatusMessage() == null) : this.statusMessage.equals(that.getStatusMessage()))
                    && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                    && ((this.roomId == null) ? (that.getRoomId() == null) : this.roomId.equals(that.getRoomId()))
                    && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
                    && ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
                    && ((this.cdn == null) ? (that.getCdn() == null) : this.cdn.equals(that.getCdn()))
                    && ((this.thumbnailUrl == null) ? (that.getThumbnailUrl() == null) : this.thumbnailUrl.equals(that.getThumbnailUrl()))
                    && (this.duration == that.getDuration())
                    && ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
                    && ((this.isrc == null) ? (that.getIsrc() == null) : this.isrc.equals(that.getIsrc()))
                    && ((this.mmActivityId == null) ? (that.getMmActivityId() == null) : this.mmActivityId.equals(that.getMmActivityId()))
                    && ((this.featuredArtistList == null) ? (that.getFeaturedArtistList() == null) : this.featuredArtistList.equals(that.getFeaturedArtistList()))
                    && ((this.directorList == null) ? (that.getDirectorList() == null) : this.directorList.equals(that.getDirectorList()))
                    && ((this.mainArtistList == null) ? (that.getMainArtistList() == null) : this.mainArtistList.equals(that.getMainArtistList()))
                    && ((this.labelList == null) ? (that.getLabelList() == null) : this.labelList.equals(that.getLabelList()))
                    && ((this.showName == null) ? (that.getShowName() == null) : this.showName.equals(that.getShowName()))
                    && ((this.lmsId == null) ? (that.getLmsId() == null) : this.lmsId.equals(that.getLmsId()))
                    && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
                    && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
                    && (this.eventType == that.getEventType())
                    && ((this.publishTime == null) ? (that.getPublishTime() == null) : this.publishTime.equals(that.getPublishTime()))
                    && ((this.midrollAdoptDur == null) ? (that.getMidrollAdoptDur() == null) : this.midrollAdoptDur.equals(that.getMidrollAdoptDur()))
                    && ((this.spaceId == null) ? (that.getSpaceId() == null) : this.spaceId.equals(that.getSpaceId()))
                    && ((this.videoSessionId == null) ? (that.getVideoSessionId() == null) : this.videoSessionId.equals(that.getVideoSessionId()))
                    && ((this.playerSessionId == null) ? (that.getPlayerSessionId() == null) : this.playerSessionId.equals(that.getPlayerSessionId()))
                    && ((this.playlistId == null) ? (that.getPlaylistId() == null) : this.playlistId.equals(that.getPlaylistId()))
                    && ((this.playlistSection == null) ? (that.getPlaylistSection() == null) : this.playlistSection.equals(that.getPlaylistSection()))
                    && ((this.videoReqType == null) ? (that.getVideoReqType() == null) : this.videoReqType.equals(that.getVideoReqType()))
                    && ((this.playlistInstrumentation == null) ? (that.getPlaylistInstrumentation() == null) : this.playlistInstrumentation.equals(that.getPlaylistInstrumentation()))
                    && ((this.vrm == null) ? (that.getVrm() == null) : this.vrm.equals(that.getVrm()))
                    && ((this.rcMode == null) ? (that.getRcMode() == null) : this.rcMode.equals(that.getRcMode()))
                    && ((this.segments == null) ? (that.getSegments() == null) : this.segments.equals(that.getSegments()))
                    && ((this.liveState == null) ? (that.getLiveState() == null) : this.liveState.equals(that.getLiveState()))
                    && ((this.tags == null) ? (that.getTags() == null) : this.tags.equals(that.getTags()))
                    && ((this.financeTickers == null) ? (that.getFinanceTickers() == null) : this.financeTickers.equals(that.getFinanceTickers()))
                    && ((this.articleUrl == null) ? (that.getArticleUrl() == null) : this.articleUrl.equals(that.getArticleUrl()))
                    && (this.width == that.getWidth())
                    && (this.height == that.getHeight())
                    && (this.isCastable == that.getIsCastable())
                    && (this.nielsenBeacons == that.getNielsenBeacons())
                    && (this.isDrmProtected == that.getIsDrmProtected())
                    && (Float.floatToIntBits(this.aspectRatio) == Float.floatToIntBits(that.getAspectRatio()))
                    && (this.viewCount == that.getViewCount())
                    && (this.isLiveScrubbingAllowed == that.getIsLiveScrubbingAllowed())
                    && (this.eventStart == that.getEventStart())
                    && (this.eventEnd == that.getEventEnd())
                    && ((this.drmType == null) ? (that.getDrmType() == null) : this.drmType.equals(that.getDrmType()))
                    && ((this.videoSegmentTitlesMap == null) ? (that.getVideoSegmentTitlesMap() == null) : this.videoSegmentTitlesMap.equals(that.getVideoSegmentTitlesMap()))
                    && ((this.liveLabel == null) ? (that.getLiveLabel() == null) : this.liveLabel.equals(that.getLiveLabel()))
                    && (this.syncPointSec == that.getSyncPointSec())
                    && (this.wifiAllowed == that.isWifiAllowed())
                    && (this.cues.equals(that.getCues()));
        }
        // Reached only when the argument is not a YVideo.
        return false;
    }

    /**
     * Folds every property into one int, in the same order equals compares them. It uses the same
     * null-to-0 rule and the same float bit pattern, so objects that are equal always produce the
     * same hash.
     */
    @Override
    public int hashCode() {
        // Starts at 1. Before each property is mixed in, the running value is multiplied by
        // 1000003 and may wrap on overflow. For example, if statusCode is null, h becomes 1 ×
        // 1000003 = 1000003 and then XOR 0 leaves it at 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (statusCode == null) ? 0 : this.statusCode.hashCode();
        h *= 1000003;
        // No null guard, because networkHeaders is never null. A null here would throw, just as it
        // would in equals.
        h ^= this.networkHeaders.hashCode();
        h *= 1000003;
        h ^= (statusMessage == null) ? 0 : this.statusMessage.hashCode();
        h *= 1000003;
        h ^= (title == null) ? 0 : this.title.hashCode();
        h *= 1000003;
        h ^= (roomId == null) ? 0 : this.roomId.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= (streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
        h *= 1000003;
        h ^= (cdn == null) ? 0 : this.cdn.hashCode();
        h *= 1000003;
        h ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
        h *= 1000003;
        // An int property is mixed in directly, with no hashCode call. A duration of 0 therefore
        // leaves h unchanged except for the preceding multiply.
        h ^= this.duration;
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= (isrc == null) ? 0 : this.isrc.hashCode();
        h *= 1000003;
        h ^= (mmActivityId == null) ? 0 : this.mmActivityId.hashCode();
        h *= 1000003;
        h ^= (featuredArtistList == null) ? 0 : this.featuredArtistList.hashCode();
        h *= 1000003;
        h ^= (directorList == null) ? 0 : this.directorList.hashCode();
        h *= 1000003;
        h ^= (mainArtistList == null) ? 0 : this.mainArtistList.hashCode();
        h *= 1000003;
        h ^= (labelList == null) ? 0 : this.labelList.hashCode();
        h *= 1000003;
        h ^= (showName == null) ? 0 : this.showName.hashCode();
        h *= 1000003;
        h ^= (lmsId == null) ? 0 : this.lmsId.hashCode();
        h *= 1000003;
        h ^= (providerId == null) ? 0 : this.providerId.hashCode();
        h *= 1000003;
        h ^= (providerName == null) ? 0 : this.providerName.hashCode();
        h *= 1000003;
        h ^= this.eventType;
        h *= 1000003;
        h ^= (publishTime == null) ? 0 : this.publishTime.hashCode();
        h *= 1000003;
        h ^= (midrollAdoptDur == null) ? 0 : this.midrollAdoptDur.hashCode();
        h *= 1000003;
        h ^= (spaceId == null) ? 0 : this.spaceId.hashCode();
        h *= 1000003;
        h ^= (videoSessionId == null) ? 0 : this.videoSessionId.hashCode();
        h *= 1000003;
        h ^= (playerSessionId == null) ? 0 : this.playerSessionId.hashCode();
        h *= 1000003;
        h ^= (playlistId == null) ? 0 : this.playlistId.hashCode();
        h *= 1000003;
        h ^= (playlistSection == null) ? 0 : this.playlistSection.hashCode();
        h *= 1000003;
        h ^= (videoReqType == null) ? 0 : this.videoReqType.hashCode();
        h *= 1000003;
        h ^= (playlistInstrumentation == null) ? 0 : this.playlistInstrumentation.hashCode();
        h *= 1000003;
        h ^= (vrm == null) ? 0 : this.vrm.hashCode();
        h *= 1000003;
        h ^= (rcMode == null) ? 0 : this.rcMode.hashCode();
        h *= 1000003;
        h ^= (segments == null) ? 0 : this.segments.hashCode();
        h *= 1000003;
        h ^= (liveState == null) ? 0 : this.liveState.hashCode();
        h *= 1000003;
        h ^= (tags == null) ? 0 : this.tags.hashCode();
        h *= 1000003;
        h ^= (financeTickers == null) ? 0 : this.financeTickers.hashCode();
        h *= 1000003;
        h ^= (articleUrl == null) ? 0 : this.articleUrl.hashCode();
        h *= 1000003;
        h ^= this.width;
        h *= 1000003;
        h ^= this.height;
        h *= 1000003;
        // The constants 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        // They keep the two states distinct even after the XOR.
        h ^= this.isCastable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.nielsenBeacons ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isDrmProtected ? 1231 : 1237;
        h *= 1000003;
        // Uses the same bit pattern as equals, so NaN values hash alike, while 0.0f and -0.0f hash
        // differently.
        h ^= Float.floatToIntBits(this.aspectRatio);
        h *= 1000003;
        // Folds the high 32 bits into the low 32, then the compound ^= keeps only the low 32 bits
        // of the long. For example, viewCount 4294967301 (2^32 + 5) gives 1 ^ 4294967301 =
        // 4294967300, whose low bits are 4.
        h ^= (this.viewCount >>> 32) ^ this.viewCount;
        h *= 1000003;
        h ^= this.isLiveScrubbingAllowed ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.eventStart >>> 32) ^ this.eventStart;
        h *= 1000003;
        h ^= (this.eventEnd >>> 32) ^ this.eventEnd;
        h *= 1000003;
        h ^= (drmType == null) ? 0 : this.drmType.hashCode();
        h *= 1000003;
        h ^= (videoSegmentTitlesMap == null) ? 0 : this.videoSegmentTitlesMap.hashCode();
        h *= 1000003;
        h ^= (liveLabel == null) ? 0 : this.liveLabel.hashCode();
        h *= 1000003;
        h ^= (this.syncPointSec >>> 32) ^ this.syncPointSec;
        h *= 1000003;
        h ^= this.wifiAllowed ? 1231 : 1237;
        h *= 1000003;
        // The last property mixed in. No null guard is needed, because cues is guaranteed
        // non-null.
        h ^= this.cues.hashCode();
        // The value may be negative because of int overflow. That is fine for hash-based
        // collections.
        return h;
    }

    /**
     * A mutable collector with one field per property. Each setter stores its value and returns
     * the builder itself, so calls can be chained. Primitive properties are held boxed so that
     * null can mean "not set yet", which lets autoBuild report exactly which required values are
     * missing. The builder has no reset, so it keeps its values after autoBuild.
     */
    public static final class Builder extends YVideo.Builder {
        public String statusCode;
        public Map<String, String> networkHeaders;
        public String statusMessage;
        public String title;
        public String roomId;
        public String description;
        public String streamingUrl;
        public String cdn;
        public String thumbnailUrl;
        /**
         * Boxed on purpose: null means duration has never been set, and autoBuild rejects that. A
         * duration explicitly set to 0 counts as set.
         */
        public Integer duration;
        public String id;
        public String isrc;
        public String mmActivityId;
        public List<String> featuredArtistList;
        public List<String> directorList;
        public List<String> mainArtistList;
        public List<String> labelList;
        public String showName;
        public String lmsId;
        public String providerId;
        public String providerName;
        public Integer eventType;
        public String publishTime;
        /**
         * Boxed in both the builder and the object, so it stays optional. autoBuild never checks
         * it, and null passes straight through.
         */
        public Long midrollAdoptDur;
        public String spaceId;
        public String videoSessionId;
        public String playerSessionId;
        public String playlistId;
        public String playlistSection;
        public String videoReqType;
        public JsonObject playlistInstrumentation;
        public JsonObject vrm;
        public String rcMode;
        public List<MarkerMetadata> segments;
        public String liveState;
        public List<String> tags;
        public Map<String, Double> financeTickers;
        public String articleUrl;
        public Integer width;
        public Integer height;
        public Boolean isCastable;
        public Boolean nielsenBeacons;
        public Boolean isDrmProtected;
        public Float aspectRatio;
        public Long viewCount;
        public Boolean isLiveScrubbingAllowed;
        public Long eventStart;
        public Long eventEnd;
        public String drmType;
        public Map<String, String> videoSegmentTitlesMap;
        public String liveLabel;
        public Long syncPointSec;
        public Boolean wifiAllowed;
        /**
         * Null until cues(...) is called. The field is public, so it can also be assigned
         * directly, bypassing the setter's null check; autoBuild checks it again for that reason.
         */
        public List<Cue> cues;
        /**
         * Package-private, so only code in this package can create a builder directly.
         */
        Builder() {
        }

        @Override
        public YVideo.Builder statusCode(String statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Rejects null as soon as it is passed in, with the same message the constructor uses. The
         * mistake therefore shows up at the call that made it, rather than later at build time.
         */
        @Override
        public YVideo.Builder networkHeaders(Map<String, String> networkHeaders) {
            if (networkHeaders == null) {
                throw new NullPointerException("Null networkHeaders");
            }
            this.networkHeaders = networkHeaders;
            return this;
        }

        @Override
        public YVideo.Builder statusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
            return this;
        }

        @Override
        public YVideo.Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Returns whatever title holds so far, which is null if it was never set. Code can read
         * the partially built value, for example to derive another property from it before
         * autoBuild.
         */
        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public YVideo.Builder roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        @Override
        public YVideo.Builder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public YVideo.Builder streamingUrl(String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }

        @Override
        public YVideo.Builder cdn(String cdn) {
            this.cdn = cdn;
            return this;
        }

        @Override
        public YVideo.Builder thumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        /**
         * The primitive argument is autoboxed into the Integer field, which marks duration as set.
         * Calling it again replaces the earlier value.
         */
        @Override
        public YVideo.Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        @Override
        public YVideo.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public YVideo.Builder isrc(String isrc) {
            this.isrc = isrc;
            return this;
        }

        @Override
        public String getIsrc() {
            return isrc;
        }

        @Override
        public YVideo.Builder mmActivityId(String mmActivityId) {
            this.mmActivityId = mmActivityId;
            return this;
        }

        @Override
        public String getMmActivityId() {
            return mmActivityId;
        }

        @Override
        public YVideo.Builder featuredArtistList(List<String> featuredArtistList) {
            this.featuredArtistList = featuredArtistList;
            return this;
        }

        @Override
        public YVideo.Builder directorList(List<String> directorList) {
            this.directorList = directorList;
            return this;
        }

        @Override
        public YVideo.Builder mainArtistList(List<String> mainArtistList) {
            this.mainArtistList = mainArtistList;
            return this;
        }

        @Override
        public YVideo.Builder labelList(List<String> labelList) {
            this.labelList = labelList;
            return this;
        }

        @Override
        public YVideo.Builder showName(String showName) {
            this.showName = showName;
            return this;
        }

        @Override
        public YVideo.Builder lmsId(String lmsId) {
            this.lmsId = lmsId;
            return this;
        }

        @Override
        public YVideo.Builder providerId(String providerId) {
            this.providerId = providerId;
            return this;
        }

        @Override
        public YVideo.Builder providerName(String providerName) {
            this.providerName = providerName;
            return this;
        }

        @Override
        public YVideo.Builder eventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Unlike the String getters on this builder, this one cannot return null through an int.
         * It therefore throws IllegalStateException when eventType has not been set yet.
         */
        @Override
        public int getEventType() {
            // A null check on the boxed field. Unboxing a null Integer would throw a
            // NullPointerException without this clearer message.
            if (eventType == null) {
                throw new IllegalStateException("Property \"eventType\" has not been set");
            }
            return eventType;
        }

        @Override
        public YVideo.Builder publishTime(String publishTime) {
            this.publishTime = publishTime;
            return this;
        }

        /**
         * Accepts null, and null here just means the property is absent. This differs from the
         * primitive setters, whose values can never be null.
         */
        @Override
        public YVideo.Builder midrollAdoptDur(Long midrollAdoptDur) {
            this.midrollAdoptDur = midrollAdoptDur;
            return this;
        }

        @Override
        public YVideo.Builder spaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        @Override
        public YVideo.Builder videoSessionId(String videoSessionId) {
            this.videoSessionId = videoSessionId;
            return this;
        }

        @Override
        public YVideo.Builder playerSessionId(String playerSessionId) {
            this.playerSessionId = playerSessionId;
            return this;
        }

        @Override
        public YVideo.Builder playlistId(String playlistId) {
            this.playlistId = playlistId;
            return this;
        }

        @Override
        public YVideo.Builder playlistSection(String playlistSection) {
            this.playlistSection = playlistSection;
            return this;
        }

        @Override
        public YVideo.Builder videoReqType(String videoReqType) {
            this.videoReqType = videoReqType;
            return this;
        }

        @Override
        public YVideo.Builder playlistInstrumentation(JsonObject playlistInstrumentation) {
            this.playlistInstrumentation = playlistInstrumentation;
            return this;
        }

        @Override
        public YVideo.Builder vrm(JsonObject vrm) {
            this.vrm = vrm;
            return this;
        }

        @Override
        public YVideo.Builder rcMode(String rcMode) {
            this.rcMode = rcMode;
            return this;
        }

        @Override
        public YVideo.Builder segments(List<MarkerMetadata> segments) {
            this.segments = segments;
            return this;
        }

        @Override
        public YVideo.Builder liveState(String liveState) {
            this.liveState = liveState;
            return this;
        }

        @Override
        public YVideo.Builder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        @Override
        public YVideo.Builder financeTickers(Map<String, Double> financeTickers) {
            this.financeTickers = financeTickers;
            return this;
        }

        @Override
        public YVideo.Builder articleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
            return this;
        }

        @Override
        public YVideo.Builder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public YVideo.Builder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public YVideo.Builder isCastable(boolean isCastable) {
            this.isCastable = isCastable;
            return this;
        }

        @Override
        public YVideo.Builder nielsenBeacons(boolean nielsenBeacons) {
            this.nielsenBeacons = nielsenBeacons;
            return this;
        }

        @Override
        public YVideo.Builder isDrmProtected(boolean isDrmProtected) {
            this.isDrmProtected = isDrmProtected;
            return this;
        }

        /**
         * The float is boxed into aspectRatio, so any value, even NaN or 0.0f, counts as set for
         * autoBuild.
         */
        @Override
        public YVideo.Builder aspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        @Override
        public YVideo.Builder viewCount(long viewCount) {
            this.viewCount = viewCount;
            return this;
        }

        @Override
        public YVideo.Builder isLiveScrubbingAllowed(boolean isLiveScrubbingAllowed) {
            this.isLiveScrubbingAllowed = isLiveScrubbingAllowed;
            return this;
        }

        @Override
        public YVideo.Builder eventStart(long eventStart) {
            this.eventStart = eventStart;
            return this;
        }

        @Override
        public YVideo.Builder eventEnd(long eventEnd) {
            this.eventEnd = eventEnd;
            return this;
        }

        @Override
        public YVideo.Builder drmType(String drmType) {
            this.drmType = drmType;
            return this;
        }

        @Override
        public YVideo.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
            this.videoSegmentTitlesMap = videoSegmentTitlesMap;
            return this;
        }

        @Override
        public YVideo.Builder liveLabel(String liveLabel) {
            this.liveLabel = liveLabel;
            return this;
        }

        @Override
        public YVideo.Builder syncPointSec(long syncPointSec) {
            this.syncPointSec = syncPointSec;
            return this;
        }

        @Override
        public YVideo.Builder wifiAllowed(boolean wifiAllowed) {
            this.wifiAllowed = wifiAllowed;
            return this;
        }

        /**
         * Rejects null at once, like networkHeaders. An empty list is accepted and counts as set.
         */
        @Override
        public YVideo.Builder cues(List<Cue> cues) {
            if (cues == null) {
                throw new NullPointerException("Null cues");
            }
            this.cues = cues;
            return this;
        }

        /**
         * Checks the required properties in a fixed order and collects the names of the missing
         * ones. If any are missing, it throws a single exception naming all of them. Otherwise it
         * unboxes the stored primitives and hands every value to AutoValue_YVideo. The built
         * object shares the builder's list and map references, so later changes to those
         * collections show up in it.
         */
        @Override
        public YVideo autoBuild() {
            // Each missing property appends a space followed by its name. For example, if width
            // and cues are unset, this ends as " width cues" and the message reads "Missing
            // required properties: width cues".
            String missing = "";
            // Checked again even though the setter rejects null, because the public field may have
            // been left unset or assigned null directly.
            if (this.networkHeaders == null) {
                missing += " networkHeaders";
            }
            if (this.duration == null) {
                missing += " duration";
            }
            if (this.eventType == null) {
                missing += " eventType";
            }
            if (this.width == null) {
                missing += " width";
            }
            if (this.height == null) {
                missing += " height";
            }
            if (this.isCastable == null) {
                missing += " isCastable";
            }
            if (this.nielsenBeacons == null) {
                missing += " nielsenBeacons";
            }
            if (this.isDrmProtected == null) {
                missing += " isDrmProtected";
            }
            if (this.aspectRatio == null) {
                missing += " aspectRatio";
            }
            if (this.viewCount == null) {
                missing += " viewCount";
            }
            if (this.isLiveScrubbingAllowed == null) {
                missing += " isLiveScrubbingAllowed";
            }
            if (this.eventStart == null) {
                missing += " eventStart";
            }
            if (this.eventEnd == null) {
                missing += " eventEnd";
            }
            if (this.syncPointSec == null) {
                missing += " syncPointSec";
            }
            if (this.wifiAllowed == null) {
                missing += " wifiAllowed";
            }
            // The last required check. Together with networkHeaders, it is one of only two
            // reference properties that must be present.
            if (this.cues == null) {
                missing += " cues";
            }
            // Fails only when at least one required property is unset. Optional String, List, Map
            // and JsonObject properties are never checked and may reach the object as null.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every boxed primitive is non-null by this point, so unboxing during argument passing
            // cannot throw. The constructor's own null checks on networkHeaders and cues will also
            // pass.
            return new AutoValue_YVideo(
                    this.statusCode,
                    this.networkHeaders,
                    this.statusMessage,
                    this.title,
                    this.roomId,
                    this.description,
                    this.streamingUrl,
                    this.cdn,
                    this.thumbnailUrl,
                    this.duration,
                    this.id,
                    this.isrc,
                    this.mmActivityId,
                    this.featuredArtistList,
                    this.directorList,
                    this.mainArtistList,
                    this.labelList,
                    this.showName,
                    this.lmsId,
                    this.providerId,
                    this.providerName,
                    this.eventType,
                    this.publishTime,
                    this.midrollAdoptDur,
                    this.spaceId,
                    this.videoSessionId,
                    this.playerSessionId,
                    this.playlistId,
                    this.playlistSection,
                    this.videoReqType,
                    this.playlistInstrumentation,
                    this.vrm,
                    this.rcMode,
                    this.segments,
                    this.liveState,
                    this.tags,
                    this.financeTickers,
                    this.articleUrl,
                    this.width,
                    this.height,
                    this.isCastable,
                    this.nielsenBeacons,
                    this.isDrmProtected,
                    this.aspectRatio,
                    this.viewCount,
                    this.isLiveScrubbingAllowed,
                    this.eventStart,
                    this.eventEnd,
                    this.drmType,
                    this.videoSegmentTitlesMap,
                    this.liveLabel,
                    this.syncPointSec,
                    this.wifiAllowed,
                    this.cues);
        }
    }

}
