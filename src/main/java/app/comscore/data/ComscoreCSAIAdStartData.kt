/*
 * Start data for a client-side inserted ad, carrying only the ad's length.
 */
package app.comscore.data

import com.dratemex.mobile.client.android.comscore.data.ComscoreParam.*

data class ComscoreCSAIAdStartData(private val assetLength: Long) : ComscoreStartDataProvider {
    override fun getParams(): Map<String, String>  = mapOf(
        ASSET_LENGTH.attributeName to assetLength.toString()
    )

    // This is a fixed code, separate from the code used for server-side inserted ads.
    override val contentType: Int = 211
}
