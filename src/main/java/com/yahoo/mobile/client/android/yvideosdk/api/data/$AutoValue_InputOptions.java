/*
 * Holds one immutable set of video player input options, plus a mutable Builder that assembles it.
 * Callers set values on the Builder through chained setters. autoBuild then checks that every
 * required value is present and passes all values to a new AutoValue_InputOptions. The constructor
 * rejects null for the five required reference values, while the other references may be null.
 * equals and hashCode both cover all 25 values in the same order. toBuilder starts a Builder
 * pre-filled from an existing instance, so one value can be changed without setting the rest
 * again.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;

import java.util.List;
import java.util.Map;

/**
 * Abstract, so instances come only from a subclass. Every value sits both in a public final field
 * and behind its getter.
 */
public abstract class $AutoValue_InputOptions extends com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions {

    /**
     * Each field is assigned once, in the constructor. Maps and lists are kept as the very objects
     * passed in, so later changes to them by whoever holds them show through the getters and
     * change the results of equals and hashCode.
     */
    public final String adDebug;
    public final String channelAlias;
    public final String channelId;
    public final boolean continuousPlayEnabled;
    public final Map<String, String> customOptions;
    public final String experienceName;
    public final String experienceType;
    public final ImageView.ScaleType imageScaleType;
    public final InstrumentationParams instrumentationParamOptions;
    public final boolean isVertical;
    public final String lightboxVideosMode;
    public final Location location;
    public final int mimeType;
    public final Map<String, String> networkHeaders;
    public final String posterUrl;
    public final int rawImageScaleType;
    public final int rawVideoScaleType;
    public final boolean repeatMode;
    public final List<YVideoMetadata> videoMetadataList;
    public final ImageView.ScaleType videoScaleType;
    public final Map<String, String> videoSegmentTitlesMap;
    public final String videoUUid;
    public final List<String> videoUUidList;
    public final String videoUrl;
    public final float aspectRatio;

    /**
     * A null networkHeaders, experienceName, experienceType, lightboxVideosMode or customOptions
     * throws NullPointerException naming that value. The checks run in parameter order, so if
     * several are null, the first one in that order is the one reported.
     */
    public $AutoValue_InputOptions(
            Map<String, String> networkHeaders,
            ImageView.ScaleType videoScaleType,
            ImageView.ScaleType imageScaleType,
            int rawVideoScaleType,
            int rawImageScaleType,
            String videoUUid,
            String experienceName,
            String experienceType,
            String videoUrl,
            String posterUrl,
            Location location,
            int mimeType,
            String channelId,
            String channelAlias,
            List<String> videoUUidList,
            List<YVideoMetadata> videoMetadataList,
            String lightboxVideosMode,
            boolean repeatMode,
            Map<String, String> videoSegmentTitlesMap,
            boolean isVertical,
            boolean continuousPlayEnabled,
            String adDebug,
            float aspectRatio,
            Map<String, String> customOptions,
            InstrumentationParams instrumentationParamOptions) {
        if (networkHeaders == null) {
            throw new NullPointerException("Null networkHeaders");
        }
        this.networkHeaders = networkHeaders;
        this.videoScaleType = videoScaleType;
        this.imageScaleType = imageScaleType;
        this.rawVideoScaleType = rawVideoScaleType;
        this.rawImageScaleType = rawImageScaleType;
        this.videoUUid = videoUUid;
        if (experienceName == null) {
            throw new NullPointerException("Null experienceName");
        }
        this.experienceName = experienceName;
        if (experienceType == null) {
            throw new NullPointerException("Null experienceType");
        }
        this.experienceType = experienceType;
        this.videoUrl = videoUrl;
        this.posterUrl = posterUrl;
        this.location = location;
        this.mimeType = mimeType;
        this.channelId = channelId;
        this.channelAlias = channelAlias;
        this.videoUUidList = videoUUidList;
        this.videoMetadataList = videoMetadataList;
        if (lightboxVideosMode == null) {
            throw new NullPointerException("Null lightboxVideosMode");
        }
        this.lightboxVideosMode = lightboxVideosMode;
        this.repeatMode = repeatMode;
        this.videoSegmentTitlesMap = videoSegmentTitlesMap;
        this.isVertical = isVertical;
        this.continuousPlayEnabled = continuousPlayEnabled;
        this.adDebug = adDebug;
        this.aspectRatio = aspectRatio;
        if (customOptions == null) {
            throw new NullPointerException("Null customOptions");
        }
        this.customOptions = customOptions;
        this.instrumentationParamOptions = instrumentationParamOptions;
    }

