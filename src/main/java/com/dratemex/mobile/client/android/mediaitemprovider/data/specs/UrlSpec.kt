/*
 * Describes a media item by one stream URL plus optional instrumentation. toMediaItem builds a
 * DefaultMediaItem from these two values, and fromDefaultMediaItem reads them back out of an
 * existing item.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import android.annotation.SuppressLint

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource
import com.dratemex.mobile.client.android.mediaitemprovider.data.DefaultMediaItemInstrumentation
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import kotlinx.android.parcel.Parcelize

import java.net.URL

@Parcelize
data class UrlSpec(val url: URL, val defaultMediaItemInstrumentation: DefaultMediaItemInstrumentation? = null) :  MediaItemSpec {
    @SuppressLint("WrongConstant")
    override fun toMediaItem(): MediaItem<*, *, *, *, *, *> {
        // Only the URL, in external form, and the instrumentation come from this spec; the other
        // two string arguments are left empty.
        return DefaultMediaItem(
            "",
            DefaultSource(url.toExternalForm(), ""),
            defaultMediaItemInstrumentation
        )
    }

    companion object {
        internal fun fromDefaultMediaItem(defaultMediaItem: DefaultMediaItem): UrlSpec {
            // The URL constructor throws MalformedURLException if the item's streaming URL cannot
            // be parsed as a URL.
            return UrlSpec(
                URL(defaultMediaItem.source.streamingUrl),
                defaultMediaItem.mediaItemIdentifier.mediaItemInstrumentation
            )
        }
    }
}
