package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class that returns error codes
 */
public class YVideoErrorCodes {

    // 100 success

    /**
     * OK
     */
    public static final String OK = "100";

    // 2xx Serious client errors

    /**
     * Video embargoed
     */
    public static final String EMBARGOED = "200";

    /**
     * Video geo-restricted
     */
    public static final String GEO_RESTRICTED = "202";

    /**
     * Device restricted
     */
    public static final String DEVICE_RESTRICTED = "203";

    /**
     * Wifi restricted
     */
    public static final String WIFI_RESTRICTED = "214";

    /**
     * Subscription required
     */
    public static final String SUBSCRIPTION_REQUIRED = "215";

    /**
     * Yahoo login required
     */
    public static final String YAHOO_LOGIN_REQUIRED = "216";

    /**
     * Geo restriction special errors
     */
    public static final String GEO_RESTRICTION_LOCAL_BLACKOUT = "208";
    /**
     * These geo codes are not in numeric order; their values, not their position, are what callers
     * compare.
     */
    public static final String GEO_RESTRICTION_MISSING_LOCATION = "212";
    /**
     * Matched only by the StringDef; getDisplayString shows the generic playback message for it.
     */
    public static final String GEO_RESTRICTION_SIGNATURE_VERIFICATION_FAILED = "210";
    public static final String GEO_RESTRICTION_KEY_VERSION_COMPROMISED = "211";

    /**
     * Internal Media Playback errors
     */
    public static final String MEDIA_PLAYBACK_ERROR = "33";

    /**
     * Failure while getting JSONObject
     */
    public static final String GET_JSON_OBJECT_FAILED = "38";

    /**
     * CYLALIX not initialized
     */
    public static final String CYLALIX_NOT_INTIALIZED = "37";

    /**
     * Nielsen sdk not initialized
     */
    public static final String NIELSEN_NOT_INTIALIZED = "36";

    /**
     * Invalid surface
     */
    public static final String INVALID_SURFACE = "35";

    /**
     * Failure while creating the data source in ExoPlayer library
     */
    public static final String EXOPLAYER_DATA_SOURCE_FAILED = "32";

    /**
     * Playback failure from ExoPlayer library
     */
    public static final String EXOPLAYER_PLAYBACK_FAILED = "33";

    /**
     * Video playback error after specified number of retries.
     */
    public static final String FATAL_AFTER_RETRY = "-5";

    /**
     * Video fatal error from the native player
     */
    public static final String VIDEO_FATAL_ERROR = "34";

    /**
     * Catch all player errors
     */
    public static final String NON_FATAL_ERROR = "-4";

    /**
     * Exoplayer error occurs when trying to create a new decoder
     */
    public static final String DECODER_INIT_FAILED = "55";

    /**
     * Failure to determine location
     */
    public static final String INTERNAL_FAILED_TO_DETERMINE_LOCATION = "-2";

    /**
     * Internal video error
     */
    public static final String INTERNAL_VIDEO_ERROR = "-1";

    /**
     * Multiple displays detected, e.g. screen mirroring
     */
    public static final String INTERNAL_DETECTED_MULTIPLE_DISPLAY = "-3";

    /**
     * Recovering from a long pause in a live video
     */
    public static final String VIDEO_RECOVRING_LONG_PAUSE_LIVE = "50";

    /**
     * Network not available/ connection refused
     */
    public static final String NETWORK_NOT_AVAILABLE = "601";

    /**
     * Returns true if a non-empty error code String is passed in and it is not equal to
     * {@link YVideoErrorCodes#OK}
     *
     * @return boolean value reflecting whether the code is an error code
     */
    public boolean isError(final String errorCode) {
        // checks done to handle null String cases
        return (!TextUtils.isEmpty(errorCode)) && (!OK.equals(errorCode));
    }

    /**
     * Convenience method to interpret an error happening in the current context
     *
     * @return a human readable string resource, a generic playback error for unhandled codes
     */
    public String getDisplayString(String code) {
        // A null code is turned into "" so the string switch does not throw; "" then falls to the
        // default message.
        int resId;
        if (code == null) {
            code = "";
        }

        switch (code) {
            case EMBARGOED:
                resId = R.string.yahoo_videosdk_error_embargoed;
                break;
            case GEO_RESTRICTED:
                resId = R.string.yahoo_videosdk_error_geo_restricted;
                break;
            case GEO_RESTRICTION_LOCAL_BLACKOUT:
                resId = R.string.yahoo_videosdk_geo_blackout_error_playing_video;
                break;
            case GEO_RESTRICTION_MISSING_LOCATION:
            // A missing geo location and an internal location failure share one message.
            case INTERNAL_FAILED_TO_DETERMINE_LOCATION:
                resId = R.string.yahoo_videosdk_geo_blackout_get_location_error;
                break;
            case NON_FATAL_ERROR:
                resId = R.string.yahoo_videosdk_error_playing_video;
                break;
            case DEVICE_RESTRICTED:
                resId = R.string.yahoo_videosdk_device_restricted;
                break;
            case FATAL_AFTER_RETRY:
                resId = R.string.yahoo_videosdk_error_playing_video_after_retry;
                break;
            case WIFI_RESTRICTED:
                resId = R.string.yahoo_videosdk_wifi_restricted;
                break;
            case INTERNAL_DETECTED_MULTIPLE_DISPLAY:
                resId = R.string.yahoo_videosdk_error_screen_mirror_not_allowed;
                break;
            case SUBSCRIPTION_REQUIRED:
                resId = R.string.yahoo_videosdk_subscription_required;
                break;
            case YAHOO_LOGIN_REQUIRED:
                resId = R.string.yahoo_videosdk_yahoo_login_required;
                break;
            case DECODER_INIT_FAILED:
                resId = R.string.yahoo_videosdk_decoder_init_failed;
                break;
            // Any code without a case here, including OK, shows the generic playback error.
            default:
                // mark all unhandled errors as non fatal
                resId = R.string.yahoo_videosdk_error_playing_video;
                break;
        }

        // Needs the Context given to the constructor; a null context makes this throw.
        return mContext.getResources().getString(resId);
    }

