package ads.event

import ads.bats.data.CommonSapiBatsData
import ads.beacon.data.CommonVastData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

/**
 * Event containing position and data that qualifies the position at which quartiles adProgress will be fired
 */
data class AdProgressQuartileEvent(
        val adPositionMs : Long,
        val adDurationMs : Long,
        val sapiBreakItem : SapiBreakItem,
        val commonSapiBatsData: CommonSapiBatsData,
        val commonVastData: CommonVastData
)
