/*
 * Builds a ThunderballAdResolver backed by a SkyhighNetworkService and wraps it in an
 * AdRequesterImpl with the client config, reading the shared SkyhighFactoryImpl context and
 * parameters at call time.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import ad.client.requester.AdRequester
import ad.client.requester.AdRequesterImpl
import ads.resolution.AdResolver
import ads.thunderball.ThunderballAdResolver

class SkyhighWithTBModelFactory : AbstractTBModelVersionFactory() {

    override fun createAdResolver(): AdResolver {

        return ThunderballAdResolver(
            createTBConfig(),
            SkyhighNetworkService(SkyhighFactoryImpl.context, SkyhighFactoryImpl.skyhighFactoryParms.skyhighNetworkPolicyConfig)
        )

    }

    override fun createSkyHigh(): AdRequester {
        // Because this calls createAdResolver, each requester gets its own resolver and network
        // service.
        return AdRequesterImpl(createClientConfig(), createAdResolver())
    }

}
