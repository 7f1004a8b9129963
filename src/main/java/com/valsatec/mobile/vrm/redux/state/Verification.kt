package com.valsatec.mobile.vrm.redux.state

/**
 * Verification is the top level data model that comes from VRM and represents attributes of
 * a `Verification`
 *
 * Use the verification section to parse the Verification response.
 *
 * @property url the url to access the verification
 * @property vendorKey the vendor key to use for the verification
 * @property params the additional parameters to pass the verification
 * @property verificationNotExecutedTracking the list of urls to use if verification should not be
 * executed
 */
data class Verification(
    val url: String,
    val vendorKey: String?,
    val params: String?,
    var verificationNotExecutedTracking: List<String>
)
