/*
 * Returns PlayerConfig.INSTANCE, and @JvmStatic lets Java callers write
 * SapiConfigHelper.getSapiConfig() without going through INSTANCE.
 */
package ads.adbreak

import app.player.config.PlayerConfig

/**
 * Gives the process-wide SAPI config that the ad requester factory reads its headers and
 * endpoints from.
 */
object SapiConfigHelper {

    @JvmStatic
    fun getSapiConfig(): PlayerConfig = PlayerConfig.INSTANCE
}
