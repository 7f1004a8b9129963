package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class/methods related to error codes.
 */
public class ErrorCodeUtils {

    /**
     * To avoid collision of subcategory error codes, mark each subcategory
     * with assigned constants as below.
     */
    @StringDef({SUBCATEGORY_SINGLE_VID_DECODE_FAILED,
            SUBCATEGORY_SINGLE_VID_NO_RESULT,
            SUBCATEGORY_SINGLE_VID_PARSE_FAILED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Subcategory {
    }

    /**
     * Values must stay distinct across subcategories; the StringDef above lists every allowed one.
     */
    public static final String SUBCATEGORY_SINGLE_VID_DECODE_FAILED = "20";
    public static final String SUBCATEGORY_SINGLE_VID_NO_RESULT = "21";
    public static final String SUBCATEGORY_SINGLE_VID_PARSE_FAILED = "22";


    /**
     * Joins the platform, category, type and subcategory parts into one error code.
     */
    public static String createErrorCode(String platform, String category, String type, @Subcategory String subcategory) {
        return platform + category + type + subcategory;
    }

    /**
     * Convenience method for dealing with an error object.
     */
    public static String createErrorString(Error error) {
        // Gives "SimpleClassName: message"; a null message appears as the text "null".
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }

    /**
     * Convenience method for dealing with an Throwable object.
     */
    public static String createErrorString(Throwable throwable) {
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
