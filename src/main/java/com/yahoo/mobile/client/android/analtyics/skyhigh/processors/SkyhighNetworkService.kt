/*
 * OkHttp-based network service whose only change is to supply a SkyhighNetworkPolicy built from
 * the config passed in.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.content.Context

import ad.client.network.api.NetworkPolicy
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService

internal class SkyhighNetworkService constructor(context: Context, val skyhighNetworkPolicyConfig: SkyhighNetworkPolicyConfig) : DefaultNetworkService(context) {
    /**
     * Every read of this property builds a new policy object.
     */
    override val networkPolicy: NetworkPolicy
        get() = SkyhighNetworkPolicy(skyhighNetworkPolicyConfig)
}
