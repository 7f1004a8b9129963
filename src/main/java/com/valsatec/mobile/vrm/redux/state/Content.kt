package com.valsatec.mobile.vrm.redux.state

/**
 * Parsed Content (VAST)
 */
data class Content(
    // Optional sequence attribute
    val sequence: Int? = null,

    // The parsed adSystem value
    val adSystem: String,

    // Ad identifier
    val adId: String,

    // If present, the parsed clickthrough URL
    val targetUrl: String?,

    // Playable media files
    val mediaFiles: List<MediaFile>,

    // Tracking events and beacons
    val beacons: Beacons,

    // Ad duration
    val durationSecs: Int,

    // Skip offset
    val skipOffset: SkipOffset? = null,

    val icons: List<Icon> = listOf(),

    // Ad Verifications
    val verifications: List<Verification> = listOf(),

    // Placement identifier
    val placementId: String? = null
)
