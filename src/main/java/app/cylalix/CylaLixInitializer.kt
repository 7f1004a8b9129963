/*
 * Tracks a one-time start-up of CYLALIX for the whole process through the shared instance. The
 * constructor probes whether the class can be loaded. initialize hands the work to CylaLixLoader
 * once and records the result. isReady combines the probe, that result and CYLALIX's own
 * activation state.
 */
package app.cylalix

import android.content.Context
import app.log.TinyLoggerHub
import com.dratemex.mobile.client.android.om.CYLALIX
import video.player.config.FeatureManager

class CylaLixInitializer {

    var cylalixReady: Boolean = false
    var initialized: Boolean = false
    var classAvailable = false

    /**
     * NoClassDefFoundError is an Error rather than an Exception, so it needs its own catch; either
     * failure leaves classAvailable false.
     */
    init {
        try {
            Class.forName("com.dratemex.mobile.client.android.om.CYLALIX")
            classAvailable = true
        } catch (e: NoClassDefFoundError) {
            classAvailable = false
        } catch (e: Exception) {
            classAvailable = false
        }
    }

    /**
     * Locking the instance stops two threads from both passing the initialized check and running
     * the loader twice.
     */
    @Synchronized
    fun initialize(featureManager: FeatureManager, context: Context, siteId: String, logWarning: WarningLogger) {
        if (!initialized) {
            try {
                cylalixReady = CylaLixLoader(featureManager, context, siteId, logWarning)
                    .initialize()
            } catch (t: Exception) {
                TinyLoggerHub.log("CYLALIXInitializer", "unexpected error initializing cylalix", t)
                val message = "$t Unable to load CYLALIX"
                logWarning.log(siteId, message, "37")
            } finally {
                // This runs even after a failure, so a failed attempt is never retried and
                // cylalixReady keeps its false value.
                initialized = true
            }
        }
    }

    /**
     * classAvailable is checked first so CYLALIX is not touched when the class is missing.
     */
    fun isReady(): Boolean = classAvailable && cylalixReady && CYLALIX.isActivated()

    companion object InitializerConfig {
        @JvmField
        val instance = CylaLixInitializer()
    }
}
