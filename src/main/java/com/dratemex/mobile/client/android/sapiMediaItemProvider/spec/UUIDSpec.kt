/*
 * Names a media item by uuid, with a videoAnnotationType that defaults to "none", and parcels both
 * strings. toMediaItem sets the uuid, which may be null, as the builder's id and passes it,
 * non-vertical, to toSapiMediaItem.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

data class UUIDSpec @JvmOverloads constructor(
    val uuid: String?,
    val videoAnnotationType: String = "none"
) : IdentifierSpec {
    override fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem {
        val builder = SapiMediaItemIdentifier.builder()
            .id(uuid)
        return sapiMediaItemSpec.toSapiMediaItem(builder, false)
    }


    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(videoAnnotationType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UUIDSpec> = UUIDSpecCreator()

        private class UUIDSpecCreator : Parcelable.Creator<UUIDSpec> {
            override fun createFromParcel(source: Parcel): UUIDSpec {
                // Reads in the same order as writeToParcel; uuid may come back null, while
                // videoAnnotationType must be non-null for the cast to succeed.
                return UUIDSpec(
                    source.readString(),
                    source.readString() as String
                )
            }

            override fun newArray(size: Int): Array<UUIDSpec?> {
                return arrayOfNulls(size)
            }
        }
    }

}
