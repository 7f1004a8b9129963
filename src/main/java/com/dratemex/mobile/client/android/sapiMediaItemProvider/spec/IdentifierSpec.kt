package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcelable
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Each identifier kind is Parcelable so SapiMediaItemSpec can write it with writeParcelable and
 * read it back by class.
 */
interface IdentifierSpec : Parcelable {
    fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem
}
