/*
 * Gathers fixed string values as public static final fields so other code can share one spelling
 * of each; the class holds no state and no methods.
 */
package com.yahoo.android.yconfig.internal.utils;

public class Constants {
    public static final String KEY_FEATURE_CONFIG = "feature";
    public static final String KEY_CONFIG_START_TS = "_ycinit";
    public static final String KEY_CONFIG_UPDATE_TS = "_ycupd";
    public static final String KEY_CONFIG_INUSE_CHANGE_INDEX = "_ycidx";
    public static final String KEY_CONFIG_UPDATE_CHANGE_INDEX = "_ycupdidx";
    public static final String KEY_ORIGINAL_BUCKETS_SET = "_t";
    public static final String KEY_LATEST_BUCKETS_SET = "_Tnew";
    public static final String KEY_VARIANTS = "variants";
    public static final String KEY_DEFAULT_VARIANT = "default";
    public static final String KEY_ASSIGNED_BUCKET = "assigned";
    public static final String KEY_CONFIG_MANAGER_LIST = "list";
    public static final String KEY_CONFIG_CHANGE_INDEX = "changeIndex";
    /**
     * This is the string "0", not a number, so it is meant to be compared with text values rather
     * than parsed first.
     */
    public static final String VALUE_CONFIG_CHANGE_INDEX_0 = "0";
    public static final String KEY_EXPERIMENTS = "experiments";
    public static final String KEY_OPTIN_COMMAND = "_yconfigoptincommand";
    public static final String KEY_OPTIN_EXPNAME = "_yconfigoptinexp";
    public static final String KEY_OPTIN_BUCKETNAME = "_yconfigoptinbucket";
    public static final String KEY_EMER_OVERRIDE = "__OVERRIDE";
    public static final String KEY_CONFIG_EXP_DIAG = "expdiag";
    public static final String KEY_CONFIG_EXP_REQUEST_ID = "_exprid";
    public static final String KEY_CONFIG_EXP_REQUEST_LATENCY = "_exprt";
    /**
     * Spelled in lowercase, unlike the mixed-case "Etag" below, so any code comparing these names
     * must allow for the case difference.
     */
    public static final String KEY_CONFIG_EXP_REQUEST_ID_HEADER = "x-request-id";
    public static final String KEY_REQUEST_COUNT = "_ycreqcnt";
    public static final String KEY_ERROR_COUNT = "_ycerrcnt";
    public static final String KEY_ETAG = "Etag";

    public static final String KEY_TABLET = "tablet";
    public static final String KEY_SMARTPHONE = "smartphone";

    /**
     * Begins with a dot, so it can be appended directly to a base file name.
     */
    public static final String YCONFIG_FILE_SUFFIX = ".experiments";
    public static final String KILLSWITCH_NAG_TIME = "killswitch_nag_time";
    public static final String OPT_IN_ACTION = "com.yahoo.android.yconfig.optin_message";
}
