/*
 * Builds a SapiMediaItem whose VRM holds one PREROLL pod and whose ads delegate is a
 * SkyhighAdsDelegate. That delegate's requester resolves through ThunderballAdResolver against
 * StubServer's ads and adbreaks URLs. The test asks the delegate for an ad break, waits on a latch
 * for the listener, and checks the returned break against AdsBackend and against the request
 * StubServer recorded.
 */
package ads.adbreak

import ad.client.requester.AdRequester
import ad.client.requester.AdRequesterFactory
import ad.client.requester.AdRequesterImpl
import ads.bats.output.BatsOutput
import ads.pal.PalBuilderFactoryImpl
import ads.thunderball.ThunderballAdResolver
import ads.thunderball.ThunderballConfig
import android.app.Application
import app.bats.event.BatsEvent
import app.player.config.PlayerConfig
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.VastEventProcessorImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.AdsBackend
import stubs.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SkyhighAdsDelegateTest {
    /**
     * StubServer.start returns the base URL that both endpoints are built from.
     */
    private val base = StubServer.start()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The VRM has one PREROLL pod with one PREROLL slot whose aeg is [1].
     */
    private fun vrmItem() = SapiMediaItem().apply {
        setVrm(JsonParser.parseString("""{"schema":{"pods":[{"type":"PREROLL","slots":[{"type":"PREROLL","aeg":[1]}]}]}}""").asJsonObject)
        setAdsDelegate(SkyhighAdsDelegate<SapiMediaItem>(object : AdRequesterFactory {
            // A new AdRequesterImpl is built on every create call, each with its own network
            // service.
            override fun create(): AdRequester = AdRequesterImpl(
                ClientConfig(mapOf("User-Agent" to "test"), "8.17.2", "8.17.2", "otter", "android", "US", "tv", "", "site"),
                ThunderballAdResolver(ThunderballConfig("${base}v1/video/ads", "${base}v1/video/adbreaks?resolve=preroll"),
                    DefaultNetworkService(app)))
        }, VastEventProcessorImpl(app, "test"), object : BatsOutput { override fun outputToBats(event: BatsEvent) {} },
            PlayerConfig.INSTANCE, PalBuilderFactoryImpl()))
    }

    @Test
    fun vrmItemGetsItsPrerollBreakFromTheStandIn() {
        val item = vrmItem()
        // Cast to read currentRefId, which the asserts compare against the break and the request.
        val delegate = item.adsDelegate as SkyhighAdsDelegate<*>
        val latch = CountDownLatch(1)
        var adBreak: Break<*>? = null
        delegate.getAdBreak(item, object : AdBreakResponseListener<Break<*>> {
            override fun onAdBreakAvailable(available: Break<*>?) {
                adBreak = available
                latch.countDown()
            }
        })

        // Fails if the listener has not been called within 10 s.
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        val breakItem = (adBreak as SapiBreak).breakItems.single()
        // substring(1) drops the leading slash of adMediaPath, because base already ends with one,
        // so the two join with a single slash.
        assertEquals(base + AdsBackend.adMediaPath.substring(1), breakItem.source!!.streamingUrl)
        assertEquals(delegate.currentRefId, breakItem.refId)
        // Looks at the last adbreaks request, which must carry the delegate's current ref id as
        // its refid.
        assertTrue(StubServer.requests().last { it.path == AdsBackend.AD_BREAKS_PATH }.query.contains("refid=${delegate.currentRefId}"))
    }
}
