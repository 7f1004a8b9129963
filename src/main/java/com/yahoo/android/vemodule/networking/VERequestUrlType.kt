/*
 * Identifies which kind of request a networking error came from.
 */
package com.yahoo.android.vemodule.networking

enum class VERequestUrlType {
    REMOTE_CONFIG, PLAYLIST_AND_SCHEDULE, NONE
}
