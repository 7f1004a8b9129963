/*
 * Names a media item by channel name rather than id, and parcels that name as its only field.
 * toMediaItem sets the name on a new identifier builder and passes it, with vertical set to false,
 * to toSapiMediaItem, which fills in the spec's ad debug, instrumentation and playback settings.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

data class ChannelNameSpec(val channelName: String) : IdentifierSpec {
    override fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem {
        val builder = SapiMediaItemIdentifier.builder()
            .channelName(channelName)
        return sapiMediaItemSpec.toSapiMediaItem(builder, false)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channelName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelNameSpec> = ChannelNameCreator()

        private class ChannelNameCreator : Parcelable.Creator<ChannelNameSpec> {
            override fun createFromParcel(source: Parcel): ChannelNameSpec {
                // Mirrors writeToParcel, which stores one string; a null in that slot makes the
                // cast to String throw.
                return ChannelNameSpec(source.readString() as String)
            }

            override fun newArray(size: Int): Array<ChannelNameSpec?> {
                return arrayOfNulls(size)
            }
        }
    }

}
