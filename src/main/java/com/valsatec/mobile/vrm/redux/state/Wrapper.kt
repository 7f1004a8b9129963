package com.valsatec.mobile.vrm.redux.state

/**
 * Wrapper is the top level data model that comes from VRM and represents attributes of
 * a `Wrapper`
 *
 * When an item comes from VRM, it can either be a wrapper, or content, as represented
 * by [VrmItemResult]
 *
 * @property sequence the sequence number
 * @property redirectUrl the URL to the wrapper
 * @property beacons the set of Beacons specific to this wrapper
 * @property verifications the set of Verifications related to this wrapper
 */
data class Wrapper(
        val sequence: Int?,
        val redirectUrl: String,
        val beacons: Beacons,
        val icons: List<Icon>,
        val verifications: List<Verification>,
        val placementId: String? = null
)
