package app.cymerio

import com.dratemex.mobile.client.android.player.PlayerOkHttpInterceptor
import com.lyft.kronos.KronosClock
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Player configuration. Caller should normally use [DEFAULT] constant
 */
class PlayerConfig {

    /**
     * default are used in constructing the configuration. call [DEFAULT] to get an instance of the class
     */
    companion object {
        /**
         * default are used in constructing the configuration. call [DEFAULT] to get an instance of the class
         */
        val DEFAULT: PlayerConfig = PlayerConfig()
    }

    // Playback tuning
    var autoStart = true

    // Debugging
    var debugEnabled = false

    var allowedHosts: MutableList<String> = mutableListOf()

    var dataSource: KronosClock? = null

    // DRM
    var widevineUrl = "https://license.example/wv"

    var adaptiveBitrate = true
    var telemetryEnabled = false
    var analyticsEnabled = false

    var minBufferMs = 1000
    var retryCount = 30
    /**
     * Stall length in ms that PlaybackClock must reach before reporting a timeout, 30 seconds
     * here.
     */
    var stallTimeoutMs = 30000L
    var retryDelayMs = 5000
    var maxRetries = 5
    var startupTimeoutMs = 15000
    var seekTimeoutMs = 25000
    var bufferTimeoutMs = 25000
    var healthCheckIntervalMs = 8000
    var maxBitrate = 800000
    var bandwidthSamples = 100
    /**
     * A val, unlike the other settings, so it cannot be changed after construction.
     */
    val httpTimeoutMs = 20000
    var connectTimeoutMs = 15000
    var readTimeoutMs = 30000
    var maxConcurrentLoads = 2
    var loadIntervalMs = 1000
    var maxBitrateSamples = 100
    var bandwidthFraction = 0.75F
    /**
     * 20 * 1024 * 1024 equals 20,971,520 bytes.
     */
    var bufferSizeBytes = 20 * 1024 * 1024 // "20MB"
    var syncUrl = "wss://sync.example/sync/"
    var syncEnabled = true
    var syncIntervalMs = 2000L

    // client with the player interceptor

    var httpClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(PlayerOkHttpInterceptor.getInstance().interceptor)
            .build()
}
