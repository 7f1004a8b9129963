/*
 * Lets a media item's metadata travel through Android Parcels. writeToParcel writes 21 fields in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order. It then passes
 * them to the AutoValue_SapiMetaData constructor in the same sequence. Each nullable string is
 * preceded by an int flag, 0 when a string follows and 1 for null; the float duration and the two
 * longs are written bare. Lists go through writeList/readArrayList and the segment-title map
 * through writeMap/readHashMap, using the SapiMetaData class loader.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;
import java.util.Map;

public final class AutoValue_SapiMetaData extends $AutoValue_SapiMetaData {

    public static final Parcelable.Creator<AutoValue_SapiMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiMetaData>() {
        @Override
        public AutoValue_SapiMetaData createFromParcel(Parcel in) {
            // The first three are flagged strings: a flag of 0 means the string follows, and any
            // other value yields null with nothing further read.
            String trans$$POSTER_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$TITLE = in.readInt() == 0 ? in.readString() : null;
            String trans$$DESCRIPTION = in.readInt() == 0 ? in.readString() : null;
            // Duration and sync point carry no flag, so they always come back as plain numbers,
            // read in the same slots as the matching writes.
            float trans$$DURATION = in.readFloat();
            long trans$$SYNC_POINT_SEC = in.readLong();
            String trans$$ARTICLE_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$THUMBNAIL_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$SHOW_NAME = in.readInt() == 0 ? in.readString() : null;
            String trans$$PUBLISH_TIME = in.readInt() == 0 ? in.readString() : null;
            String trans$$PROVIDER_NAME = in.readInt() == 0 ? in.readString() : null;
            String trans$$LIVE_LABEL = in.readInt() == 0 ? in.readString() : null;
            String trans$$PROVIDER_ID = in.readInt() == 0 ? in.readString() : null;
            // Six lists follow in a row: featured artists, directors, main artists, labels, cues
            // and video types. Swapping two of them on either side would put one list's contents
            // in another field.
            List<String> trans$$FEATURED_ARTIST_LIST = in.readArrayList(SapiMetaData.class.getClassLoader());
            List<String> trans$$DIRECTOR_LIST = in.readArrayList(SapiMetaData.class.getClassLoader());
            List<String> trans$$MAIN_ARTIST_LIST = in.readArrayList(SapiMetaData.class.getClassLoader());
            List<String> trans$$LABEL_LIST = in.readArrayList(SapiMetaData.class.getClassLoader());
            // Cue elements are restored with the SapiMetaData class loader, so the Cue type has to
            // be loadable through it.
            List<Cue> trans$$CUES = in.readArrayList(SapiMetaData.class.getClassLoader());
            List<String> trans$$VIDEO_TYPES = in.readArrayList(SapiMetaData.class.getClassLoader());
            String trans$$GENRE = in.readInt() == 0 ? in.readString() : null;
            // readHashMap returns a HashMap whatever map type was written, and its entries come
            // back through the same class loader.
            Map<String, String> trans$$VIDEO_SEGMENT_TITLES_MAP = in.readHashMap(SapiMetaData.class.getClassLoader());
            // viewCount is the last value on both sides.
            long trans$$VIEW_COUNT = in.readLong();
            // Argument order follows the constructor parameters, which matches the read order
            // above.
            return new AutoValue_SapiMetaData(
                    trans$$POSTER_URL,
                    trans$$TITLE,
                    trans$$DESCRIPTION,
                    trans$$DURATION,
                    trans$$SYNC_POINT_SEC,
                    trans$$ARTICLE_URL,
                    trans$$THUMBNAIL_URL,
                    trans$$SHOW_NAME,
                    trans$$PUBLISH_TIME,
                    trans$$PROVIDER_NAME,
                    trans$$LIVE_LABEL,
                    trans$$PROVIDER_ID,
                    trans$$FEATURED_ARTIST_LIST,
                    trans$$DIRECTOR_LIST,
                    trans$$MAIN_ARTIST_LIST,
                    trans$$LABEL_LIST,
                    trans$$CUES,
                    trans$$VIDEO_TYPES,
                    trans$$GENRE,
                    trans$$VIDEO_SEGMENT_TITLES_MAP,
                    trans$$VIEW_COUNT
            );
        }

        @Override
        public AutoValue_SapiMetaData[] newArray(int size) {
            return new AutoValue_SapiMetaData[size];
        }
    };

    /**
     * Takes all 21 values and passes them unchanged, in order, to the superclass constructor.
     */
    public AutoValue_SapiMetaData(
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
        super(
                posterUrl,
                title,
                description,
                duration,
                syncPointSec,
                articleUrl,
                thumbnailUrl,
                showName,
                publishTime,
                providerName,
                liveLabel,
                providerId,
                featuredArtistList,
                directorList,
                mainArtistList,
                labelList,
                cues,
                videoTypes,
                genre,
                videoSegmentTitlesMap,
                viewCount
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 1 alone marks a null poster URL; on 0 the string follows. The same pattern repeats
        // for every nullable string below.
        if (getPosterUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPosterUrl());
        }
        if (getTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getTitle());
        }
        if (getDescription() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDescription());
        }
        // Written bare, in the fourth and fifth slots, right after the description.
        dest.writeFloat(getDuration());
        dest.writeLong(getSyncPointSec());
        if (getArticleUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getArticleUrl());
        }
        if (getThumbnailUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getThumbnailUrl());
        }
        if (getShowName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getShowName());
        }
        if (getPublishTime() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPublishTime());
        }
        if (getProviderName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getProviderName());
        }
        if (getLiveLabel() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLiveLabel());
        }
        if (getProviderId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getProviderId());
        }
        // The lists are written without presence flags; writeList handles a null list itself, and
        // readArrayList gives it back as null.
        dest.writeList(getFeaturedArtistList());
        dest.writeList(getDirectorList());
        dest.writeList(getMainArtistList());
        dest.writeList(getLabelList());
        dest.writeList(getCues());
        dest.writeList(getVideoTypes());
        // genre is the last flagged string, written after the six lists.
        if (getGenre() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getGenre());
        }
        // writeMap places the segment-title map between genre and viewCount, matching the slot
        // readHashMap reads.
        dest.writeMap(getVideoSegmentTitlesMap());
        dest.writeLong(getViewCount());
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
