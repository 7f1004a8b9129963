/*
 * Carries a media item identifier across Android Parcels. writeToParcel writes nine fields in a
 * fixed order, and CREATOR rebuilds an AutoValue_SapiMediaItemIdentifier by reading them in that
 * same order. Seven string fields use a leading int flag: 0 followed by the string, or 1 for null.
 * The UUID list is written with writeList and the instrumentation with writeParcelable, and both
 * are read back using the SapiMediaItemIdentifier class loader.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class AutoValue_SapiMediaItemIdentifier extends $AutoValue_SapiMediaItemIdentifier {

    public static final Parcelable.Creator<AutoValue_SapiMediaItemIdentifier> CREATOR = new Parcelable.Creator<AutoValue_SapiMediaItemIdentifier>() {
        @Override
        public AutoValue_SapiMediaItemIdentifier createFromParcel(Parcel in) {
            // Each flagged read consumes the flag, then the string only when the flag is 0,
            // mirroring writeToParcel.
            String trans$$ID = in.readInt() == 0 ? in.readString() : null;
            String trans$$BASE_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$ANALYTICS_CHANNEL_ID = in.readInt() == 0 ? in.readString() : null;
            String trans$$ANALYTICS_CHANNEL_NAME = in.readInt() == 0 ? in.readString() : null;
            // The list is read with the class loader so its elements can be restored; it sits
            // between the channel name and the recommended-items URL, as it does on the write
            // side.
            List<String> trans$$UUID_LIST = in.readArrayList(SapiMediaItemIdentifier.class.getClassLoader());
            String trans$$RECOMMENDED_MEDIA_ITEMS_BASE_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$AD_DEBUG = in.readInt() == 0 ? in.readString() : null;
            // Nested Parcelable restored with the same class loader; its slot follows adDebug.
            SapiMediaItemInstrumentation trans$$MEDIA_ITEM_INSTRUMENTATION = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
            String trans$$ANNOTATION_TYPE = in.readInt() == 0 ? in.readString() : null;
            return new AutoValue_SapiMediaItemIdentifier(
                    trans$$ID,
                    trans$$BASE_URL,
                    trans$$ANALYTICS_CHANNEL_ID,
                    trans$$ANALYTICS_CHANNEL_NAME,
                    trans$$UUID_LIST,
                    trans$$RECOMMENDED_MEDIA_ITEMS_BASE_URL,
                    trans$$AD_DEBUG,
                    trans$$MEDIA_ITEM_INSTRUMENTATION,
                    trans$$ANNOTATION_TYPE
            );
        }

        @Override
        public AutoValue_SapiMediaItemIdentifier[] newArray(int size) {
            return new AutoValue_SapiMediaItemIdentifier[size];
        }
    };

    public AutoValue_SapiMediaItemIdentifier(
            final String id,
            final String baseUrl,
            final String analyticsChannelId,
            final String analyticsChannelName,
            final List<String> uuidList,
            final String recommendedMediaItemsBaseUrl,
            final String adDebug,
            final SapiMediaItemInstrumentation mediaItemInstrumentation,
            final String annotationType) {
        super(
                id,
                baseUrl,
                analyticsChannelId,
                analyticsChannelName,
                uuidList,
                recommendedMediaItemsBaseUrl,
                adDebug,
                mediaItemInstrumentation,
                annotationType
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        if (getBaseUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getBaseUrl());
        }
        // getChannelId and getChannelName supply the values read back as the analytics channel id
        // and name; their positions, third and fourth, must match the read side.
        if (getChannelId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getChannelId());
        }
        if (getChannelName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getChannelName());
        }
        // writeList emits no separate presence flag; the read side uses readArrayList in the same
        // slot.
        dest.writeList(getUuidList());
        if (getRecommendedMediaItemsBaseUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getRecommendedMediaItemsBaseUrl());
        }
        if (getAdDebug() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAdDebug());
        }
        // Passes the caller's flags through to the nested object's own writeToParcel.
        dest.writeParcelable(getMediaItemInstrumentation(), flags);
        // Last field written, matching the final read in createFromParcel.
        if (getAnnotationType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAnnotationType());
        }
    }

    /**
     * Returns 0 because none of the written contents is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
