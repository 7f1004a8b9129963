package video.sdk.config

import android.app.Application
import com.google.android.gms.common.GoogleApiAvailability
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.CookieData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import video.player.config.DefaultVideoConfig
import video.player.config.FeatureManager
import java.lang.reflect.Proxy
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoConfigTest {

    @Test
    fun cookieHeaderCarriesOnlyTheConfiguredDomainsCookies() {
        val context = RuntimeEnvironment.getApplication()
        val settings = object : DefaultVideoConfig() {
            override fun getDomainCookieExtractionJson() = "{\"domain_cookie_extraction\": [\"http://other.example\"]}"
        }
        val config = VideoConfig(context, 1, FeatureManager(context, settings, GoogleApiAvailability.getInstance()))
        val store = CookieManager().cookieStore
        store.add(URI("http://www.media.example"), HttpCookie("A", "1").apply { domain = "www.media.example"; path = "/" })
        store.add(URI("http://other.example"), HttpCookie("O", "2").apply { domain = "other.example"; path = "/" })
        val data = CookieData(null, null, false, null, false, "ad-id", null, null, null, null, "device-id", 0, false, null,
            null, null, null, null, null, store)
        val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BCookieProvider::class.java)) { _, method, _ ->
            if (method.name == "getCookieData") data else null
        } as BCookieProvider

        config.loadCookies(provider)

        assertEquals("O=2;", config.cookieHeader)
    }
}
