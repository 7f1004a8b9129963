/*
 * Immutable media metadata value, built through an AutoValue-generated builder that gives the
 * numeric fields, the cue list and the segment title map starting values before callers set the
 * rest. The copy methods go through toBuilder, change one property and build a new instance,
 * leaving the receiver unchanged. is360 reads the video type list to tell whether the item carries
 * the 360 type.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class SapiMetaData implements MetaData {

    /**
     * Video type string that is360 looks for in getVideoTypes.
     */
    public static final String TYPE360 = "360";

    @Override
    public abstract String getTitle();

    @Override
    public abstract String getDescription();

    @Override
    public abstract float getDuration();

    @Nullable
    public abstract String getThumbnailUrl();

    @Nullable
    @Override
    public abstract String getPosterUrl();

    @Nullable
    public abstract String getProviderName();

    @Nullable
    public abstract String getProviderId();

    @Nullable
    public abstract List<String> getVideoTypes();

    public abstract Map<String, String> getVideoSegmentTitlesMap();

    @Nullable
    public abstract String getGenre();

    @Nullable
    public abstract String getShowName();

    @Nullable
    public abstract List<String> getMainArtistList();

    @Nullable
    public abstract List<String> getFeaturedArtistList();

    @Nullable
    public abstract List<String> getDirectorList();

    @Nullable
    public abstract List<String> getLabelList();

    @Nullable
    public abstract String getLiveLabel();

    @Nullable
    public abstract String getPublishTime();

    public abstract long getViewCount();

    public abstract long getSyncPointSec();

    @Nullable
    public abstract String getArticleUrl();

    @Nullable
    @Override
    public abstract List<Cue> getCues();

    public static Builder builder() {
        return new $AutoValue_SapiMetaData.Builder()
                .duration(0)
                .viewCount(0)
                .syncPointSec(0)
                .cues(new ArrayList<>())
                .videoSegmentTitlesMap(new HashMap<>());
    }

    public abstract Builder toBuilder();

    /**
     * toBuilder carries every property over, so only the title differs; AutoValue keeps references
     * as given, so the lists and map are shared with this instance.
     */
    public SapiMetaData copyWithTitle(String title) {
        return toBuilder().title(title).build();
    }

    @Override
    public MetaData copyWithCues(List<Cue> cues) {
        return toBuilder().cues(cues).build();
    }

    /**
     * The null check comes first, so a missing list gives false rather than a
     * NullPointerException; for types ["vr", "360"], indexOf returns 1 and the result is true.
     */
    public final boolean is360() {
        return getVideoTypes() != null && getVideoTypes().indexOf(TYPE360) != -1;
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder title(String value);

        public abstract Builder description(String value);

        public abstract Builder duration(float value);

        public abstract Builder thumbnailUrl(String value);

        public abstract Builder posterUrl(String value);

        public abstract Builder providerName(String value);

        public abstract Builder providerId(String value);

        public abstract Builder videoTypes(@Nullable List<String> list);

        public abstract Builder videoSegmentTitlesMap(Map<String, String> map);

        public abstract Builder genre(String value);

        public abstract Builder showName(String value);

        public abstract Builder mainArtistList(List<String> value);

        public abstract Builder featuredArtistList(List<String> value);

        public abstract Builder directorList(List<String> value);

        public abstract Builder labelList(List<String> value);

        public abstract Builder liveLabel(String value);

        public abstract Builder publishTime(String value);

        public abstract Builder viewCount(long value);

        public abstract Builder syncPointSec(long value);

        public abstract Builder articleUrl(String value);

        public abstract Builder cues(List<Cue> value);

        public abstract SapiMetaData build();
    }
}
