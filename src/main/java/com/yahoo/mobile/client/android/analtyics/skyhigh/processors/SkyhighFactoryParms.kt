/*
 * Immutable bundle of the app, endpoint, network-policy and device/site values used to set up ad
 * requesting, with defaults for headers, SDK versions and OS.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

data class SkyhighFactoryParms @JvmOverloads constructor(
    val appName: String,
    val thunderballAdsEndpoint: String,
    val thunderballAdbreaksEndpoint: String,
    val skyhighNetworkPolicyConfig: SkyhighNetworkPolicyConfig,
    val networkHeaders: Map<String, String> = emptyMap(),
    val region: String,
    val devType: String,
    val pbckt: String,
    val site: String,
    val vsdkVersion:String = "8.17.2",
    val asdkVer:String = "8.17.2",
    val os: String = "android"
)
