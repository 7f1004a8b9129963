/*
 * Resolves ad configs through AdRequesterImpl and ThunderballAdResolver against StubServer and
 * checks three outcomes. A preroll config is POSTed and one ad comes back. A config with no pods
 * answers NO_OPP without any request. An unknown path reports its HTTP status as the error code.
 * resolve wires the requester and a listener, starts one resolution, and blocks on a latch until
 * the listener reports.
 */
package ads.thunderball

import ad.client.requester.AdRequesterImpl
import ad.client.requester.NonceString
import ads.resolution.AdResolutionStats
import ads.resolution.AdResolver
import android.app.Application
import com.dratemex.mobile.ad.client.model.AdType
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.model.Pod
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService
import com.dratemex.mobile.client.android.commondatautils.AdPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
class ThunderballAdResolverTest {
    /**
     * One PREROLL pod with one slot; also sent verbatim as the POST body.
     */
    private val prerollConfig = """{"schema":{"pods":[{"type":"PREROLL","slots":[{"type":"PREROLL","aeg":[1]}]}]}}"""
    private lateinit var base: String

    /**
     * Holds the listener's three arguments from one resolution.
     */
    private class Result(val breaks: Map<String, List<Pod>>, val error: ErrorInfo, val stats: AdResolutionStats)

    @Before
    fun startStandIn() {
        base = StubServer.start()
    }

    /**
     * The default endpoint is the adbreaks path with resolve=preroll; the error test passes an
     * unknown path instead.
     */
    private fun resolve(adConfig: String, endpoint: String = "${base}v1/video/adbreaks?resolve=preroll"): Result {
        val latch = CountDownLatch(1)
        var result: Result? = null
        val requester = AdRequesterImpl(
            ClientConfig(mapOf("User-Agent" to "test"), "8.17.2", "8.17.2", "otter", "android", "US", "tv", "", "site"),
            ThunderballAdResolver(ThunderballConfig("${base}v1/video/ads", endpoint),
                DefaultNetworkService(RuntimeEnvironment.getApplication())))
        // The listener is added before resolveAds, so an early answer is not missed.
        requester.addListener(object : AdResolver.Listener {
            override fun onResult(refId: String, result0: Map<String, List<Pod>>, error: ErrorInfo, adResolutionStats: AdResolutionStats) {
                result = Result(result0, error, adResolutionStats)
                latch.countDown()
            }
        })
        // ref-1, n1 and 1080 are the values the first test later finds in the request query as
        // refid, nonce and height.
        requester.resolveAds("ref-1", adConfig, AdPosition.PREROLL, NonceString("n1"), "fullscreen", 1080, 1920)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        // The await above returned true, so the listener has already set result.
        return result!!
    }

    @Test
    fun prerollRequestIsPostedAndItsAdComesBack() {
        val result = resolve(prerollConfig)
        // An error code of -1 is what this test expects on success.
        assertEquals(-1, result.error.errorCode)
        val ad = result.breaks.getValue("preroll").single().ads.single()
        assertTrue(ad.mediaFiles.single().url.startsWith(base))
        assertEquals(1, ad.adTracking.impression.size)
        // The last adbreaks request must be a POST whose body is the config string unchanged.
        val request = StubServer.requests().last { it.path == AdsBackend.AD_BREAKS_PATH }
        assertEquals("POST", request.method)
        assertEquals(prerollConfig, request.body)
        assertTrue(request.query.contains("nonce=n1") && request.query.contains("refid=ref-1") && request.query.contains("height=1080"))
    }

    @Test
    fun noPrerollInTheConfigAnswersNoOpportunityWithoutARequest() {
        // The request count before and after must match, which proves no request was sent.
        val before = StubServer.requests().size
        val result = resolve("""{"schema":{"pods":[]}}""")
        assertEquals(AdType.NO_OPP, result.breaks.getValue("preroll").single().ads.single().type)
        // A zero network latency fits with the answer being made without any round trip.
        assertEquals(0L, result.stats.networkLatencyMs)
        assertEquals(before, StubServer.requests().size)
    }

    @Test
    fun httpErrorIsReportedWithItsCode() {
        // StubServer answers this unknown path with 404, which must come back as the error code
        // with an empty break map.
        val result = resolve(prerollConfig, "${base}v1/video/unknown?resolve=preroll")
        assertEquals(404, result.error.errorCode)
        assertTrue(result.breaks.isEmpty())
    }
}
