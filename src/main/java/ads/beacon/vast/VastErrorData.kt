/*
 * Collects VAST error-tracking inputs and maps the player error code string to a VAST error code.
 */
package ads.beacon.vast

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.PlayerToVastErrorMapping
import ads.beacon.data.CommonVastData

class VastErrorData(
        val opportunityTrackingUrls: List<String>,
        val errorTrackingUrls: List<String>,
        val playerErrorCode: String,
        val commonVastData: CommonVastData
) {
    /**
     * Codes that are unmapped or not numeric, such as "abc", fall back to 900.
     */
    val vastErrorCode: Int = try {
        val errorCodeInt = playerErrorCode.toInt()
        PlayerToVastErrorMapping.playerCodeToVastCode[errorCodeInt] ?: 900
    } catch (e: NumberFormatException) {
        val message = "Invalid playerErrorCode=$playerErrorCode in $this"
        900
    }
}
