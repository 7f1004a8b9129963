/*
 * Carries the annotation plugin's settings (a handler URL, an enabled flag and a map of extras)
 * across Android Parcel boundaries. writeToParcel writes the three values in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Any field
 * added later must go into both at the same position. A failure on either side is logged and
 * leaves the remaining values at their defaults.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation

import android.os.Parcel
import android.os.Parcelable

import com.dratemex.mobile.client.android.unifiedplayer.ui.Plugin

import app.log.TinyLoggerHub

class AnnotationPlugin : Plugin {
    val TAG = AnnotationPlugin::class.java.name
    override val name: String = "annotation"
    var handlerUrl: String = ""
    var enabled: Boolean = true
    var extras: MutableMap<String, Any> = mutableMapOf()


    constructor(parcelIn: Parcel) {
        try {
            this.handlerUrl = parcelIn.readString()
            // enabled travels as an int: 1 reads back as true, and any other value reads back as
            // false.
            this.enabled = (parcelIn.readInt() == 1)
            parcelIn.readMap(extras as MutableMap<Any, Any>, AnnotationPlugin::class.java.getClassLoader())
        } catch (e: Exception) {
            TinyLoggerHub.log(TAG, " failure to read parcel: $e ", e)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        try {
            dest?.writeString(handlerUrl)
            dest?.writeInt(if (enabled) 1 else 0)
            dest?.writeMap(extras)
        } catch (e: Exception) {
            TinyLoggerHub.log(TAG, "failure writeToParcel: $e ", e)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<AnnotationPlugin> {
        override fun createFromParcel(parcel: Parcel): AnnotationPlugin {
            return AnnotationPlugin(parcel)
        }

        override fun newArray(size: Int): Array<AnnotationPlugin?> {
            return arrayOfNulls(size)
        }
    }
}
