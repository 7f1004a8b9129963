/*
 * Describes a media item to be built, meaning its identifier plus its playback, ad debug and
 * instrumentation settings, and carries it across a Parcel. toMediaItem hands the spec to
 * identifierSpec, which chooses how the item is identified and calls back into toSapiMediaItem for
 * the other fields. writeToParcel and the creator share one field order that both must keep, so
 * any field added to one needs the same position in the other.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import java.net.URL
import java.util.Collections

data class SapiMediaItemSpec(
    val adDebug: String? = null,
    val aspectRatio: Float = 0.0f,
    val customOptions: Map<String, String> = Collections.emptyMap(),
    val experienceName: String,
    val experienceType: String? = null,
    val identifierSpec: IdentifierSpec,
    val location: Location? = null,
    val networkHeaders: Map<String, String> = Collections.emptyMap(),
    val posterURL: URL? = null,
    val sapiMediaItemInstrumentation: SapiMediaItemInstrumentation? = null,
    val mimeType: String = "mpd"
) : MediaItemSpec {

    /**
     * Because it is declared outside the constructor, it is left out of equals, hashCode, copy and
     * the parcel; a spec read from a Parcel starts with a fresh SyncConfig().
     */
    var syncConfig: SyncConfig = SyncConfig()

    /**
     * The identifierSpec subtype decides which identifier field is set (id, channel id or channel
     * name) and passes this spec back for the shared settings.
     */
    override fun toMediaItem(): SapiMediaItem = identifierSpec.toMediaItem(this)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adDebug)
        dest.writeFloat(aspectRatio)
        dest.writeInt(customOptions.size)
        for ((k, v) in customOptions) {
            dest.writeString(k)
            dest.writeString(v)
        }
        dest.writeString(experienceName)
        dest.writeString(experienceType)
        // writeParcelable records the concrete class, so the reader can restore a ChannelIDSpec,
        // ChannelNameSpec or UUIDSpec through that class's CREATOR.
        dest.writeParcelable(identifierSpec, flags)
        dest.writeParcelable(location, flags)
        dest.writeInt(networkHeaders.size)
        for ((k, v) in networkHeaders) {
            dest.writeString(k)
            dest.writeString(v)
        }
        dest.writeSerializable(posterURL)
        // The instrumentation is written inline with no class name, so a 1 or 0 marker tells the
        // reader whether its fields follow; the reader then calls
        // SapiMediaItemInstrumentation.CREATOR directly.
        if (sapiMediaItemInstrumentation != null) {
            dest.writeInt(1)
            sapiMediaItemInstrumentation.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(mimeType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SapiMediaItemSpec> = SapiMediaItemSpecCreator()

        private class SapiMediaItemSpecCreator : Parcelable.Creator<SapiMediaItemSpec> {
            override fun createFromParcel(source: Parcel): SapiMediaItemSpec {

                val spec = SapiMediaItemSpec(
                    adDebug = source.readString(),
                    aspectRatio = source.readFloat(),
                    customOptions = mutableMapOf<String, String>().apply {
                        repeat(source.readInt()) {
                            put(source.readString() as String, source.readString() as String)
                        }
                    },
                    experienceName = source.readString() as String,
                    experienceType = source.readString(),
                    identifierSpec = source.readParcelable<IdentifierSpec>(SapiMediaItemSpec::class.java.classLoader)!!,
                    location = source.readParcelable(SapiMediaItemSpec::class.java.classLoader),
                    networkHeaders = mutableMapOf<String, String>().apply {
                        repeat(source.readInt()) {
                            put(source.readString() as String, source.readString() as String)
                        }
                    },
                    posterURL = source.readSerializable() as URL?,
                    sapiMediaItemInstrumentation = if (source.readInt() != 0) SapiMediaItemInstrumentation.CREATOR.createFromParcel(
                        source
                    ) as SapiMediaItemInstrumentation?
                    else null,
                    mimeType = source.readString() as String
                )

                return spec
            }

            override fun newArray(size: Int): Array<SapiMediaItemSpec?> {
                return arrayOfNulls(size)
            }
        }
    }

}
