/*
 * Holds one media item's metadata as public final fields, with value-based equals, hashCode and
 * toString over all twenty-one of them, plus a mutable Builder that collects values and produces a
 * SapiMetaData. toBuilder copies every field of an existing instance into a new Builder, so a
 * caller can change a few values and build again. Only duration, syncPointSec and viewCount must
 * be set before build; every other property may stay null. Lists and the map are held by reference
 * in both the Builder and the built value, so later changes to a passed collection show through in
 * each of them.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;
import java.util.Map;

/**
 * Abstract, so it is only instantiated through a concrete subclass; it supplies the storage and
 * the SapiMetaData accessors, and each field is set exactly once, in the constructor.
 */
public abstract class $AutoValue_SapiMetaData extends SapiMetaData {

    public final String posterUrl;
    public final String title;
    public final String description;
    /**
     * Primitive float, so it can never be null here; equals and hashCode compare it by its bit
     * pattern rather than with ==.
     */
    public final float duration;
    /**
     * Primitive long, folded to 32 bits in hashCode by XORing its high and low halves.
     */
    public final long syncPointSec;
    public final String articleUrl;
    public final String thumbnailUrl;
    public final String showName;
    public final String publishTime;
    public final String providerName;
    public final String liveLabel;
    public final String providerId;
    public final List<String> featuredArtistList;
    public final List<String> directorList;
    public final List<String> mainArtistList;
    public final List<String> labelList;
    public final List<Cue> cues;
    public final List<String> videoTypes;
    public final String genre;
    /**
     * Stored and compared as a whole map, so two instances match only when both maps hold the same
     * key and value pairs.
     */
    public final Map<String, String> videoSegmentTitlesMap;
    /**
     * Primitive long like syncPointSec, so a missing value cannot be represented here; the
     * Builder's null check is what enforces that it was supplied.
     */
    public final long viewCount;

    /**
     * Stores every argument as given, with no null checks and no copies; all reference properties
     * may be null, while the three primitives always carry a value, which is why only they are
     * checked in Builder.build().
     */
    public $AutoValue_SapiMetaData(
            final String posterUrl,
            final String title,
            final String description,
            final float duration,
            final long syncPointSec,
            final String articleUrl,
            final String thumbnailUrl,
            final String showName,
            final String publishTime,
            final String providerName,
            final String liveLabel,
            final String providerId,
            final List<String> featuredArtistList,
            final List<String> directorList,
            final List<String> mainArtistList,
            final List<String> labelList,
            final List<Cue> cues,
            final List<String> videoTypes,
            final String genre,
            final Map<String, String> videoSegmentTitlesMap,
            final long viewCount) {
        this.posterUrl = posterUrl;
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.syncPointSec = syncPointSec;
        this.articleUrl = articleUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.showName = showName;
        this.publishTime = publishTime;
        this.providerName = providerName;
        this.liveLabel = liveLabel;
        this.providerId = providerId;
        this.featuredArtistList = featuredArtistList;
        this.directorList = directorList;
        this.mainArtistList = mainArtistList;
        this.labelList = labelList;
        this.cues = cues;
        this.videoTypes = videoTypes;
        this.genre = genre;
        this.videoSegmentTitlesMap = videoSegmentTitlesMap;
        this.viewCount = viewCount;
    }

