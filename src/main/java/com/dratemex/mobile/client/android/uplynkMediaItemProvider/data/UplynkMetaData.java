package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.Collections;
import java.util.List;

@AutoValue
public abstract class UplynkMetaData  implements MetaData{
    @Override
    @Nullable
    public abstract String getTitle();

    @Override
    @Nullable
    public abstract String getDescription();

    @Override
    public abstract float getDuration();

    @Override
    @Nullable
    public abstract String getPosterUrl();

    /**
     * Non-nullable, so setting cues to null makes the generated builder throw. builder() presets
     * an empty list.
     */
    @Override
    public abstract List<Cue> getCues();

    /**
     * Returns an {@link Builder} instance to create {@link UplynkMetaData}
     *
     * @return an {@link Builder} instance
     */
    public static Builder builder() {
        // Duration defaults to 0 and cues to Collections.emptyList(). That default list is
        // immutable, so callers must not add to it and should supply their own list instead.
        return new AutoValue_UplynkMetaData.Builder()
                .duration(0.0f)
                .cues(Collections.<Cue>emptyList());
    }

    /**
     * Builder interface which enables us to create instances of {@link UplynkMetaData} class.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder title(String title);

        public abstract Builder description(String description);

        public abstract Builder duration(float duration);

        public abstract Builder posterUrl(String posterUrl);

        public abstract Builder cues(List<Cue> cues);

        /**
         * Builds and returns a UplynkMetaData instance
         *
         * @return the created {@link UplynkMetaData} instance
         */
        public abstract UplynkMetaData build();
    }
}
