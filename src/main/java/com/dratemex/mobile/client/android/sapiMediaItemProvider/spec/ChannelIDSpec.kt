/*
 * Names a media item by channel id and carries that id across a Parcel. toMediaItem puts the id on
 * a fresh identifier builder and hands it to the shared toSapiMediaItem helper, which adds the
 * rest of the SapiMediaItemSpec settings. The parcel holds just the one string.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

data class ChannelIDSpec(val channelId: String) : IdentifierSpec {
    override fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem {
        val builder = SapiMediaItemIdentifier.builder()
            .channelId(channelId)
        return sapiMediaItemSpec.toSapiMediaItem(builder, false)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channelId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelIDSpec> = ChannelIDCreator()

        private class ChannelIDCreator : Parcelable.Creator<ChannelIDSpec> {
            override fun createFromParcel(source: Parcel): ChannelIDSpec {
                // Reads back the single string that writeToParcel stored; the cast throws if the
                // parcel holds null in that slot.
                return ChannelIDSpec(source.readString() as String)
            }

            override fun newArray(size: Int): Array<ChannelIDSpec?> {
                return arrayOfNulls(size)
            }
        }
    }

}
