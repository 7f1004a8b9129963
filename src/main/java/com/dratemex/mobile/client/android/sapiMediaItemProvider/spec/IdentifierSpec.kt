package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcelable
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

/**
 * Each identifier kind is Parcelable so SapiMediaItemSpec can write it with writeParcelable and
 * read it back by class.
 */
interface IdentifierSpec : Parcelable {
    fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem
}

/**
 * The media item a spec names: the identifier from [builder] (which already holds the id, channel
 * or list) plus the spec's ad debug and instrumentation; the spec's playback settings go on the item.
 */
fun SapiMediaItemSpec.toSapiMediaItem(builder: SapiMediaItemIdentifier.Builder, vertical: Boolean): SapiMediaItem {
    val mediaItem = SapiMediaItem()
    mediaItem.setMediaItemIdentifier(builder
        .adDebug(adDebug)
        .mediaItemInstrumentation(sapiMediaItemInstrumentation)
        .build())
    mediaItem.setExperienceName(experienceName)
    mediaItem.setExperienceType(experienceType)
    mediaItem.setLocation(location)
    mediaItem.setAspectRatio(aspectRatio)
    mediaItem.setCustomOptionsMap(customOptions)
    mediaItem.setNetworkHeaders(networkHeaders)
    mediaItem.setPosterUrl(posterURL?.toString())
    mediaItem.setMimeType(mimeType)
    mediaItem.setVertical(vertical)
    mediaItem.setSyncConfig(syncConfig)
    return mediaItem
}
