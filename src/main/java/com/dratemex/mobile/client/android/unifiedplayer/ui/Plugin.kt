package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.os.Parcelable

/**
 * Extends Parcelable, so every implementation must be writable to a Parcel.
 */
interface Plugin : Parcelable {
    /**
     * The name of this plugin.
     */
    val name: String
}
