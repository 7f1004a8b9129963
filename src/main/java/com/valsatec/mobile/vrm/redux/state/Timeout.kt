/*
 * Three timeout levels, with no behaviour or values attached.
 */
package com.valsatec.mobile.vrm.redux.state

enum class Timeout {
    NONE,
    SOFT,
    HARD
}
