package com.yahoo.com.yahoo.uda.yi13n.util;

import java.util.concurrent.TimeUnit;

/**
 * Shared constants for the YI13N tracker. Every field in an interface is implicitly public static
 * final, so these are compile-time constants inlined into callers.
 */
public interface Constants {

    // Default flush interval.
    int FLUSH_INTERVAL_DEFAULT = 27;

    // Bounds for the flush interval.
    int FLUSH_INTERVAL_LOWER_BOUND = 20;
    /**
     * The default of 27 lies inside the bounds 20 to 45. Keep it there if any of the three values
     * changes.
     */
    int FLUSH_INTERVAL_UPPER_BOUND = 45;

    // Event names.
    String EVENT_NAME_LOCATION = "locationData";
    /**
     * Event names are matched as exact strings. Renaming one changes the event as it is reported.
     */
    String EVENT_NAME_I13N_FIRST_APPRESUME = "I13NAPPRES";
    String EVENT_NAME_I13N_APP_ACTIVE = "I13N_APP_ACT_AUD";

    // Boundary in milliseconds and seconds
    long ONE_DAY_MILLISECONDS = TimeUnit.DAYS.toMillis(1);
    /**
     * Counts a year as 365 days: 365 * 86400 = 31,536,000 seconds. Leap years are ignored.
     */
    long ONE_YR_SECONDS = TimeUnit.DAYS.toSeconds(365);

    // Error message for a corrupted file
    String FILE_CORRUPTED = "File has been corrupted";

    String OS_ANDROID_NAME = "Android";

    // Completion codes.
    int SUCCESS_CODE = 0;
    /**
     * SUCCESS_CODE and NETWORK_FAIL_CODE are both 0. Compare a code only against constants from
     * the same family, or a network failure reads as success.
     */
    int FAIL_CODE = -1;
    int NETWORK_FAIL_CODE = 0;
    /**
     * NETWORK_SUCCESS_CODE matches the HTTP status for OK.
     */
    int NETWORK_SUCCESS_CODE = 200;

    /**
     * MIME type for form-encoded request bodies, used with the Content-Type header.
     */
    String URL_ENCODED = "application/x-www-form-urlencoded";

    // YQL service.
    String YQL_HOST = "analytics.query.yahoo.com";
    /**
     * The gamma and debug hosts currently share one value. They are kept as separate names so
     * either can change on its own.
     */
    String YQL_HOST_GAMMA = "udc-staging.yahoo.com";
    String YQL_HOST_DEBUG = "udc-staging.yahoo.com";
    /**
     * The format=json query parameter is part of the endpoint path, so callers appending
     * parameters must use '&', not '?'.
     */
    String YQL_ENDPOINT = "/v1/public/yql?format=json";

    // Geo service.
    String GEO_HOST = "geo.yahoo.com";

    // YI13N parameters for platform and device.
    String KEYNAME_PLATFORM_VERSION = "_pl";
    /**
     * Key names are wire parameter names and must match what the collector expects. Changing any
     * string here changes the payload.
     */
    String KEYNAME_APPVERSION = "_av";
    String KEYNAME_APPTYPE = "_at";
    String KEYNAME_DEVICE_MODEL = "_dl";
    String KEYNAME_DEVICE_MAKE = "_dm";
    String KEYNAME_DEVICE_VERSION = "_dv";
    String KEYNAME_TYPE = "t";

    // YI13N parameters for device status.
    String KEYNAME_ONLINE_STATUS = "_o";
    String KEYNAME_ORIENTATION = "_do";
    String KEYNAME_LOCALE = "_lo";
    String KEYNAME_COUNTRY = "_dc";
    String KEYNAME_SCREEN_RESOLUTION = "_sr";
    String KEYNAME_CARRIER = "_cr";
    String KEYNAME_CONNECTION_TYPE = "_ct";
    String KEYNAME_TIMEZONE_OFFSET = "_tzoff";

    // YI13N parameters for location.
    String KEYNAME_LATITUDE = "_lt";
    String KEYNAME_LONGITUDE = "_lg";
    String KEYNAME_ACCURACY_VERTICAL = "_va";
    String KEYNAME_ACCURACY_HORIZONTAL = "_ha";

    // YI13N parameters for screen navigation.
    String KEYNAME_SCREEN_NAME = "_sn";

    // YI13N parameters for opt-out.
    String KEYNAME_LAT_OPTOUT = "_lat";
    String KEYNAME_AIM_OPTOUT = "_aim";
    String KEYNAME_YI13N_OPTOUT = "_yoo";

    // Yi13n parameters for sampling.
    String KEYNAME_SAMPLE_VALUE = "_samplev";
    String KEYNAME_YWA_PROJECT_ID = "_ywa";
    String KEYNAME_TELEMETRY = "_telemetry";

    // YI13N parameters for device id.
    String KEYNAME_GUID = "_GUID";
    String KEYNAME_DEVICE_ID = "_di";
    /**
     * Unlike its neighbours, this key has no leading underscore. Do not normalise it.
     */
    String KEYNAME_HASHED_ADVERTISERID = "hashedadvertiserid";
    String KEYNAME_ADVERTISER_ID_UNHASHED = "_diaidu";
    String KEYNAME_ADVERTISER_ID_HASHED = "_diaid";
    String KEYNAME_ANDROID_ID_HASHED = "_andid";
    String KEYNAME_MAC_ADDR_HASHED = "_dimac";
    String KEYNAME_UUID_SOURCE = "_uuidsrc";
    String KEYNAME_ESID = "_eSID";
    String KEYNAME_ELSID = "_eLSID";
    String KEYNAME_LGUID = "_lGUID";
    String KEYNAME_APP_SPACEID = "_appsid";

