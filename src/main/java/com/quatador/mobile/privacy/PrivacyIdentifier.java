package com.quatador.mobile.privacy;

public class PrivacyIdentifier {
    /**
     * B cookie
     **/
    public static final String BCOOKIE = "bcookie";

    /**
     * Google play services advertising id
     **/
    public static final String GPSAID = "gpaid";

    /**
     * Account device id
     **/
    public static final String ACCOUNT_KEY_DEVICE_ID = "account_key_device_id";

    /**
     * Android registration id
     **/
    public static final String ANDROID_REGISTRATION_ID = "android_registration_id";

    /**
     * Android device id
     **/
    public static final String ANDROID_ID = "andid";

    /**
     * Cookie B value
     **/
    public static final String BID = "bid";

    /**
     * Flurry GUID
     **/
    public static final String FLURRY_GUID = "flurry_guid";

    /**
     * In App Messaging Sdk device id
     **/
    public static final String MESSAGING_SDK_DEVICE_ID = "messaging_sdk_device_id";

    /**
     * YCM install id.
     **/
    public static final String YCM_INSTALL_ID = "ycm_install_id";

    /**
     * Holds constants only, so creating an instance, even through reflection, throws.
     */
    private PrivacyIdentifier() {
        throw new UnsupportedOperationException("Cannot create instance");
    }
}
