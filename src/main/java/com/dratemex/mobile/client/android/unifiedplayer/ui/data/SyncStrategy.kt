/*
 * Four sync strategy values: NONE, PLAYBACKRATE, SEEK and PAUSE.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.data

enum class SyncStrategy {
    NONE,
    PLAYBACKRATE,
    SEEK,
    PAUSE
}
