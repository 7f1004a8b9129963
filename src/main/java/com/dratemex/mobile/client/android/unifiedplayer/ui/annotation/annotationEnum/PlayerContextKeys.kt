/*
 * Enumerates player-context keys, pairing each with its camel-case attribute string.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum

enum class PlayerContextKeys(val attributeName: String){
    PLAYER_SESSION_ID("playerSessionId"),
    VIDEO_SESSION_ID("videoSessionId"),
    UUID("uuid"),
}
