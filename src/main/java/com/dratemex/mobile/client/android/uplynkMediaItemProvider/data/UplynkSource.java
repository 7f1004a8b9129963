package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

@AutoValue
public abstract class UplynkSource implements Source {

    @Override
    @Nullable
    public abstract String getStreamingUrl();

    @Override
    @Nullable
    public abstract String getContentType();

    @Override
    @Nullable
    public abstract String getManifest();

    @Override
    @Nullable
    public abstract List<SourceItem> getSourceItemList();

    /**
     * Returns an {@link Builder} instance to create {@link UplynkSource}
     *
     * @return an {@link Builder} instance
     */
    public static Builder builder() {
        // Every property is nullable, so an empty builder still builds, and its getters return
        // null.
        return new AutoValue_UplynkSource.Builder();
    }

    /**
     * Builder interface which enables us to create instances of {@link UplynkSource} class.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder streamingUrl(String streamingUrl);

        public abstract Builder contentType(String contentType);

        public abstract Builder manifest(String manifest);

        public abstract Builder sourceItemList(List<SourceItem> sourceItemList);


        /**
         * Builds and returns a UplynkSource instance
         *
         * @return the created {@link UplynkSource} instance
         */
        public abstract UplynkSource build();
    }

    /**
     * Copies all current fields, which is what lets updateSourceUrl change only one.
     */
    public abstract UplynkSource.Builder toBuilder();

    @Override
    public UplynkSource updateSourceUrl(String streamingUrl) {
        // Returns a new source with only the streaming URL replaced. This instance is left
        // unchanged, so callers must keep the returned value.
        return toBuilder().streamingUrl(streamingUrl).build();
    }
}