    /**
     * Each getter below returns its field as stored, so a collection getter hands out the same
     * object that was passed in.
     */
    @Override
    public String getAdDebug() {
        return adDebug;
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public String getChannelAlias() {
        return channelAlias;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public Map<String, String> getCustomOptions() {
        return customOptions;
    }

    @Override
    public String getExperienceName() {
        return experienceName;
    }

    @Override
    public String getExperienceType() {
        return experienceType;
    }

    @Override
    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    @Override
    public InstrumentationParams getInstrumentationParamOptions() {
        return instrumentationParamOptions;
    }

    @Override
    public boolean getIsVertical() {
        return isVertical;
    }

    @Override
    public String getLightboxVideosMode() {
        return lightboxVideosMode;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getMimeType() {
        return mimeType;
    }

    @Override
    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public int getRawImageScaleType() {
        return rawImageScaleType;
    }

    @Override
    public int getRawVideoScaleType() {
        return rawVideoScaleType;
    }

    @Override
    public boolean getRepeatMode() {
        return repeatMode;
    }

    @Override
    public List<YVideoMetadata> getVideoMetadataList() {
        return videoMetadataList;
    }

    @Override
    public ImageView.ScaleType getVideoScaleType() {
        return videoScaleType;
    }

    @Override
    public Map<String, String> getVideoSegmentTitlesMap() {
        return videoSegmentTitlesMap;
    }

    @Override
    public String getVideoUUid() {
        return videoUUid;
    }

    @Override
    public List<String> getVideoUUidList() {
        return videoUUidList;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public boolean isContinuousPlayEnabled() {
        return continuousPlayEnabled;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * a.equals(b) decides. It is used for every value that may be null.
     */
    private boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Folds the values in the same order that equals compares them. Before each value, h is
        // multiplied by 1000003; then it is XORed with that value's hash, using 0 for null. int
        // overflow wraps silently. Example: h starts at 1 and becomes 1000003, and an empty
        // networkHeaders map hashes to 0, so h stays 1000003 after the first XOR.
        int h = 1;
        h *= 1000003;
        // networkHeaders, experienceName, experienceType, lightboxVideosMode and customOptions are
        // hashed without a null test, because the constructor has already refused null for them.
        h ^= networkHeaders.hashCode();
        h *= 1000003;
        h ^= videoScaleType == null ? 0 : videoScaleType.hashCode();
        h *= 1000003;
        h ^= imageScaleType == null ? 0 : imageScaleType.hashCode();
        h *= 1000003;
        // int values are XORed in directly and serve as their own hash.
        h ^= rawVideoScaleType;
        h *= 1000003;
        h ^= rawImageScaleType;
        h *= 1000003;
        h ^= videoUUid == null ? 0 : videoUUid.hashCode();
        h *= 1000003;
        h ^= experienceName.hashCode();
        h *= 1000003;
        h ^= experienceType.hashCode();
        h *= 1000003;
        h ^= videoUrl == null ? 0 : videoUrl.hashCode();
        h *= 1000003;
        h ^= posterUrl == null ? 0 : posterUrl.hashCode();
        h *= 1000003;
        h ^= location == null ? 0 : location.hashCode();
        h *= 1000003;
        h ^= mimeType;
        h *= 1000003;
        h ^= channelId == null ? 0 : channelId.hashCode();
        h *= 1000003;
        h ^= channelAlias == null ? 0 : channelAlias.hashCode();
        h *= 1000003;
        h ^= videoUUidList == null ? 0 : videoUUidList.hashCode();
        h *= 1000003;
        h ^= videoMetadataList == null ? 0 : videoMetadataList.hashCode();
        h *= 1000003;
        h ^= lightboxVideosMode.hashCode();
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // returns.
        h ^= repeatMode ? 1231 : 1237;
        h *= 1000003;
        h ^= videoSegmentTitlesMap == null ? 0 : videoSegmentTitlesMap.hashCode();
        h *= 1000003;
        h ^= isVertical ? 1231 : 1237;
        h *= 1000003;
        h ^= continuousPlayEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= adDebug == null ? 0 : adDebug.hashCode();
        h *= 1000003;
        // floatToIntBits gives the float's bit pattern, the same comparison equals uses, so equal
        // objects hash equally. Every NaN maps to one pattern, and 0.0f differs from -0.0f.
        h ^= Float.floatToIntBits(aspectRatio);
        h *= 1000003;
        h ^= customOptions.hashCode();
        h *= 1000003;
        h ^= instrumentationParamOptions == null ? 0 : instrumentationParamOptions.hashCode();
        return h;
    }

    /**
     * Compares the specified object with this object and returns true if they are equal. The
     * object must be an instance of {@link InputOptions}. Two objects are
     * equal if they have all the same properties.
     */
    @Override
    public boolean equals(Object o) {
        // Reads the other object only through InputOptions getters, so any InputOptions subclass
        // holding matching values compares equal. The && chain stops at the first value that
        // differs. Required values call equals directly because they are non-null on this side;
        // optional ones go through eq. aspectRatio compares by bit pattern, so two NaN ratios are
        // equal but 0.0f and -0.0f are not.
        return
            (o == this) ||
            ((o instanceof InputOptions) &&
                networkHeaders.equals(((InputOptions) o).getNetworkHeaders()) &&
                eq(videoScaleType, ((InputOptions) o).getVideoScaleType()) &&
                eq(imageScaleType, ((InputOptions) o).getImageScaleType()) &&
                rawVideoScaleType == ((InputOptions) o).getRawVideoScaleType() &&
                rawImageScaleType == ((InputOptions) o).getRawImageScaleType() &&
                eq(videoUUid, ((InputOptions) o).getVideoUUid()) &&
                experienceName.equals(((InputOptions) o).getExperienceName()) &&
                experienceType.equals(((InputOptions) o).getExperienceType()) &&
                eq(videoUrl, ((InputOptions) o).getVideoUrl()) &&
                eq(posterUrl, ((InputOptions) o).getPosterUrl()) &&
                eq(location, ((InputOptions) o).getLocation()) &&
                mimeType == ((InputOptions) o).getMimeType() &&
                eq(channelId, ((InputOptions) o).getChannelId()) &&
                eq(channelAlias, ((InputOptions) o).getChannelAlias()) &&
                eq(videoUUidList, ((InputOptions) o).getVideoUUidList()) &&
                eq(videoMetadataList, ((InputOptions) o).getVideoMetadataList()) &&
                lightboxVideosMode.equals(((InputOptions) o).getLightboxVideosMode()) &&
                repeatMode == ((InputOptions) o).getRepeatMode() &&
                eq(videoSegmentTitlesMap, ((InputOptions) o).getVideoSegmentTitlesMap()) &&
                isVertical == ((InputOptions) o).getIsVertical() &&
                continuousPlayEnabled == ((InputOptions) o).isContinuousPlayEnabled() &&
                eq(adDebug, ((InputOptions) o).getAdDebug()) &&
                Float.floatToIntBits(aspectRatio) == Float.floatToIntBits(((InputOptions) o).getAspectRatio()) &&
                customOptions.equals(((InputOptions) o).getCustomOptions()) &&
                eq(instrumentationParamOptions, ((InputOptions) o).getInstrumentationParamOptions()));
    }

    /**
     * Returns a Builder pre-filled with this instance's values. Changing that builder leaves this
     * instance untouched, though both refer to the same map and list objects.
     */
    @Override
    public InputOptions.Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Mutable with no locking. autoBuild does not clear the builder's state, so calling it again
     * builds another instance with the same values.
     */
    public static final class Builder extends InputOptions.Builder {

        /**
         * Values backed by primitives are kept boxed (Boolean, Integer, Float) so that null can
         * mean "never set". autoBuild relies on this to spot required primitives that were
         * skipped.
         */
        public String adDebug;
        public String channelAlias;
        public String channelId;
        public Boolean continuousPlayEnabled;
        public Map<String, String> customOptions;
        public String experienceName;
        public String experienceType;
        public ImageView.ScaleType imageScaleType;
        public InstrumentationParams instrumentationParamOptions;
        public Boolean isVertical;
        public String lightboxVideosMode;
        public Location location;
        public Integer mimeType;
        public Map<String, String> networkHeaders;
        public String posterUrl;
        public Integer rawImageScaleType;
        public Integer rawVideoScaleType;
        public Boolean repeatMode;
        public List<YVideoMetadata> videoMetadataList;
        public ImageView.ScaleType videoScaleType;
        public Map<String, String> videoSegmentTitlesMap;
        public String videoUUid;
        public List<String> videoUUidList;
        public String videoUrl;
        public Float aspectRatio;

        /**
         * Starts with every value null, so all twelve required values count as missing until set.
         */
        public Builder() {
        }

        /**
         * Copies each value through the source's getters. Primitives are boxed on the way in, so
         * all seven primitive-backed values count as set even when they hold 0 or false. Maps and
         * lists are copied as references, not duplicated. A source built through this class's
         * constructor has non-null required values, so autoBuild on an unchanged copy succeeds.
         */
        public Builder(InputOptions source) {
            this.networkHeaders = source.getNetworkHeaders();
            this.videoScaleType = source.getVideoScaleType();
            this.imageScaleType = source.getImageScaleType();
            this.rawVideoScaleType = source.getRawVideoScaleType();
            this.rawImageScaleType = source.getRawImageScaleType();
            this.videoUUid = source.getVideoUUid();
            this.experienceName = source.getExperienceName();
            this.experienceType = source.getExperienceType();
            this.videoUrl = source.getVideoUrl();
            this.posterUrl = source.getPosterUrl();
            this.location = source.getLocation();
            this.mimeType = source.getMimeType();
            this.channelId = source.getChannelId();
            this.channelAlias = source.getChannelAlias();
            this.videoUUidList = source.getVideoUUidList();
            this.videoMetadataList = source.getVideoMetadataList();
            this.lightboxVideosMode = source.getLightboxVideosMode();
            this.repeatMode = source.getRepeatMode();
            this.videoSegmentTitlesMap = source.getVideoSegmentTitlesMap();
            this.isVertical = source.getIsVertical();
            this.continuousPlayEnabled = source.isContinuousPlayEnabled();
            this.adDebug = source.getAdDebug();
            this.aspectRatio = source.getAspectRatio();
            this.customOptions = source.getCustomOptions();
            this.instrumentationParamOptions = source.getInstrumentationParamOptions();
        }

        /**
         * Setters store their argument and return this so calls can be chained. This setter, like
         * the others without a null test, accepts null, which leaves an optional value unset.
         */
        @Override
        public InputOptions.Builder adDebug(String adDebug) {
            this.adDebug = adDebug;
            return this;
        }

        /**
         * Boxing the float into the Float field marks aspectRatio as set. NaN or 0 is stored like
         * any other value.
         */
        @Override
        public InputOptions.Builder aspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        /**
         * Checks every required value before building, so one exception lists all the missing
         * ones, not just the first.
         */
        @Override
        public InputOptions autoBuild() {
            // Appends the name of each unset required value, each with a leading space. Example:
            // if only mimeType and aspectRatio were never set, missing becomes " mimeType
            // aspectRatio" and the message reads "Missing required properties: mimeType
            // aspectRatio".
            String missing = "";
            if (this.networkHeaders == null) {
                missing += " networkHeaders";
            }
            if (this.rawVideoScaleType == null) {
                missing += " rawVideoScaleType";
            }
            if (this.rawImageScaleType == null) {
                missing += " rawImageScaleType";
            }
            if (this.experienceName == null) {
                missing += " experienceName";
            }
            if (this.experienceType == null) {
                missing += " experienceType";
            }
            if (this.mimeType == null) {
                missing += " mimeType";
            }
            if (this.lightboxVideosMode == null) {
                missing += " lightboxVideosMode";
            }
            if (this.repeatMode == null) {
                missing += " repeatMode";
            }
            if (this.isVertical == null) {
                missing += " isVertical";
            }
            if (this.continuousPlayEnabled == null) {
                missing += " continuousPlayEnabled";
            }
            if (this.aspectRatio == null) {
                missing += " aspectRatio";
            }
            if (this.customOptions == null) {
                missing += " customOptions";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Passes the values in the same order as this class's constructor. The checks above
            // ensure that none of the boxed Integer, Boolean or Float values handed over here is
            // null.
            return new AutoValue_InputOptions(
                this.networkHeaders,
                this.videoScaleType,
                this.imageScaleType,
                this.rawVideoScaleType,
                this.rawImageScaleType,
                this.videoUUid,
                this.experienceName,
                this.experienceType,
                this.videoUrl,
                this.posterUrl,
                this.location,
                this.mimeType,
                this.channelId,
                this.channelAlias,
                this.videoUUidList,
                this.videoMetadataList,
                this.lightboxVideosMode,
                this.repeatMode,
                this.videoSegmentTitlesMap,
                this.isVertical,
                this.continuousPlayEnabled,
                this.adDebug,
                this.aspectRatio,
                this.customOptions,
                this.instrumentationParamOptions);
        }

        @Override
        public InputOptions.Builder channelAlias(String channelAlias) {
            this.channelAlias = channelAlias;
            return this;
        }

        @Override
        public InputOptions.Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        @Override
        public InputOptions.Builder continuousPlayEnabled(boolean continuousPlayEnabled) {
            this.continuousPlayEnabled = continuousPlayEnabled;
            return this;
        }

        /**
         * This setter and the other null-testing setters (experienceName, experienceType,
         * lightboxVideosMode, networkHeaders) throw NullPointerException at once. A bad value
         * therefore fails at the call that set it rather than later in autoBuild.
         */
        @Override
        public InputOptions.Builder customOptions(Map<String, String> customOptions) {
            if (customOptions == null) {
                throw new NullPointerException("Null customOptions");
            }
            this.customOptions = customOptions;
            return this;
        }

        @Override
        public InputOptions.Builder experienceName(String experienceName) {
            if (experienceName == null) {
                throw new NullPointerException("Null experienceName");
            }
            this.experienceName = experienceName;
            return this;
        }

        @Override
        public InputOptions.Builder experienceType(String experienceType) {
            if (experienceType == null) {
                throw new NullPointerException("Null experienceType");
            }
            this.experienceType = experienceType;
            return this;
        }

        @Override
        public InputOptions.Builder imageScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        @Override
        public InputOptions.Builder instrumentationParamOptions(InstrumentationParams instrumentationParamOptions) {
            this.instrumentationParamOptions = instrumentationParamOptions;
            return this;
        }

        @Override
        public InputOptions.Builder isVertical(boolean isVertical) {
            this.isVertical = isVertical;
            return this;
        }

        @Override
        public InputOptions.Builder lightboxVideosMode(String lightboxVideosMode) {
            if (lightboxVideosMode == null) {
                throw new NullPointerException("Null lightboxVideosMode");
            }
            this.lightboxVideosMode = lightboxVideosMode;
            return this;
        }

        @Override
        public InputOptions.Builder location(Location location) {
            this.location = location;
            return this;
        }

        /**
         * Boxes the int, so any value, including 0 or a negative number, marks mimeType as set,
         * since only null counts as missing.
         */
        @Override
        public InputOptions.Builder mimeType(int mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        @Override
        public InputOptions.Builder networkHeaders(Map<String, String> networkHeaders) {
            if (networkHeaders == null) {
                throw new NullPointerException("Null networkHeaders");
            }
            this.networkHeaders = networkHeaders;
            return this;
        }

        @Override
        public InputOptions.Builder posterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
            return this;
        }

        @Override
        public InputOptions.Builder rawImageScaleType(int rawImageScaleType) {
            this.rawImageScaleType = rawImageScaleType;
            return this;
        }

        @Override
        public InputOptions.Builder rawVideoScaleType(int rawVideoScaleType) {
            this.rawVideoScaleType = rawVideoScaleType;
            return this;
        }

        /**
         * The boolean setters box their argument, so passing false still satisfies autoBuild's
         * required check.
         */
        @Override
        public InputOptions.Builder repeatMode(boolean repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        /**
         * The list is kept as the same object, so later changes to it show in any instance built
         * from this builder.
         */
        @Override
        public InputOptions.Builder videoMetadataList(List<YVideoMetadata> videoMetadataList) {
            this.videoMetadataList = videoMetadataList;
            return this;
        }

        @Override
        public InputOptions.Builder videoScaleType(ImageView.ScaleType videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }

        @Override
        public InputOptions.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
            this.videoSegmentTitlesMap = videoSegmentTitlesMap;
            return this;
        }

        @Override
        public InputOptions.Builder videoUUid(String videoUUid) {
            this.videoUUid = videoUUid;
            return this;
        }

        @Override
        public InputOptions.Builder videoUUidList(List<String> videoUUidList) {
            this.videoUUidList = videoUUidList;
            return this;
        }

        /**
         * videoUrl is optional: autoBuild does not check it, and a null set here is passed through
         * as null.
         */
        @Override
        public InputOptions.Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }
    }

}
