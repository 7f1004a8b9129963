package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Contains sync configuration parameters.
 */
@Parcelize
data class SyncConfig @JvmOverloads constructor(
        public val syncEnabled: Boolean = false,
        public val syncSessionId: String = "", // the sync session id
        public val behindLiveEdgeMs: Long = 30000L,
        public val syncAccuracyMs: Long = 100L, // the accuracy we require
        public val streamRefreshThresholdMs: Long = 0L,
        public val pauseOnAhead: Boolean = false,
        public val pauseToPullbackThresholdMs: Long = 2000L,
        public val seekToCatchUp: Boolean = false,
        public val seekThresholdMs: Long = 2000L,
        public val fastForwardRate: Float = 1.2f,
        public val slowDownRate: Float = 0.8f,
) : Parcelable
