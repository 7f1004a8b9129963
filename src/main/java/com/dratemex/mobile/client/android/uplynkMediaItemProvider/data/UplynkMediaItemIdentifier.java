package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;

/**
 * Extension of MediaItemIdentifier for Uplynk.
 */
@AutoValue
public abstract class UplynkMediaItemIdentifier implements MediaItemIdentifier {
    private static final String TAG = UplynkMediaItemIdentifier.class.getSimpleName();

    /**
     * Inserted between the preplay base and the user id when the URL is built from user id and
     * external id.
     */
    private static final String PREPLAY_EXT_SUBSTR = "ext/";
    private static final String PREPLAY_VOD_BASE_URL = "https://content.uplynk.com/api/v3/preplay/";
    private static final String PREPLAY_LIVE_BASE_URL = "https://content.uplynk.com/api/v3/preplay/channel/";
    private static final String JSON_EXT = ".json";

    /**
     * Returns the user id.
     *
     * @return the user id.
     */
    @Nullable
    public abstract String getUserId();

    /**
     * Returns the external id.
     *
     * @return the external id.
     */
    @Nullable
    public abstract String getExternalId();

    /**
     * Returns the source type.
     *
     * @return the source type.
     */
    @Nullable
    public abstract String getSourceType();

    /**
     * Returns the flag value used to indicate whether the identifier is protected or not.
     *
     * @return value indicating whether the identifier is protected or not.
     */
    public abstract boolean getIsProtected();

    @Override
    @Nullable
    public abstract String getId();

    @Override
    @Nullable
    public abstract String getBaseUrl();

    @Override
    @Nullable
    public abstract String getQueryString();

    /**
     * Returns the flag value used to indicate whether we need to make preplay call or not.
     *
     * @return value indicating whether preplay call needs to be be made or not.
     */
    public abstract boolean getUsePreplay();

    /**
     * Returns the flag value used to indicate whether we need to make ping call or not.
     *
     * @return value indicating whether ping call needs to be be made or not.
     */
    public abstract boolean getUsePing();

    /**
     * Returns the pre play url which can be used to make preplay call.
     *
     * @return the url which can be used to make preplay call.
     */
    public String getMediaPrePlayUrl() {

        // base url and query string data available directly
        if (!isEmpty(getBaseUrl()) && !isEmpty(getQueryString())) {
            // Branches are tried in order and the first match wins. A base URL plus query string
            // is returned even when the identifier is protected or usePreplay is set. For example,
            // base "B" with query "exp=60" gives "B?exp=60".
            return getBaseUrl() + '?' + getQueryString();
        } else if (!isEmpty(getBaseUrl()) && !getIsProtected()) {
            // if base url and asset is non protected then no need to do preplay
            return getBaseUrl();
        } else if (getIsProtected() && getUsePreplay() && (isEmpty(getBaseUrl()) || isEmpty(getQueryString()))) {
            // protected asset -> should call preplay and get the tokens.
            // called preplay, but still don't have all the data
            return null;
        } else if (!getUsePreplay()) {
            // build the preplay url from the id, or else from the user id and external id
            if (!isEmpty(getId())) {
                // Reached only with usePreplay false and no base URL that qualified above. A
                // non-empty id takes precedence over the user id plus external id pair.
                return createPrePlayUrlFromId();
            } else if (!isEmpty(getUserId()) && !isEmpty(getExternalId())) {
                return createPrePlayUrlFromExternalId();
            }
        }

        // null means the current fields cannot form a URL. calculateEpochExpirationTime then
        // reports -1.
        return null;
    }

    /**
     * Treats null and "" the same way.
     */
    private boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    String createPrePlayUrlFromId() {
        String sourceType = getSourceType();
        String id = getId();

        // Only the exact, case-sensitive source types "vod" and "liveChannel" yield a URL. Any
        // other type returns null.
        if (!isEmpty(sourceType) && null != id) {
            if ("vod".equals(sourceType)) {
                // For example, id "abc" with type "vod" gives PREPLAY_VOD_BASE_URL + "abc.json".
                return PREPLAY_VOD_BASE_URL + id + JSON_EXT;
            } else if ("liveChannel".equals(sourceType)) {
                return PREPLAY_LIVE_BASE_URL + id + JSON_EXT;
            }
        }

        return null;
    }

