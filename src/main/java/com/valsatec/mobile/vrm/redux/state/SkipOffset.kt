/*
 * Skip point whose value counts seconds or a percentage, as chosen by type.
 */
package com.valsatec.mobile.vrm.redux.state

data class SkipOffset(
    val type: SkipOffset.Type,
    val value: Int
) {

    enum class Type {
        SECOND,
        PERCENT
    }
}
