/*
 * Holds ad opportunity latencies and exposes them as an analytics map.
 */
package ads.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdOpportunityBatsData(
    val adInitializationLatencyMs: Long?,
    val adResolutionLatencyMs: Long?
) {
    /**
     * Keys come from OathAdAnalytics; null latencies are kept as null values, not omitted.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            OathAdAnalytics.AD_INITIALIZATION_LATENCY_MS.key to this.adInitializationLatencyMs,
            OathAdAnalytics.AD_RESOLUTION_LATENCY_MS.key to this.adResolutionLatencyMs
        )
    }
}