    // YI13N parameters for app status.
    String KEYNAME_OS_NAME = "os";
    /**
     * "os" and "_os" are distinct keys, as are "_osv" and "osver". Each is a separate parameter.
     */
    String KEYNAME_OS_NAME_OS = "_os";
    String KEYNAME_OS_VERSION = "_osv";
    String KEYNAME_OS_VERSION_NUM = "_osvn";
    String KEYNAME_OS_VERSION_OSVER = "osver";
    String KEYNAME_APPNAME = "_an";
    String KEYNAME_APP_BUILD_NUM = "_bn";

    // YI13N parameters for diagnostic.
    String KEYNAME_DIAG_SDK = "sdk_name";
    String KEYNAME_LIBRARY_VERSION = "_v";
    /**
     * The case of "A_v" is significant and differs from "_v".
     */
    String KEYNAME_LIBRARY_VERSION_A_V = "A_v";
    String KEYNAME_DIAG_MEMEV = "_memev";

    // YI13N parameters for Error.
    String KEYNAME_ERROR_EXCEPTION = "YI13NException";
    String KEYNAME_ERROR_NAME = "_err_nm";
    String KEYNAME_ERROR_MESSAGE = "_err_msg";
    String KEYNAME_ERROR_REASON = "_err_rs";
    String KEYNAME_ERROR_STACKTRACE = "_err_st";
    String KEYNAME_ERROR_SEVERITY = "_err_sev";
    String KEYNAME_ERROR_TYPE = "_err_typ";
    String KEYNAME_ERROR_METHOD = "_err_mtd";

    String KEYNAME_SPACEID = "s";
    String KEYNAME_EVENT_COUNT = "_evcnt";

    // YI13N parameters for events.
    String KEYNAME_EVENTNAME = "_E";
    String KEYNAME_EVENT_ERROR = "er";

    // YI13N parameters for location.
    String KEYNAME_LOCATION = "_loc";


    // YI13N parameters for batching.
    String KEYNAME_BATCH_TIMESTAMP = "_batts";
    String KEYNAME_BATCH_NO = "_batno";
    String KEYNAME_BATCH_PARAMS = "bp";
    String KEYNAME_SEQUENCE_NO = "_sqno";
    String KEYNAME_SEQUENCE_NO_GEO = "_gsqno";

    // YI13N parameters for generic properties.
    String KEYNAME_TIMESTAMP = "_ts";
    String KEYNAME_TIMESTAMP_MS = "_ms";
    String KEYNAME_PAGEPARAMS = "pp";
    String KEYNAME_CLICKINFO = "ci";

    // YI13N parameters for outcome.
    String KEYNAME_EVENTOUTCOME = "outcm";

    // YI13N parameters for post result.
    String KEYNAME_YI13N_BODY = "body";

    // YI13N parameters for user.
    String KEYNAME_USERID = "user_id";
    String KEYNAME_USERID_TYPE = "user_id_type";

    // YI13N parameters for views.
    String KEYNAME_LINKVIEWS = "lv";

    // YI13N parameters for network type.
    String KEYNAME_NETWORK_TYPE = "_nt";

    // YI13N parameters for fallback
    String KEYNAME_FALLBACK = "_fallback";
    /**
     * This is a parameter value, not a key name.
     */
    String YI13N_PP_PLATFORM = "5";

    // YI13N parameters for mobile country and network code.
    String KEYNAME_MCCMNC = "_mccmnc";

    // YI13N parameters for YI13N diagnostic.
    String KEYNAME_DIAG_INITTIMESTAMP = "_yinit";
    String KEYNAME_DIAG_INITCOUNT = "_yinitcnt";
    String KEYNAME_DIAG_ETRG = "etrg";
    String KEYNAME_DIAG_DEFERRED = "_deferred";
    String KEYNAME_DIAG_USERGENF = "usergenf";

    // YI13N parameters for sampling file
    String YI13N_SAMPLE_FILE = "sampling";
    String KEYNAME_FILE_VERSION = "fileversion";

    String KEYNAME_HOSTNAME = "logDirectHostName";

    String YI13N_CONNECTION_WIFI = "WIFI";
    String YI13N_CONNECTION_MOBILE = "MOBILE";

    String METHOD_GET = "GET";
    String METHOD_POST = "POST";

    String HTTPS = "https";

    String UTF8 = "UTF-8";
    String YI13N_FILE_EXTENSION = ".YI13N";

    /**
     * 10000 ms is a 10 second connection timeout.
     */
    int CONNECTION_TIMEOUT_MILLIS = 10000;

    String X_GUC = "X-GUC";
    String X_YT = "X-YT";
    String X_YDI = "X-YDI";
    /**
     * Both domains begin with a dot so they match subdomains in suffix checks.
     */
    String DOMAIN_WVSIGNAL = ".wvsignal.com";
    String DOMAIN_YAHOO = ".yahoo.com";
    String KEYNAME_V0_BCOOKIE = "_bcv0";

    String KEYNAME_AMAZON_ADVERTISER_ID_UNHASHED = "_diamaidu";
    String YI13N_UNKNOWN = "UNKNOWN";

    String KEYNAME_PRE_INSTALL = "_preinst";

    //Headers
    String USER_AGENT                                           = "User-Agent";
    String CONTENT_TYPE                                         = "Content-Type";
}
