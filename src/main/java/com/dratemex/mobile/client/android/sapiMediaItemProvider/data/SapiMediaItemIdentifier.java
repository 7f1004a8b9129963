/*
 * Immutable identifier for a media item, built with AutoValue and implementing
 * MediaItemIdentifier. builder() fills the base URL and the recommended-items base URL from the
 * session manager in PlayerConfig.INSTANCE, so that config must be set up before builder is
 * called. Id and annotation type have no preset. queryString is the only mutable field: it is set
 * after building and lies outside the value's equality.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;

import app.player.config.PlayerConfig;

import java.util.List;

@AutoValue
public abstract class SapiMediaItemIdentifier implements MediaItemIdentifier {

    @NonNull
    public static final String TAG = SapiMediaItemIdentifier.class.getSimpleName();

    /**
     * The preset URLs can be replaced on the returned builder before build. A null URL from the
     * session manager makes its setter throw, because both properties are non-null.
     */
    public static Builder builder() {
        return new AutoValue_SapiMediaItemIdentifier.Builder()
                .baseUrl(PlayerConfig.INSTANCE.sessionManager.getSapiStreamsUrl())
                .recommendedMediaItemsBaseUrl(PlayerConfig.INSTANCE.sessionManager
                        .getRelatedVideoApiBaseUrl());
    }

    @NonNull
    @Override
    public abstract String getId();

    @Nullable
    public abstract String getChannelName();

    @Nullable
    public abstract String getChannelId();

    @Nullable
    public abstract String getAdDebug();

    @NonNull
    @Override
    public abstract String getBaseUrl();

    @NonNull
    @Deprecated
    public abstract String getRecommendedMediaItemsBaseUrl();

    @Nullable
    public abstract List<String> getUuidList();

    public abstract String getAnnotationType();

    @Nullable
    @Override
    public abstract SapiMediaItemInstrumentation getMediaItemInstrumentation();

    /**
     * Not part of equals, hashCode or toBuilder, so a copy made through toBuilder starts with a
     * null query string.
     */
    public String queryString;

    @Override
    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Copies every AutoValue property into a new builder, which lets callers change one field,
     * such as id, and rebuild.
     */
    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(String id);

        public abstract Builder channelName(String channelName);

        public abstract Builder channelId(String channelId);

        public abstract Builder adDebug(String adDebug);

        public abstract Builder baseUrl(String baseUrl);

        public abstract Builder recommendedMediaItemsBaseUrl(String recommendedMediaItemsBaseUrl);

        public abstract Builder uuidList(List<String> uuidList);

        public abstract Builder annotationType(String annotationType);

        public abstract Builder mediaItemInstrumentation(
                SapiMediaItemInstrumentation mediaItemInstrumentation);

        public abstract SapiMediaItemIdentifier build();
    }
}
