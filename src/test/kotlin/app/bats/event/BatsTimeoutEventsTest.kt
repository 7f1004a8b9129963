/*
 * Checks the two BATS events that a timed-out ad request produces. Each event is sent through a
 * BatsOutput that only records it, and its beacon name and the map returned by transformForBats
 * are then read back. The shared CommonSapiBatsData supplies fields that appear in the transformed
 * maps, such as player size, position and custom parameters.
 */
package app.bats.event

import ads.bats.data.AdOpportunityBatsData
import ads.bats.data.AdRequestTimeOutForAdCallBatsData
import ads.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import ads.bats.data.CommonSapiBatsData
import ads.bats.output.BatsOutput
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import org.junit.Assert.assertEquals
import org.junit.Test

class BatsTimeoutEventsTest {
    /**
     * The arguments are positional. PlayerDimensions(1080, 1920) and the pos and custom maps are
     * the values the assertions below read back.
     */
    private val common = CommonSapiBatsData("tag", "ptag", "vs", "ps", "space", "site", "US", "src", "exo",
        "1.0", PlayerDimensions(1080, 1920), "tv", "main", false, BucketGroup.PROD, "100", "uuid", "vod", "lms",
        "fullscreen", 12L, 1, "", 0, 1, 0, "", "off", true, 7, mapOf("pos" to "preroll"), emptyList(), "ref-1",
        mapOf("custom" to "c"), 0)

    @Test
    fun aTimedOutRequestReportsAnOpportunityAndACall() {
        val sent = mutableListOf<BatsEvent>()
        // Events are recorded in send order, so sent[0] is the opportunity event and sent[1] is
        // the call event.
        val out = object : BatsOutput {
            override fun outputToBats(event: BatsEvent) { sent += event }
        }
        out.outputToBats(BatsAdRequestTimeoutEvent(common, AdRequestTimeOutForAdOpportunityBatsData(1), AdOpportunityBatsData(5L, 3000L)))
        out.outputToBats(BatsAdCallTimeOutEvent(common, AdRequestTimeOutForAdCallBatsData(105)))

        assertEquals(listOf("ad_oppty", "ad_call"), sent.map { it.beaconName })
        val oppty = sent[0].transformForBats()
        assertEquals(1, oppty["taken"])
        // PlayerDimensions(1080, 1920) reads back as 1920x1080, because psz puts the second
        // constructor argument first.
        assertEquals("1920x1080", oppty["psz"])
        assertEquals("preroll", oppty["pos"])
        val call = sent[1].transformForBats()
        assertEquals(105, call["r_code"])
        assertEquals("c", call["custom"])
    }
}