    /**
     * Accepts any SapiMetaData, not only this class, and reads the other side through its getters,
     * so two different implementations holding the same values compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SapiMetaData) {
            SapiMetaData that = (SapiMetaData) o;
            // Each reference property matches when both sides are null or equals() holds, so list
            // order matters; duration uses Float.floatToIntBits, making NaN equal to NaN while
            // 0.0f and -0.0f differ, in step with hashCode.
            return (this.posterUrl == null ? that.getPosterUrl() == null : this.posterUrl.equals(that.getPosterUrl()))
                    && (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
                    && (this.description == null ? that.getDescription() == null : this.description.equals(that.getDescription()))
                    && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
                    && this.syncPointSec == that.getSyncPointSec()
                    && (this.articleUrl == null ? that.getArticleUrl() == null : this.articleUrl.equals(that.getArticleUrl()))
                    && (this.thumbnailUrl == null ? that.getThumbnailUrl() == null : this.thumbnailUrl.equals(that.getThumbnailUrl()))
                    && (this.showName == null ? that.getShowName() == null : this.showName.equals(that.getShowName()))
                    && (this.publishTime == null ? that.getPublishTime() == null : this.publishTime.equals(that.getPublishTime()))
                    && (this.providerName == null ? that.getProviderName() == null : this.providerName.equals(that.getProviderName()))
                    && (this.liveLabel == null ? that.getLiveLabel() == null : this.liveLabel.equals(that.getLiveLabel()))
                    && (this.providerId == null ? that.getProviderId() == null : this.providerId.equals(that.getProviderId()))
                    && (this.featuredArtistList == null ? that.getFeaturedArtistList() == null : this.featuredArtistList.equals(that.getFeaturedArtistList()))
                    && (this.directorList == null ? that.getDirectorList() == null : this.directorList.equals(that.getDirectorList()))
                    && (this.mainArtistList == null ? that.getMainArtistList() == null : this.mainArtistList.equals(that.getMainArtistList()))
                    && (this.labelList == null ? that.getLabelList() == null : this.labelList.equals(that.getLabelList()))
                    && (this.cues == null ? that.getCues() == null : this.cues.equals(that.getCues()))
                    && (this.videoTypes == null ? that.getVideoTypes() == null : this.videoTypes.equals(that.getVideoTypes()))
                    && (this.genre == null ? that.getGenre() == null : this.genre.equals(that.getGenre()))
                    && (this.videoSegmentTitlesMap == null ? that.getVideoSegmentTitlesMap() == null : this.videoSegmentTitlesMap.equals(that.getVideoSegmentTitlesMap()))
                    && this.viewCount == that.getViewCount();
        }
        // Anything that is not a SapiMetaData, null included, is unequal.
        return false;
    }

    /**
     * Each getter returns the stored field directly, with no copy, so a returned list or map is
     * the same object this instance holds.
     */
    @Override
    public String getArticleUrl() {
        return articleUrl;
    }

