/*
 * Per-slot outcome: an Ad naming its item id, an empty Void, or a Failure with a Reason.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class Result {

    data class Ad(val itemId: Int) : Result()

    object Void : Result()

    data class Failure(val reason: Reason) : Result()
}
