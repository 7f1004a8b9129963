/*
 * Broadcasts remote config outcomes to ConfigListener subscribers. endpoints and enabled are
 * readable anywhere but only this class can assign them, while configId is freely writable.
 */
package video.location.config

import android.net.Uri
import app.config.model.VERemoteConfigEntity
import app.scheduler.Broadcaster
import app.scheduler.ConfigListener
import com.yahoo.android.vemodule.networking.VEErrorCode
import com.yahoo.android.vemodule.networking.VERequestUrlType
import video.request.VEConfigApi
import video.request.VEError

/**
 * Load SDK initialization settings from a remote source.
 */
internal open class RemoteConfigClient(private val service: VEConfigApi) : Broadcaster<ConfigListener>() {

    var endpoints = VERemoteConfigEntity(beaconSpaceId = "",
                                         experienceId = "",
                                         trackingUrl = Uri.parse("https://logger.example/log/"),
                                         videoResponseUrl = Uri.parse("https://schedule.example/v2/video-exp/schedule/"))
        private set

    var enabled: Boolean = false
        private set

    var configId = ""

    /**
     * Wraps the error code, HTTP status and cause into one VEError tagged REMOTE_CONFIG and hands
     * that same instance to every listener's onConfigError.
     */
    private fun notifyConfigError(code: VEErrorCode, httpCode: Int, e: Throwable) {
        val error = VEError(code, VERequestUrlType.REMOTE_CONFIG, httpCode, e)
        listeners.forEach { it.onConfigError(error) }
    }

}
