/*
 * Builds Skyhigh ad setup values from the video config and the feature manager, then installs them
 * as shared defaults once the Skyhigh ads delegate is resolved. The resolver callback builds init
 * parameters and passes them to init. These parameters carry the factory parameters: site,
 * Thunderball endpoints, network policy, request headers, region, device type and bucket group.
 * init hands the factory parameters to SkyhighFactoryImpl and sets the VAST, BATS and PAL defaults
 * on SkyhighAdsDelegate. The feature manager must have finished configuring before the callback
 * runs, or building the parameters throws.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh

import android.content.Context
import android.os.Build

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.BatsEventProcessorImpl
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighFactoryImpl
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighFactoryParms
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighNetworkPolicyConfig
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.VastEventProcessorImpl
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

import ads.adbreak.SkyhighAdsDelegate
import ads.pal.PalBuilderFactory
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import app.player.config.PlayerConfig

/**
 * Sets up Skyhigh ad handling with parameters built from the video config and the feature manager.
 */
class SkyhighInit : SapiMediaItemResponse.SkyhighAdsDelegateResolverListener {

    val context: Context
    val snoopyManager: SnoopyManager
    val featureManager: FeatureManager
    val oathVideoConfig: OathVideoConfig
    var _palLoaderWrapper: PalBuilderFactory
    /**
     * Reads and writes the same backing field, so any wrapper set here before init runs becomes
     * the delegate's default PAL loader wrapper.
     */
    var palLoaderWrapper: PalBuilderFactory
        get() = _palLoaderWrapper
        set(palLoaderWrapperVal) {
            _palLoaderWrapper = palLoaderWrapperVal
        }

    constructor(
        context: Context,
        featureManager: FeatureManager,
        snoopyManager: SnoopyManager,
        oathVideoConfig: OathVideoConfig,
        _palLoaderWrapper: PalBuilderFactory
    ) {
        this.context = context
        this.snoopyManager = snoopyManager
        this.oathVideoConfig = oathVideoConfig
        this.featureManager = featureManager
        this._palLoaderWrapper = _palLoaderWrapper
    }

    /**
     * error() throws IllegalStateException when configuration is unfinished, so no factory
     * parameters exist until it is done. The user agent and the video config's cookie header go
     * out as request headers, and the site value is passed both first and last.
     */
    private fun createSkyhighFactoryParms(site: String, devType: String): SkyhighFactoryParms {
        if (!featureManager.isConfigFinished()) {
            error("Cannot initialize as feature manager is not finished configuring")
        }
        val userAgent = getUserAgent(devType)
        val headers = mapOf(
            USER_AGENT to userAgent,
            HEADER_COOKIE to oathVideoConfig.getCookieHeader())
        return SkyhighFactoryParms(
            site,
            featureManager.getThunderballAdsEndpoint(),
            featureManager.getThunderballAdbreaksEndpoint(),
            getSkyhighNetworkPolicyConfig(),
            headers,
            oathVideoConfig.region,
            oathVideoConfig.devType,
            PlayerConfig.INSTANCE.bucketGroup.value,
            site)
    }

    private fun createSkyhighInitParms(): SkyhighInitParms {
        val site = oathVideoConfig.site
        val devType = oathVideoConfig.devType
        return SkyhighInitParms(snoopyManager, createSkyhighFactoryParms(site, devType))
    }

    /**
     * Retry count and connect and read timeouts in milliseconds are read from the feature manager
     * each time this is called.
     */
    private fun getSkyhighNetworkPolicyConfig(): SkyhighNetworkPolicyConfig {
        return SkyhighNetworkPolicyConfig(
            featureManager.getNetworkPolicyMaxRetries(),
            featureManager.getNetworkPolicyConnectTimeoutMs(),
            featureManager.getNetworkPolicyReadTimeoutMs()
        )
    }

    /**
     * Fills the feature manager's template with two arguments: OS release, model and device, then
     * a suffix. For example, devType "phone" gives the suffix "Mobile", and "tablet" gives an
     * empty suffix.
     */
    private fun getUserAgent(devType: String) = String.format(
        featureManager.getNewSapiUserAgent(),
        "${Build.VERSION.RELEASE}; ${Build.MODEL}; ${Build.DEVICE}",
        // "Mobile" suffix unless the device type is a tablet
        if (devType.contains(DEV_TYPE_TABLET)) "" else "Mobile"
    )

    /**
     * The factory is initialized first so SkyhighAdsDelegate gets its factory and the current TB
     * model factory before the event processor defaults are set. The VAST processor's user agent
     * is rebuilt from the video config rather than taken from the parameters.
     */
    fun init(skyhighInitParms: SkyhighInitParms) {
        // setup skyhighFactoryParms
        SkyhighFactoryImpl.initialize(this.context, skyhighInitParms.skyhighFactoryParms)

        SkyhighAdsDelegate.defaultVastEventProcessor =
            VastEventProcessorImpl(context, getUserAgent(oathVideoConfig.devType))
        SkyhighAdsDelegate.defaultBatsEventProcessor =
            BatsEventProcessorImpl(skyhighInitParms.snoopyManager)
        SkyhighAdsDelegate.defaultPalLoaderWrapper = palLoaderWrapper
        val message = "Initialized Skyhigh: $skyhighInitParms"
    }

    /**
     * Runs the whole setup from the delegate resolver callback, building fresh parameters each
     * time it fires.
     */
    override fun onSkyhighAdsDelegateResolved() {
        init(createSkyhighInitParms())
    }

    companion object {
        private const val USER_AGENT = "User-Agent"
        private const val HEADER_COOKIE = "Cookie"
        /**
         * Matched as a case-sensitive substring of the device type.
         */
        private const val DEV_TYPE_TABLET = "tablet"
    }
}
