/*
 * Builds the player's media item specs from video metadata: each video gets a copy of a base spec
 * with its own uuid as identifier and with instrumentation for playlist, section and source. The
 * list extension gives the first video a freshly built spec and the source id, and passes the
 * caller's base spec to the rest. Section labels take their category names from a fixed lookup
 * table.
 */
package app.ads

import android.location.Location
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpecs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.SapiMediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.UUIDSpec
import com.yahoo.android.vemodule.models.VEVideoMetadata
import java.util.Collections

object MediaItemSpecMapper {

    /**
     * Turns a section type into the label shown in brackets in the section instrumentation; a type
     * with no entry here appears as its raw string.
     */
    val categoryLabels = mapOf(
        "finance-ticker" to "Finance",
        "sports-team" to "Sports",
        "celebrity" to "Celebrity"
    )

    /**
     * The first item is built from a new spec with an empty UUIDSpec, which toMediaItemSpec then
     * replaces with that item's uuid. Its null customOptions and networkHeaders become empty maps.
     * Every other item uses the base spec unchanged. The source id goes only to index 0, so a
     * three-video list gives sourceId, null, null.
     */
    fun List<VEVideoMetadata>.toMediaItemSpecs(
        baseSapiMediaItemSpec: SapiMediaItemSpec,
        sourceId: String? = null,
        customInstrumentation: Map<String, String>? = null
    ): MediaItemSpecs = MediaItemSpecs(
        this.mapIndexed { index, veVideoMetadata ->
            veVideoMetadata.toMediaItemSpec(
                baseSapiMediaItemSpec = if (index == 0) {
                    // The first item gets a fresh spec with the "feed-content" experience
                    SapiMediaItemSpec(
                        experienceName = "feed-content",
                        mediaItemIdentifierSpec = UUIDSpec(""),
                        aspectRatio = baseSapiMediaItemSpec.aspectRatio,
                        customOptions = baseSapiMediaItemSpec.customOptions ?: Collections.emptyMap(),
                        location = baseSapiMediaItemSpec.location,
                        networkHeaders = baseSapiMediaItemSpec.networkHeaders ?: Collections.emptyMap(),
                        adDebug = baseSapiMediaItemSpec.adDebug,
                        sapiMediaItemInstrumentation = SapiMediaItemInstrumentation(
                            playlist = baseSapiMediaItemSpec.sapiMediaItemInstrumentation?.playlistUuid,
                            customInstrumentation = customInstrumentation.orEmpty()
                        )
                    )
                } else baseSapiMediaItemSpec,
                sourceId = if (index == 0) sourceId else null,
                customInstrumentation = customInstrumentation
            )
        }
    )

    /**
     * A non-null location argument wins over the base spec's location. Section example:
     * displayTitle "Markets", entity set, type "finance-ticker" gives "Markets (Finance)"; with a
     * null entity it is just "Markets"; with no section it is "". The playlist value is the base
     * playlist id with "ve:" in front, so "abc" becomes "ve:abc".
     */
    fun VEVideoMetadata.toMediaItemSpec(
        baseSapiMediaItemSpec: SapiMediaItemSpec,
        sourceId: String? = null,
        location: Location? = null,
        customInstrumentation: Map<String, String>? = null
    ): SapiMediaItemSpec = SapiMediaItemSpec(
        experienceName = baseSapiMediaItemSpec.experienceName,
        mediaItemIdentifierSpec = UUIDSpec(uuid),
        aspectRatio = baseSapiMediaItemSpec.aspectRatio,
        customOptions = baseSapiMediaItemSpec.customOptions,
        location = location ?: baseSapiMediaItemSpec.location,
        networkHeaders = baseSapiMediaItemSpec.networkHeaders,
        adDebug = baseSapiMediaItemSpec.adDebug,
        sapiMediaItemInstrumentation = SapiMediaItemInstrumentation(
            playlist = "ve:" + baseSapiMediaItemSpec.sapiMediaItemInstrumentation?.playlistUuid,
            section = playlistSection?.let { "${it.displayTitle}${if (it.entity != null) " (${categoryLabels[it.type] ?: it.type})" else ""}"}.orEmpty(),
            sourceId = sourceId,
            customInstrumentation = customInstrumentation.orEmpty()
        )
    )
}
