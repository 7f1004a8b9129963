/*
 * Holds shared string constants for the media item provider package: header names, response
 * markers, format fragments and custom-info keys.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

public class Constants {

    public static final String GEO_POSITION = "Geo-Position";
    public static final String LATENCY = "Latency";
    public static final String M3U8_EXTN = ".m3u8?";
    public static final String ERROR = "error";
    public static final String THIRD_PARTY_NO_AD = "third_party_no_ad";
    public static final String NOAD = "noad";
    public static final String XAUTH_HEADER = "X-Auth-Header";
    public static final String COOKIE = "Cookie";
    public static final String USER_AGENT = "User-Agent";
    public static final String DUMMY_SAPI_URL = "https://placeholder.com/";
    public static final String SAPI_OK = "100";
    public static final String SAPI_OK_MSG = "ready";
    /**
     * This key and the next are looked up in a media item's custom info map; MediaItemNetworkUtil
     * sends the video session value as ps and the player session value as plid, each only when
     * non-empty.
     */
    public static final String KEY_PLAYER_SESSION_ID = "playerSessionId";
    public static final String KEY_VIDEO_SESSION_ID = "videoSessionId";
    public static final String DEFAULT_ERROR = "default_error";
}
