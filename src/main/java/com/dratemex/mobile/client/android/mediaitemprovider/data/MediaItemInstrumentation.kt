/*
 * Kotlin contract for the analytics request type, which implementers may leave null.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable

/** Analytics context that travels with a media item's identifier. */
interface MediaItemInstrumentation : Parcelable {
    val videoReqType: String?
}
