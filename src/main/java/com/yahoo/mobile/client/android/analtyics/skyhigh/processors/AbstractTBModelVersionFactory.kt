package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import com.dratemex.mobile.ad.client.model.ClientConfig

import ad.client.requester.AdRequester
import ads.resolution.AdResolver
import ads.thunderball.ThunderballConfig

/**
 * Base class for factories that build Skyhigh components for a Thunderball model version.
 * [current] holds the factory in use and can be replaced.
 */
abstract class AbstractTBModelVersionFactory {

    abstract fun createAdResolver(): AdResolver

    abstract fun createSkyHigh(): AdRequester

    /**
     * Create client config from the current Skyhigh factory parameters
     */
    fun createClientConfig(): ClientConfig {
        // Requires SkyhighFactoryImpl.initialize to have run first; otherwise reading the lateinit
        // parameters throws UninitializedPropertyAccessException.
        with(SkyhighFactoryImpl.skyhighFactoryParms) {
            return ClientConfig(this.networkHeaders, this.vsdkVersion, this.asdkVer,
                    this.appName, this.os, this.region, this.devType, this.pbckt, this.site)
        }
    }

    /**
     * Create thunder ball config from the configured Thunderball endpoints
     */
    fun createTBConfig(): ThunderballConfig {
        with(SkyhighFactoryImpl.skyhighFactoryParms) {
            return ThunderballConfig(this.thunderballAdsEndpoint, this.thunderballAdbreaksEndpoint)
        }
    }

    companion object {
        /**
         * SkyhighFactoryImpl copies this value during initialize, so replacing it afterwards does
         * not change an already initialized factory.
         */
        var current: AbstractTBModelVersionFactory = SkyhighWithTBModelFactory()
    }
}
