package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

/**
 *
 * This class contains different pal error codes standard for player
 * @property code is indicative of numeric code for that state
 *
 */
internal enum class PlayerErrorCode(val code: Int) {
    /**
     * Only NoAd and PlaybackError are reused as keys by PlayerToVastErrorMapping.
     */
    NoAd(1),
    PlaybackError(2),
    URLError(3),
    AdCallTimeOut(4),
    XMLParsingError(5)
}
