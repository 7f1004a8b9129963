package com.valsatec.mobile.vrm.redux.state

/**
 * App context for VRM library
 */
data class Context(
    val packageName: String,
    val spaceId: String,
    val idfa: String,
    val playerVersion: String,
    val vrmResponseJson: String,
    val uniqueVideoId: String,
    val environment: Environment,

    // Ad settings
    val isAdTrackingLimited: Boolean,
    val isAutoplayEnabled: Boolean,
    val isDebugEnabled: Boolean,

    // Configurable values
    val softTimeoutMs: Long,
    val hardTimeoutMs: Long,
    val maxAdSearchTimeMs: Long,
    val maxVastRedirects: Int
)
