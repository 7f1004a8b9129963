/*
 * Maps each analytics field to the short string key sent for it. The key is stored in key and
 * returned by toString, so concatenating a constant or passing it to String.valueOf yields the key
 * rather than the constant name. Keys are plain strings used exactly as written, including one
 * with a space and one with a leading hyphen.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

@SuppressWarnings("unused")
public enum OathAdAnalytics {
    EVENT_TAG_KEY("_V"),
    PLAYBACK_EVENT_TAG_KEY("V_sec"),
    VIDEO_ID("pstaid"),
    VIDEO_TYPE("type"),
    LMS_ID("lms_id"),
    PLAYER_SESSION("pls"),
    VIDEO_SESSION("vs"),
    SITE("site"),
    REGION("intl"),
    EXPERIENCE_NAME("expn"),
    NONCEMANAGERINIT("pallat"),
    PALINIT("palinit"),
    OMINIT("ominit"),
    OMINITERR("omerr"),
    PALINITERR("palerr"),
    OM("om"),
    PAL("pal"),
    SPACE_ID("s"),
    PLAYER_RENDERER_TYPE("prt"),
    PSZ("psz"),
    PLAYER_VERSION("pver"),
    BCKT("bckt"),
    SND("snd"),
    AUTOPLAY("auto"),
    PLAYER_TYPE("pltype"),
    VIEW("view"),
    CONT("cont"),
    EVT("evt"),
    POS("pos"),
    CRID("crid"),
    AD_LNG("ad_lng"),
    QUARTILE("q"),
    ADID("adid"),
    NTWK("ntwk"),
    PLCID("plcid"),
    CRD("crd"),
    DLVRETRY("dlvretry"),
    TMOUT("tmout"),
    VPTM_TIMEOUT("vptm timeout"),
    AD_SYS("ad_sys"),
    MEDIA_TYPE("mtype"),
    MEDIATION_TYPE("medT"),
    SP("sp"),
    VID("vid"),
    EXPB("expb"),
    _W("-w"),
    FAV("fav"),
    PREFETCH("prefetch"),
    AD_DELIVER("ad_dlv"),
    AD_PROG("ad_prog"),
    AD_COMP("ad_comp"),
    DURATION_WATCHED_SINCE_LAST_EVENT("dur_d"),
    DURATION_WATCHED("dur"),
    PLAYBACK_PHASE_STATE("playback_phase_state"),
    REASON("reason"),
    ERROR_CODE("ecode"),
    ERROR_STRING("estring"),
    MEDIA_PLAYBACK_ERROR_CODE("a_dlv_err"),
    OMSID("omsid"),
    MSRPVD("msrpvd"),
    PRTNME("prtnme"),
    OMSVER("omsver"),
    OMVER("omver"),
    OMCLV("omclv"),
    REF_ID("ref_id"),
    TAKEN("taken"),
    R_CODE("r_code"),
    AD_INITIALIZATION_LATENCY_MS("lat_init"),
    AD_RESOLUTION_LATENCY_MS("lat_res"),
    AD_NETWORK_LATENCY_MS("network_latency_ms"),
    AD_RESPONSE_PARSE_TIME_MS("response_parse_time_ms"),
    AD_APL("apl"),
    AD_UCL("ucl"),
    AD_RESOLVER_ERROR_CODE("ad_resolver_error_code"),
    AD_RESOLVER_ERROR_STRING("ad_resolver_error_string"),
    STAGE_REACHED("stg_reached"),
    SRC("src"),
    OM_KEY_EVENT("om_key_event");



    /**
     * Set once per constant by the constructor and public, so callers can read the key directly
     * without going through toString.
     */
    public final String key;

    OathAdAnalytics(final String key) {
        this.key = key;
    }

    /**
     * Only toString changes: name() and valueOf still use the constant name, so valueOf("pstaid")
     * finds nothing and throws IllegalArgumentException. Finding a constant by its key needs a
     * scan over values().
     */
    @Override
    public String toString() {
        return key;
    }
}
