/*
 * Slot entry; groupIds defaults to an empty list, and State stores slots by integer id.
 */
package com.valsatec.mobile.vrm.redux.state

data class Slot(
    val sequenceNumber: Int,
    val podId: String,
    val transactionId: String,
    val slot: String,
    val type: String,
    val groupIds: List<Int> = listOf())
