package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.content.Context


import ad.client.requester.AdRequester
import ad.client.requester.AdRequesterFactory
import ads.adbreak.SkyhighAdsDelegate

/**
 * SkyhighFactoryImpl creates ad requesters through the current TB model version factory.
 * Need to initialize first with the params to send request
 */
class SkyhighFactoryImpl : AdRequesterFactory {

    /**
     * Uses the TB model version factory captured at initialize; calling create before initialize
     * throws because the lateinit property is unset.
     */
    override fun create(): AdRequester {
        return tbModelVersionFactory.createSkyHigh()
    }

    companion object {
        lateinit var context: Context
        lateinit var skyhighFactoryParms: SkyhighFactoryParms
        lateinit var tbModelVersionFactory: AbstractTBModelVersionFactory

        /**
         * Initialize with the params
         */
        fun initialize(context: Context, skyhighFactoryParms: SkyhighFactoryParms) {
            // Parameters are stored before the factory is installed on the delegate, so requesters
            // created from it find them set.
            SkyhighFactoryImpl.skyhighFactoryParms = skyhighFactoryParms
            SkyhighFactoryImpl.context = context
            SkyhighAdsDelegate.skyhighFactory = SkyhighFactoryImpl()
            tbModelVersionFactory = AbstractTBModelVersionFactory.current
        }
    }
}
