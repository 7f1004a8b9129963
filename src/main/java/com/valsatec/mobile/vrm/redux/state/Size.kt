/*
 * Integer width and height pair, compared by value as a data class.
 */
package com.valsatec.mobile.vrm.redux.state

data class Size(
    val width: Int,
    val height: Int) {
}
