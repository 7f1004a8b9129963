/*
 * Builds random identifiers from the ten digits and 26 uppercase letters, drawing every character
 * independently from one shared SecureRandom. The two public helpers differ only in the length
 * they pass to generateAlphaNumericGUID: 22 characters for a player instance and 8 for a video
 * session.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import java.security.SecureRandom;

public class YPlayerGuidGenerator {

    public static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final int PLAYER_SESSION_GUID_LENGTH = 22;
    public static final int VIDEO_SESSION_GUID_LENGTH = 8;

    public static SecureRandom sRandom = new SecureRandom();

    public static String generatePlayerInstanceGUID() {
        return generateAlphaNumericGUID(PLAYER_SESSION_GUID_LENGTH);
    }

    public static String generateVideoSessionGUID() {
        return generateAlphaNumericGUID(VIDEO_SESSION_GUID_LENGTH);
    }

    /**
     * Each of the guidLength positions picks one of the 36 characters uniformly, so characters may
     * repeat. A length of zero yields an empty string.
     */
    public static String generateAlphaNumericGUID(final int guidLength) {
        StringBuilder guidBuilder = new StringBuilder(guidLength);

        for (int currentGuidCharIndex = 0; currentGuidCharIndex < guidLength; currentGuidCharIndex++) {
            char randomChar = ALPHANUMERIC.charAt(sRandom.nextInt(ALPHANUMERIC.length()));
            guidBuilder.append(randomChar);
        }

        return guidBuilder.toString();
    }
}
