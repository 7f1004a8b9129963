/*
 * Holds an ordered list of item ids, which is empty by default.
 */
package com.valsatec.mobile.vrm.redux.state

data class Group(
        val itemIds: List<Int> = listOf()
) {

}
