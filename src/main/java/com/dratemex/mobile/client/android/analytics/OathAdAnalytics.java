package com.dratemex.mobile.client.android.analytics;

/**
 * List of all Oathed Ad Analytics keys used by library
 */
public enum OathAdAnalytics {

    V_SEC("V_sec"), /* VAST_SEQUENCE NUMBER */
    EVT("evt"), /* Vast Tracking Event */
    LMS_ID("lms_id"),
    POS("pos"),
    CRID("crid"), /* CREATIVE ID */
    AD_LNG("ad_lng"),
    QUARTILE("q"),
    ADID("adid"),
    VIEW("view"),
    NTWK("ntwk"),
    PLCID("plcid"),
    CRD("crd"),
    INTL("intl"),
    DLVRETRY("dlvretry"),
    TMOUT("tmout"),
    VPTM_TIMEOUT("vptm timeout"),
    AD_SYS("ad_sys"), /* internal system to indicate which ad system was used to parse the ad */
    MEDIA_TYPE("mtype"),
    MEDIATION_TYPE("medT"),
    SP("sp"),
    VID("vid"),
    EXPB("expb"),
    BCKT("bckt"),
    _W("-w"),
    FAV("fav"),
    PREFETCH("prefetch"),
    AD_DELIVER("ad_dlv"),
    AD_PROG("ad_prog"),
    AD_COMP("ad_comp"),
    OMSID("omsid"),
    MSRPVD("msrpvd"),
    PRTNME("prtnme"),
    OMSVER("omsver"),
    OMVER("omver"),
    OMCLV("omclv"),
    SRC("src"),
    OM_KEY_EVENT("om_key_event");

    /**
     * Wire name sent for this field. It is not always the lower-cased constant name, e.g. V_SEC
     * sends "V_sec" and _W sends "-w".
     */
    public final String key;

    OathAdAnalytics(final String key) {
        this.key = key;
    }

    /**
     * Returning the key lets a constant be concatenated or formatted straight into a payload as
     * its key string.
     */
    @Override
    public final String toString() {
        return key;
    }
}
