/*
 * Builds an AdRequester from the current SAPI config. It sets request headers with the cookie and
 * a formatted user agent, fills client identity fields from the context holder, and creates a
 * Thunderball resolver that uses the session's ads and adbreaks endpoints. The config is read
 * again on each create(), so the values reflect the state at call time.
 */
package ads.adbreak

import ad.client.requester.AdRequester
import ad.client.requester.AdRequesterFactory
import ad.client.requester.AdRequesterImpl
import ads.thunderball.ThunderballAdResolver
import ads.thunderball.ThunderballConfig
import android.app.Application
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService

class SapiPalBuilderFactory : AdRequesterFactory {
    override fun create(): AdRequester {
        // The LinkedHashMap keeps the Cookie header ahead of User-Agent.
        return AdRequesterImpl(ClientConfig(LinkedHashMap<String, String>().apply {
            val override = SapiConfigHelper.getSapiConfig().sessionManager.getNewSapiUserAgent()
            val osVersion = android.os.Build.VERSION.RELEASE
            val model = android.os.Build.MODEL
            val device = android.os.Build.DEVICE
            // For example, release 14, model M1 and device d1 give "14; M1; d1". This string is
            // the first format argument; the second is "Mobile" or empty.
            val osModelDevice = "$osVersion; $model; $device"
            // "Mobile" is added unless devType names a tablet.
            val userAgent = String.format(override, osModelDevice, (if (SapiConfigHelper.getSapiConfig().contextHolder.devType.contains("tablet")) "" else "Mobile"))
            this["Cookie"] = SapiConfigHelper.getSapiConfig().contextHolder.getCookieHeader()
            this["User-Agent"] = userAgent
        },
                "8.17.2",
                "8.17.2",
                SapiConfigHelper.getSapiConfig().contextHolder.site,
                "android",
                SapiConfigHelper.getSapiConfig().contextHolder.region,
                SapiConfigHelper.getSapiConfig().contextHolder.devType,
                "",
                "site"), ThunderballAdResolver(
                ThunderballConfig(SapiConfigHelper.getSapiConfig().sessionManager.getThunderballAdsEndpoint(), SapiConfigHelper.getSapiConfig().sessionManager.getThunderballAdbreaksEndpoint()),
                DefaultNetworkService(Application())))
    }
}