    @VisibleForTesting
    String createPrePlayUrlFromExternalId() {
        String sourceType = getSourceType();
        String userId = getUserId();
        String externalId = getExternalId();

        // Same source-type rule as createPrePlayUrlFromId. Both ids must be non-null.
        if (!isEmpty(sourceType) && null != userId && null != externalId) {
            if ("vod".equals(sourceType)) {
                // For example, userId "u" and externalId "e" give PREPLAY_VOD_BASE_URL +
                // "ext/u/e.json".
                return PREPLAY_VOD_BASE_URL + PREPLAY_EXT_SUBSTR + userId + '/' + externalId + JSON_EXT;
            } else if ("liveChannel".equals(sourceType)) {
                return PREPLAY_LIVE_BASE_URL + PREPLAY_EXT_SUBSTR + userId + '/' + externalId + JSON_EXT;
            }
        }
        return null;
    }

    /**
     * Returns the Uplynk builder which can be used to create the {@link UplynkMediaItemIdentifier} instance.
     *
     * @return the uplynk builder.
     */
    public static Builder builder() {
        // The three flags are primitives and must be set before build(), so they default to false
        // here.
        return new AutoValue_UplynkMediaItemIdentifier.Builder()
                .isProtected(false)
                .usePreplay(false)
                .usePing(false);
    }

    /**
     * Copies every current field, which lets withQueryString change one property.
     */
    abstract Builder toBuilder();

    public UplynkMediaItemIdentifier withQueryString(String queryString) {
        // Returns a new identifier with only the query string replaced; this instance is left
        // unchanged.
        return toBuilder().queryString(queryString).build();
    }

    /**
     * Calculates the expiration time of the media item with respect to the epoch. Assets expire at
     * different times. This method is used to determine when a particular asset expires.
     *
     * @return the expiration time of the asset in milliseconds
     */
    long calculateEpochExpirationTime() {
        // Returns -1 when there is no preplay URL, no "exp" query parameter, or an empty one.
        String expirationStr = null;
        long expiration = -1;
        long currentTime = 0;

        String mediaPreplayUrl = getMediaPrePlayUrl();
        if (null != mediaPreplayUrl) {
            Uri url = Uri.parse(mediaPreplayUrl);
            expirationStr = url.getQueryParameter("exp");
        }

        if (isEmpty(expirationStr)) {
            return expiration;
        }

        // "exp" is read as seconds relative to now. For example, exp=60 at current time T gives T
        // + 60000 ms. A negative exp parses and gives a time before now.
        try {
            currentTime = System.currentTimeMillis();
            expiration = Long.parseLong(expirationStr);
        } catch (NumberFormatException e) {
            // A non-numeric "exp" is treated the same as a missing one.
            return -1;
        }

        // the "exp" value is in seconds and is added to the current time in milliseconds
        return currentTime + (expiration * 1000);
    }

    /**
     * Custom builder to help create instances of {@link UplynkMediaItemIdentifier}
     */
    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Sets the UserId field
         *
         * @param userId the id of the user
         * @return the builder instance
         */
        public abstract Builder userId(String userId);

        /**
         * Sets the External id field
         *
         * @param externalId the external id of the media item.
         * @return the builder instance
         */
        public abstract Builder externalId(String externalId);

        /**
         * Sets the source type field
         *
         * @param sourceType type of the source.
         * @return the builder instance
         */
        public abstract Builder sourceType(String sourceType);

        /**
         * Sets the flag indicating whether the identifier is protected or not
         *
         * @param isProtected value indicating whether the identifier is protected or not.
         * @return the builder instance
         */
        public abstract Builder isProtected(boolean isProtected);

        /**
         * Sets the id field.
         *
         * @param id the id of the media item.
         * @return the builder instance
         */
        public abstract Builder id(String id);

        /**
         * Sets the base url field.
         *
         * @param baseUrl the base url of the media item.
         * @return the builder instance
         */
        public abstract Builder baseUrl(String baseUrl);

        /**
         * Sets the query string field.
         *
         * @param queryString the query string which would be append to the base url.
         * @return the builder instance
         */
        public abstract Builder queryString(String queryString);

        /**
         * Sets the flag indicating whether we need to make preplay call for the identifier or not.
         *
         * @param usePreplay value indicating whether preplay has to be done or not.
         * @return the builder instance
         */
        public abstract Builder usePreplay(boolean usePreplay);

        /**
         * Sets the flag indicating whether we need to make ping call for the identifier
         * or not.
         *
         * @param usePing value indicating whether ping has to be done or not.
         * @return the builder instance
         */
        public abstract Builder usePing(boolean usePing);

        /**
         * Lets code read the query string already set on the builder before build().
         */
        public abstract String getQueryString();

        /**
         * builds and return the {@link UplynkMediaItemIdentifier} .
         *
         * @return the built identifier instance
         */
        public abstract UplynkMediaItemIdentifier build();

    }
}
