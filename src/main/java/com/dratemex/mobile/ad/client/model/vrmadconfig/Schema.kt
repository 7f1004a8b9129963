/*
 * Top-level ad configuration schema that lists its pods.
 */
package com.dratemex.mobile.ad.client.model.vrmadconfig

/**
 * No pods by default, so hasPrerollAd returns false.
 */
data class Schema(
    val pods: List<Pod> = listOf()
)
