/*
 * Retry count plus connect and read timeouts in milliseconds that SkyhighNetworkPolicy passes on.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

data class SkyhighNetworkPolicyConfig(
    val networkPolicyMaxRetries: Int,
    val networkPolicyConnectTimeoutMS: Long,
    val networkPolicyReadTimeoutMS: Long
)
