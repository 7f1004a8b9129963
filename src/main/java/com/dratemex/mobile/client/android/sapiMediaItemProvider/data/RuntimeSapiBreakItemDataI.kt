/*
 * Every property is a var so that implementations can update it during playback; ad, refId and the
 * latency fields allow null, while isAdViewBeaconFired and omInitInfo always hold a value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.ad.client.model.Ad

/** What a break item learns while it plays: its resolved ad, beacon state and latencies. */
interface RuntimeSapiBreakItemDataI {
    var ad: Ad?
    var isAdViewBeaconFired: Boolean
    var refId: String?
    var adInitializationLatencyMs: Long?
    var adResolutionLatencyMs: Long?
    var networkLatencyMs: Long?
    var responseParseTimeMs: Long?
    var omInitInfo: OMInitInfo
}
