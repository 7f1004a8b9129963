/*
 * Carries the Quartile reached plus total and since-last-event ad watch durations.
 */
package ads.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile

data class AdProgressBatsData(
    val quartile: Quartile,
    val adWatchedDurationS: Long,
    val adWatchedDurationSinceLastEventS: Long
)
