/*
 * Holds the two URL strings, trkUrl and adUrl, as one immutable value.
 */
package com.valsatec.mobile.vrm.redux.state

data class Environment(
        val trkUrl: String,
        val adUrl: String
)
