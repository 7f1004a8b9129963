/*
 * Lets UplynkMediaItemIdentifier values pass through an Android Parcel. writeToParcel writes nine
 * fields in order: six nullable strings with a marker each, and three booleans stored as ints.
 * CREATOR reads them back in that same order into the constructor.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_UplynkMediaItemIdentifier extends $AutoValue_UplynkMediaItemIdentifier {

    public static final Parcelable.Creator<AutoValue_UplynkMediaItemIdentifier> CREATOR
            = new Parcelable.Creator<AutoValue_UplynkMediaItemIdentifier>() {
        @Override
        public AutoValue_UplynkMediaItemIdentifier createFromParcel(Parcel in) {
            // Two int conventions are mixed here. For strings a marker of 0 means a value follows,
            // while for booleans 1 means true. Example: a protected item with no user id writes 1
            // for userId, which reads back as null, and 1 for isProtected, which reads back as
            // true.
            return new AutoValue_UplynkMediaItemIdentifier(
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 1),
                    (in.readInt() == 1),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 1));
        }

        @Override
        public AutoValue_UplynkMediaItemIdentifier[] newArray(int size) {
            return new AutoValue_UplynkMediaItemIdentifier[size];
        }
    };

    AutoValue_UplynkMediaItemIdentifier(
            @Nullable String id,
            @Nullable String userId,
            @Nullable String externalId,
            boolean isProtected,
            boolean usePreplay,
            @Nullable String sourceType,
            @Nullable String baseUrl,
            @Nullable String qs,
            boolean usePing) {
        // The qs parameter is the value that getQueryString returns and that writeToParcel writes
        // as the eighth field.
        super(id, userId, externalId, isProtected, usePreplay, sourceType, baseUrl, qs, usePing);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        if (getUserId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getUserId());
        }
        if (getExternalId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getExternalId());
        }
        // A boolean is written as 1 or 0 with no null marker, since primitives cannot be null.
        dest.writeInt(getIsProtected() ? 1 : 0);
        dest.writeInt(getUsePreplay() ? 1 : 0);
        if (getSourceType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSourceType());
        }
        if (getBaseUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getBaseUrl());
        }
        if (getQueryString() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getQueryString());
        }
        // usePing is written last; the delegate reads this flag to decide whether to send ad
        // pings.
        dest.writeInt(getUsePing() ? 1 : 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
