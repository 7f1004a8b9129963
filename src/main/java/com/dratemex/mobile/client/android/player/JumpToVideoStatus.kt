/*
 * Result of jumping to a playlist item: a success flag plus one of four detail codes, each
 * carrying a readable description in attributeName.
 */
package com.dratemex.mobile.client.android.player

data class JumpToVideoStatus(val success: Boolean, val statusDetail: StatusDetail) {
    enum class StatusDetail(val attributeName: String) {
        PLAYER_IS_NULL("player was null"),
        ITEM_OUTSIDE_PLAYLIST("item requested is outside the playlist"),
        CALL_WAS_SUCCESSFUL("jumping to a specific video in playlist was successful"),
        PLAYER_FAILS_TO_JUMP("player fails to jump to requested position"),
    }
}
