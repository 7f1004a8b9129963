/*
 * Maps readable constant names to short label keys held in attributeName, so the key strings live
 * in one place. Renaming a constant leaves the keys unchanged, while editing a key string changes
 * it for every use.
 */
package com.dratemex.mobile.client.android.comscore.data

/**
 * The Comscore streaming labels the start data sends, each with its label name.
 */
enum class ComscoreParam(val attributeName: String) {
    CONTENT_ID("ns_st_ci"),
    PUBLISHER_BRAND_NAME("ns_st_pu"),
    PROGRAM_TITLE("ns_st_pr"),
    EPISODE_TITLE("ns_st_ep"),
    CONTENT_GENRE("ns_st_ge"),
    STATION_TITLE("ns_st_st"),
    PUBLISHER_NAME("ns_st_pub"),
    VIDEO_METRIC_CLASSIFICATION_C3("c3"),
    VIDEO_METRIC_CLASSIFICATION_C4("c4"),
    VIDEO_METRIC_CLASSIFICATION_C6("c6"),
    COMPLETE_EPISODE_FLAG("ns_st_ce"),
    DIGITAL_AIRDATE("ns_st_ddt"),
    TV_AIRDATE("ns_st_tdt"),
    AD_LOAD_FLAG("ns_st_ia"),
    ASSET_LENGTH("ns_st_cl")
}
