/*
 * Network policy that takes its connect timeout, retry count and read timeout from a
 * SkyhighNetworkPolicyConfig, keeping all other behavior from DefaultNetworkPolicy.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import ad.client.network.defaults.DefaultNetworkPolicy

class SkyhighNetworkPolicy constructor(val skyhighNetworkPolicyConfig: SkyhighNetworkPolicyConfig) : DefaultNetworkPolicy() {
    /**
     * Each getter reads the config on every access instead of caching it.
     */
    override val connectTimeOutMs: Long
        get() = skyhighNetworkPolicyConfig.networkPolicyConnectTimeoutMS
    override val maxRetries: Int
        get() = skyhighNetworkPolicyConfig.networkPolicyMaxRetries
    override val readTimeOutMs: Long
        get() = skyhighNetworkPolicyConfig.networkPolicyReadTimeoutMS
}
