/*
 * Holds one break item's ad, beacon flag, reference id, optional latency timings and OM init info,
 * and lets it cross process or component boundaries as a Parcelable. writeToParcel and
 * Creator.createFromParcel form a pair that must walk the fields in the same order with the same
 * encoding. The CREATOR field is where Android finds that reader.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.ad.client.model.Ad

data class RuntimeSapiBreakItemData(override var ad: Ad? = null,
                                    override var isAdViewBeaconFired: Boolean = false,
                                    override var refId: String? = null,
                                    override var adInitializationLatencyMs: Long? = null,
                                    override var adResolutionLatencyMs: Long? = null,
                                    override var networkLatencyMs: Long? = null,
                                    override var responseParseTimeMs: Long? = null,
                                    override var omInitInfo: OMInitInfo = OMInitInfo()
): RuntimeSapiBreakItemDataI, Parcelable {

    override fun describeContents() = 0

    /**
     * Field order here is the wire format; any reorder or added field must be mirrored in
     * createFromParcel or reads shift onto the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ad, flags)
        parcel.writeInt(if(isAdViewBeaconFired) 1 else 0)
        parcel.writeString(refId)
        // Each nullable Long is written as a presence int followed by the value only when present:
        // null writes just 0, while 250 writes 1 then 250.
        adInitializationLatencyMs?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        adResolutionLatencyMs?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        networkLatencyMs?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        responseParseTimeMs?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // OMInitInfo goes last with flags 0 and is read back through the parcelize-generated
        // creator, so it must stay a parcelize Parcelable.
        omInitInfo.writeToParcel(parcel, 0)
    }

    class Creator: Parcelable.Creator<RuntimeSapiBreakItemData> {
        override fun createFromParcel(parcel: Parcel): RuntimeSapiBreakItemData {
            // Arguments are read positionally in write order; each latency reads its presence int
            // first and reads the Long only when that int is non-zero.
            return RuntimeSapiBreakItemData(
                    parcel.readParcelable(RuntimeSapiBreakItemData::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    kotlinx.parcelize.parcelableCreator<OMInitInfo>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RuntimeSapiBreakItemData?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
