/*
 * Static text helpers; decodeHTML turns a null result from StringHelper into an empty string, so
 * callers never receive null.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import com.yahoo.mobile.client.share.util.StringHelper;

/**
 * Text helpers of the video SDK, written from their callers.
 */
public class TextUtil {

    public static final String EMPTY_STRING = "";

    private TextUtil() {
    }

    /**
     * Titles come HTML-encoded from the video API; decodes the character references in them
     * (StringHelper.decodeHTMLCodes); an empty title gives "".
     */
    public static String decodeHTML(String text) {
        String decoded = StringHelper.decodeHTMLCodes(text);
        // A null from the decoder becomes the empty string, so callers can display or append the
        // result directly.
        return decoded == null ? "" : decoded;
    }
}