    public boolean isRetryable(String errorCode) {
        // A null code counts as retryable. So do missing location, no network and the wifi
        // restriction; every other code, OK included, is not.
        return (errorCode == null)
                || GEO_RESTRICTION_MISSING_LOCATION.equals(errorCode)
                || NETWORK_NOT_AVAILABLE.equals(errorCode)
                || WIFI_RESTRICTED.equals(errorCode);
    }

    public Context mContext;

    public YVideoErrorCodes(final Context context) {
        mContext = context;
    }

    /**
     * This converts the ExoPlayer category string to the error codes known to
     * YVideoErrorCodes.java
     *
     * @param exoplayerErrorCode ExoPlayer error category
     * @return VSDK specific error code, empty string for unknown categories
     */
    public String getVsdkErrorCategory(final String exoplayerErrorCode) {
        // Only categories "1" to "4" map to a code; anything else, including null, returns ""
        // rather than null.
        if ("1".equalsIgnoreCase(exoplayerErrorCode)) {
            return EXOPLAYER_DATA_SOURCE_FAILED;
        } else if ("2".equalsIgnoreCase(exoplayerErrorCode)) {
            return MEDIA_PLAYBACK_ERROR;
        } else if ("3".equalsIgnoreCase(exoplayerErrorCode)) {
            // Category "3" maps to the long-pause live recovery code, not to a playback failure.
            return VIDEO_RECOVRING_LONG_PAUSE_LIVE;
        } else if ("4".equalsIgnoreCase(exoplayerErrorCode)) {
            return DECODER_INIT_FAILED;
        }

        return "";
    }

    /**
     * Convenience method to check if the {@link #GEO_RESTRICTED},
     * {@link #GEO_RESTRICTION_LOCAL_BLACKOUT} or {@link #GEO_RESTRICTION_MISSING_LOCATION}
     * error code is passed in.
     *
     * @param errorCode video error code
     * @return boolean which indicates the video is geo restricted or not
     */
    public boolean isGeoRestricted(final String errorCode) {
        // Built from equals calls on the constants, so null input returns false.
        return GEO_RESTRICTED.equals(errorCode) || GEO_RESTRICTION_LOCAL_BLACKOUT.equals(errorCode) || GEO_RESTRICTION_MISSING_LOCATION.equals(errorCode);
    }

    /**
     * Convenience method to check if the {@link #GEO_RESTRICTION_MISSING_LOCATION} error code
     *
     * @param errorCode video error code
     * @return boolean which indicates the location did not return or not
     */
    public boolean isGeoLocationMissing(final String errorCode) {
        return GEO_RESTRICTION_MISSING_LOCATION.equals(errorCode);
    }

    @StringDef({OK, EMBARGOED, GEO_RESTRICTED, DEVICE_RESTRICTED, WIFI_RESTRICTED, SUBSCRIPTION_REQUIRED,
            YAHOO_LOGIN_REQUIRED, GEO_RESTRICTION_LOCAL_BLACKOUT, GEO_RESTRICTION_MISSING_LOCATION,
            GEO_RESTRICTION_SIGNATURE_VERIFICATION_FAILED, GEO_RESTRICTION_KEY_VERSION_COMPROMISED,
            MEDIA_PLAYBACK_ERROR, VIDEO_FATAL_ERROR,
            GET_JSON_OBJECT_FAILED, CYLALIX_NOT_INTIALIZED, NIELSEN_NOT_INTIALIZED, INVALID_SURFACE,
            EXOPLAYER_DATA_SOURCE_FAILED, EXOPLAYER_PLAYBACK_FAILED, FATAL_AFTER_RETRY,
            NON_FATAL_ERROR, DECODER_INIT_FAILED, INTERNAL_VIDEO_ERROR, NETWORK_NOT_AVAILABLE,
            INTERNAL_FAILED_TO_DETERMINE_LOCATION, INTERNAL_DETECTED_MULTIPLE_DISPLAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Constants {
    }
}
