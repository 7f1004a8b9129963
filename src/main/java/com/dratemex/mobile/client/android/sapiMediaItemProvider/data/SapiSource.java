/*
 * Immutable stream source value that holds the source item list plus an optional streaming URL,
 * manifest, content type and extra data, built with an AutoValue-generated builder.
 * updateSourceUrl derives a copy with a new URL, and getValidStreamingUrl turns a null URL into an
 * empty string.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;

import java.util.List;

@AutoValue
public abstract class SapiSource implements LightraySource<SapiSourceItem> {
    @Override
    public abstract List<SapiSourceItem> getSourceItemList();

    @Nullable
    @Override
    public abstract String getStreamingUrl();

    @Nullable
    @Override
    public abstract String getManifest();

    @Nullable
    @Override
    public abstract String getContentType();

    @Nullable
    @Override
    public abstract LightrayData getLightrayData();

    public static Builder builder() {
        return new $AutoValue_SapiSource.Builder();
    }

    public abstract Builder toBuilder();

    @NonNull
    @Override
    public SapiSource updateSourceUrl(String updatedUrl) {
        return toBuilder()
                .streamingUrl(updatedUrl)
                .build();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sourceItemList(List<SapiSourceItem> value);

        public abstract Builder streamingUrl(String value);

        public abstract Builder manifest(String value);

        public abstract Builder contentType(String value);

        public abstract Builder lightrayData(LightrayData data);

        public abstract SapiSource build();
    }

    /**
     * null becomes "", and any other value is returned unchanged.
     */
    public static String getValidStreamingUrl (String streamingUrl) {
        return (streamingUrl == null) ? "" : streamingUrl;
    }
}
