/*
 * Has a single constant, whose request text is read from attributeName rather than name().
 */
package com.dratemex.mobile.client.android.commondatautils

/**
 * Position of an ad break in the content; attributeName is the value sent in requests and beacons.
 */
enum class AdPosition(val attributeName: String) {
    PREROLL("preroll")
}