    @Override
    public List<Cue> getCues() {
        return cues;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<String> getDirectorList() {
        return directorList;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public List<String> getFeaturedArtistList() {
        return featuredArtistList;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    @Override
    public List<String> getLabelList() {
        return labelList;
    }

    @Override
    public String getLiveLabel() {
        return liveLabel;
    }

    @Override
    public List<String> getMainArtistList() {
        return mainArtistList;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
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
    public String getPublishTime() {
        return publishTime;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public long getSyncPointSec() {
        return syncPointSec;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Map<String, String> getVideoSegmentTitlesMap() {
        return videoSegmentTitlesMap;
    }

    @Override
    public List<String> getVideoTypes() {
        return videoTypes;
    }

    @Override
    public long getViewCount() {
        return viewCount;
    }

    /**
     * Folds the fields in declaration order: multiply the running value by 1000003, then XOR in
     * the field's hash, using 0 for null; int overflow wraps silently. With posterUrl null, the
     * first round gives 1 * 1000003 ^ 0 = 1000003. The field order here must stay matched to
     * equals so that equal instances always hash equally.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        // Uses the same bit pattern that equals compares, so values that equals treats as equal
        // also hash equally.
        h ^= Float.floatToIntBits(duration);
        h *= 1000003;
        // Reduces the long to an int by XORing its high 32 bits onto its low 32 bits; for
        // syncPointSec = 5 that gives 0 ^ 5 = 5, and for -1 it gives 0xFFFFFFFF00000000, which
        // truncates to 0.
        h ^= (int) ((syncPointSec >>> 32) ^ syncPointSec);
        h *= 1000003;
        h ^= (articleUrl == null) ? 0 : articleUrl.hashCode();
        h *= 1000003;
        h ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
        h *= 1000003;
        h ^= (showName == null) ? 0 : showName.hashCode();
        h *= 1000003;
        h ^= (publishTime == null) ? 0 : publishTime.hashCode();
        h *= 1000003;
        h ^= (providerName == null) ? 0 : providerName.hashCode();
        h *= 1000003;
        h ^= (liveLabel == null) ? 0 : liveLabel.hashCode();
        h *= 1000003;
        h ^= (providerId == null) ? 0 : providerId.hashCode();
        h *= 1000003;
        h ^= (featuredArtistList == null) ? 0 : featuredArtistList.hashCode();
        h *= 1000003;
        h ^= (directorList == null) ? 0 : directorList.hashCode();
        h *= 1000003;
        h ^= (mainArtistList == null) ? 0 : mainArtistList.hashCode();
        h *= 1000003;
        h ^= (labelList == null) ? 0 : labelList.hashCode();
        h *= 1000003;
        h ^= (cues == null) ? 0 : cues.hashCode();
        h *= 1000003;
        h ^= (videoTypes == null) ? 0 : videoTypes.hashCode();
        h *= 1000003;
        h ^= (genre == null) ? 0 : genre.hashCode();
        h *= 1000003;
        h ^= (videoSegmentTitlesMap == null) ? 0 : videoSegmentTitlesMap.hashCode();
        h *= 1000003;
        h ^= (int) ((viewCount >>> 32) ^ viewCount);
        return h;
    }

    /**
     * The new Builder is pre-filled from this instance, so all three required properties are
     * already set and build() succeeds without any further setter calls.
     */
    @Override
    public SapiMetaData.Builder toBuilder() {
        return new $AutoValue_SapiMetaData.Builder(this);
    }

    /**
     * Lists every property in declaration order; a null prints as "null", and the lists and the
     * map print through their own toString.
     */
    @Override
    public String toString() {
        return "SapiMetaData{"
                + "posterUrl=" + posterUrl + ", "
                + "title=" + title + ", "
                + "description=" + description + ", "
                + "duration=" + duration + ", "
                + "syncPointSec=" + syncPointSec + ", "
                + "articleUrl=" + articleUrl + ", "
                + "thumbnailUrl=" + thumbnailUrl + ", "
                + "showName=" + showName + ", "
                + "publishTime=" + publishTime + ", "
                + "providerName=" + providerName + ", "
                + "liveLabel=" + liveLabel + ", "
                + "providerId=" + providerId + ", "
                + "featuredArtistList=" + featuredArtistList + ", "
                + "directorList=" + directorList + ", "
                + "mainArtistList=" + mainArtistList + ", "
                + "labelList=" + labelList + ", "
                + "cues=" + cues + ", "
                + "videoTypes=" + videoTypes + ", "
                + "genre=" + genre + ", "
                + "videoSegmentTitlesMap=" + videoSegmentTitlesMap + ", "
                + "viewCount=" + viewCount
                + "}";
    }

    /**
     * Holds every property in a public mutable field; the three required primitives are boxed as
     * Float and Long so that null can mean "not yet set", which build() checks.
     */
    public static final class Builder
            extends SapiMetaData.Builder {
        public String posterUrl;
        public String title;
        public String description;
        public Float duration;
        public Long syncPointSec;
        public String articleUrl;
        public String thumbnailUrl;
        public String showName;
        public String publishTime;
        public String providerName;
        public String liveLabel;
        public String providerId;
        public List<String> featuredArtistList;
        public List<String> directorList;
        public List<String> mainArtistList;
        public List<String> labelList;
        public List<Cue> cues;
        public List<String> videoTypes;
        public String genre;
        public Map<String, String> videoSegmentTitlesMap;
        public Long viewCount;

        /**
         * Starts with every field null, so build() throws until duration, syncPointSec and
         * viewCount have each been set.
         */
        public Builder() {
        }

        /**
         * Copies through the getters of any SapiMetaData, autoboxing the three primitives so they
         * count as set; lists and the map are shared rather than copied, and a null source throws
         * NullPointerException at the first getter call.
         */
        public Builder(SapiMetaData source) {
            this.posterUrl = source.getPosterUrl();
            this.title = source.getTitle();
            this.description = source.getDescription();
            this.duration = source.getDuration();
            this.syncPointSec = source.getSyncPointSec();
            this.articleUrl = source.getArticleUrl();
            this.thumbnailUrl = source.getThumbnailUrl();
            this.showName = source.getShowName();
            this.publishTime = source.getPublishTime();
            this.providerName = source.getProviderName();
            this.liveLabel = source.getLiveLabel();
            this.providerId = source.getProviderId();
            this.featuredArtistList = source.getFeaturedArtistList();
            this.directorList = source.getDirectorList();
            this.mainArtistList = source.getMainArtistList();
            this.labelList = source.getLabelList();
            this.cues = source.getCues();
            this.videoTypes = source.getVideoTypes();
            this.genre = source.getGenre();
            this.videoSegmentTitlesMap = source.getVideoSegmentTitlesMap();
            this.viewCount = source.getViewCount();
        }

        /**
         * Each setter stores its argument and returns this for chaining; a later call overwrites
         * an earlier one, and null is accepted for every reference property.
         */
        @Override
        public SapiMetaData.Builder posterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
            return this;
        }

        @Override
        public SapiMetaData.Builder title(String title) {
            this.title = title;
            return this;
        }

        @Override
        public SapiMetaData.Builder description(String description) {
            this.description = description;
            return this;
        }

        /**
         * Autoboxes the float, so once duration has been set through this setter it can no longer
         * return to the unset null state.
         */
        @Override
        public SapiMetaData.Builder duration(float duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Like duration, the boxed value marks syncPointSec as supplied for build().
         */
        @Override
        public SapiMetaData.Builder syncPointSec(long syncPointSec) {
            this.syncPointSec = syncPointSec;
            return this;
        }

        @Override
        public SapiMetaData.Builder articleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
            return this;
        }

        @Override
        public SapiMetaData.Builder thumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        @Override
        public SapiMetaData.Builder showName(String showName) {
            this.showName = showName;
            return this;
        }

        @Override
        public SapiMetaData.Builder publishTime(String publishTime) {
            this.publishTime = publishTime;
            return this;
        }

        @Override
        public SapiMetaData.Builder providerName(String providerName) {
            this.providerName = providerName;
            return this;
        }

        @Override
        public SapiMetaData.Builder liveLabel(String liveLabel) {
            this.liveLabel = liveLabel;
            return this;
        }

        @Override
        public SapiMetaData.Builder providerId(String providerId) {
            this.providerId = providerId;
            return this;
        }

        @Override
        public SapiMetaData.Builder featuredArtistList(List<String> featuredArtistList) {
            this.featuredArtistList = featuredArtistList;
            return this;
        }

        @Override
        public SapiMetaData.Builder directorList(List<String> directorList) {
            this.directorList = directorList;
            return this;
        }

        @Override
        public SapiMetaData.Builder mainArtistList(List<String> mainArtistList) {
            this.mainArtistList = mainArtistList;
            return this;
        }

        @Override
        public SapiMetaData.Builder labelList(List<String> labelList) {
            this.labelList = labelList;
            return this;
        }

        @Override
        public SapiMetaData.Builder cues(List<Cue> cues) {
            this.cues = cues;
            return this;
        }

        @Override
        public SapiMetaData.Builder videoTypes(List<String> videoTypes) {
            this.videoTypes = videoTypes;
            return this;
        }

        @Override
        public SapiMetaData.Builder genre(String genre) {
            this.genre = genre;
            return this;
        }

        @Override
        public SapiMetaData.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
            this.videoSegmentTitlesMap = videoSegmentTitlesMap;
            return this;
        }

        /**
         * Setting viewCount, even to 0, satisfies the last of the three required-property checks
         * in build().
         */
        @Override
        public SapiMetaData.Builder viewCount(long viewCount) {
            this.viewCount = viewCount;
            return this;
        }

        /**
         * Collects the name of every unset required property before throwing, so a single
         * exception reports all of them; with only duration set, the message reads "Missing
         * required properties: syncPointSec viewCount".
         */
        @Override
        public SapiMetaData build() {
            String missing = "";
            if (this.duration == null) {
                missing += " duration";
            }
            if (this.syncPointSec == null) {
                missing += " syncPointSec";
            }
            if (this.viewCount == null) {
                missing += " viewCount";
            }
            // An empty string means none of the three checks added a name.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxes the three required values and passes every reference as is; the Builder
            // stays usable afterwards, and building again yields a new instance that shares the
            // same collections.
            return new AutoValue_SapiMetaData(
                    this.posterUrl,
                    this.title,
                    this.description,
                    this.duration,
                    this.syncPointSec,
                    this.articleUrl,
                    this.thumbnailUrl,
                    this.showName,
                    this.publishTime,
                    this.providerName,
                    this.liveLabel,
                    this.providerId,
                    this.featuredArtistList,
                    this.directorList,
                    this.mainArtistList,
                    this.labelList,
                    this.cues,
                    this.videoTypes,
                    this.genre,
                    this.videoSegmentTitlesMap,
                    this.viewCount);
        }
    }

}
