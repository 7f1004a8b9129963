package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

/**
 * Helper class for converting pal error to vast error enum
 */
internal enum class PlayerToVastErrorMapping(val playerCode: Int, val vastCode: Int) {
    PLAYBACK_ERROR(PlayerErrorCode.PlaybackError.code, 400),
    NO_AD(PlayerErrorCode.NoAd.code, 303),
    /**
     * Several player codes share a VAST code. For example, 1 and 125 both map to 303.
     */
    THIRD_PARTY_NO_AD(125, 303),
    URL_ERROR(103, 900),
    MISSING_AD_CALL(104, 913),
    TIMEOUT(102, 301),
    XML_PARSING_ERROR(108, 100),
    MVID_PARSING_ERROR(123, 900),
    PLAYER_TIMEOUT(105, 402);

    /**
     * toMap keeps the last entry when a player code repeats, so adding a duplicate playerCode
     * would silently override the earlier mapping.
     */
    companion object {
        /**
         * Map with player error to corresponding vast error codes
         */
        val playerCodeToVastCode = values().map { it.playerCode to it.vastCode }.toMap()
    }
}
