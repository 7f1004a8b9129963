/*
 * Wraps a parcelable list of media item specs and converts it into media items, one per spec, in
 * list order.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import android.os.Parcelable

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediaItemSpecs(val specs: List<MediaItemSpec>) : Parcelable {
    fun toMediaItems(): List<MediaItem<*, *, *, *, *, *>> {
        return specs.map {
            it.toMediaItem()
        }
    }

    /**
     * Copies the converted list into a new java.util.ArrayList for callers that need that concrete
     * type.
     */
    fun toMediaItemArrayList(): java.util.ArrayList<MediaItem<*, *, *, *, *, *>> {
        return ArrayList(toMediaItems())
    }
}
