/*
 * Groups string lists under named ad events: impression, error, click tracking, creative view,
 * start, quartiles, completion, pause, resume and skip.
 */
package com.valsatec.mobile.vrm.redux.state

/**
 * No property has a default, so all twelve non-null lists must be passed; an empty list is
 * accepted.
 */
data class Beacons(
    val impression: List<String>,
    val error: List<String>,
    val clickTracking: List<String>,
    val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val skip: List<String>
)
