/*
 * Holds one snapshot of player timing and sync values; any omitted field defaults to -1, 0f or an
 * empty string, but liveLatencyMs has no default and must always be passed.
 */
package com.dratemex.mobile.client.android.analytics.events.player

data class PlayerSyncDebugInfo @JvmOverloads constructor(
    val firstFrameMs: Long = -1,
    val firstFrameRenderedSystemTimeMs: Long = -1,
    val latestManifestMs: Long = -1,
    val latestVideoPresentationTimeMs: Long = -1,
    val framePDTMs: Long = -1,
    val syncOffsetMs: Long = -1,
    val syncRate: Float = 0f,
    val syncStrategy: String = "",
    val videoSession: String = "",
    val uuid: String = "",
    val liveLatencyMs: Long
)
