/*
 * Callbacks through which a remote config load reports its result or its error.
 */
package app.scheduler

import app.config.model.VERemoteConfigEntity
import video.request.VEError

/**
 * Config factory event interface.
 */
interface ConfigListener {
    fun onConfigLoaded(config: VERemoteConfigEntity)
    fun onConfigError(error: VEError)
}
