package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Data class is for saving the state OF OM related parameters.
 *
 * @property omInit indicates error related to OM initialization
 * @property omInitErr indicates error related to OM initialization
 *
 */
@Parcelize
data class OMInitInfo(
    var omInit: Int = 0,
    var omInitErr: String = ""
) : Parcelable
