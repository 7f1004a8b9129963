/*
 * Makes the interaction config Parcelable by writing two flags, a float and three optional strings
 * in a fixed order, and by reading them back in that order in CREATOR. Booleans travel as the ints
 * 1 or 0, and each string is preceded by a 0/1 presence flag.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class AutoValue_SapiInteractionConfig extends $AutoValue_SapiInteractionConfig {

    public static final Parcelable.Creator<AutoValue_SapiInteractionConfig> CREATOR = new Parcelable.Creator<AutoValue_SapiInteractionConfig>() {
        @Override
        public AutoValue_SapiInteractionConfig createFromParcel(Parcel in) {
            // Only exactly 1 reads as true; any other int becomes false.
            boolean trans$$ALLOW_SEEK = in.readInt() == 1;
            // The float has no null case, so it is read without a flag.
            float trans$$ALLOW_SKIP_OFFSET = in.readFloat();
            boolean trans$$CHROME_LESS = in.readInt() == 1;
            // Click URL, ad-choice URL and ad-choice icon are each nullable and flagged; a 0 flag
            // means a string follows.
            String trans$$CLICK_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$AD_CHOICE_URL = in.readInt() == 0 ? in.readString() : null;
            String trans$$AD_CHOICE_ICON = in.readInt() == 0 ? in.readString() : null;
            return new AutoValue_SapiInteractionConfig(
                    trans$$ALLOW_SEEK,
                    trans$$ALLOW_SKIP_OFFSET,
                    trans$$CHROME_LESS,
                    trans$$CLICK_URL,
                    trans$$AD_CHOICE_URL,
                    trans$$AD_CHOICE_ICON
            );
        }

        @Override
        public AutoValue_SapiInteractionConfig[] newArray(int size) {
            return new AutoValue_SapiInteractionConfig[size];
        }
    };

    public AutoValue_SapiInteractionConfig(
            final boolean allowSeek,
            final float allowSkipOffset,
            final boolean chromeLess,
            final String clickUrl,
            final String adChoiceUrl,
            final String adChoiceIcon) {
        super(
                allowSeek,
                allowSkipOffset,
                chromeLess,
                clickUrl,
                adChoiceUrl,
                adChoiceIcon
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout; reordering any line without changing
        // createFromParcel would shift every later field.
        dest.writeInt(getAllowSeek() ? 1 : 0);
        dest.writeFloat(getAllowSkipOffset());
        dest.writeInt(getChromeLess() ? 1 : 0);
        if (getClickUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getClickUrl());
        }
        if (getAdChoiceUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAdChoiceUrl());
        }
        if (getAdChoiceIcon() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAdChoiceIcon());
        }
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
