/*
 * Parcelable holder for a single long value.
 */
package com.dratemex.mobile.ad.client.network.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The value starts at -1 and can be reassigned later.
 */
@Parcelize
class NetworkStats(var value: Long = -1L) : Parcelable
