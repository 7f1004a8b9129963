/*
 * Builds random identifiers from uppercase letters and digits using one shared SecureRandom: 22
 * characters for a player instance and 8 for a video session.
 */
package com.dratemex.mobile.client.android.analytics;

import java.security.SecureRandom;

public class TelemetryUtil {

    public static final int PLAYER_SESSION_GUID_LENGTH = 22;
    public static final int VIDEO_SESSION_GUID_LENGTH = 8;
    public static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static SecureRandom sRandom = new SecureRandom();

    /**
     * Each character is drawn uniformly from the 36 symbols; a length of 0 gives an empty string,
     * and a negative length makes the StringBuilder constructor throw.
     */
    public static String generateAlphaNumericGUID(final int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(ALPHANUMERIC.charAt(sRandom.nextInt(ALPHANUMERIC.length())));
        return sb.toString();
    }

    public static String generatePlayerInstanceGUID() {
        return generateAlphaNumericGUID(PLAYER_SESSION_GUID_LENGTH);
    }

    public static String generateVideoSessionGUID() {
        return generateAlphaNumericGUID(VIDEO_SESSION_GUID_LENGTH);
    }
}
