package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The size of the player's container in pixels; -1 when not known.
 */
@Parcelize
data class PlayerDimensions(val height: Int, val width: Int) : Parcelable
