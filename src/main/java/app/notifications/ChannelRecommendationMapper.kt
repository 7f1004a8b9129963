/*
 * Maps an (entity id, media item) pair to the ContentValues of one preview program on the worker's
 * default channel, with a deep link back into the app. Instances share the counter with their
 * creator, so each mapped item advances the same running index.
 */
package app.notifications

import android.content.ContentValues
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewProgram
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.recommendations.ChannelRecommendationsUpdateWorker
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * The counter is a mutable reference shared across calls and callers, so the order in which items
 * are mapped decides their index values.
 */
class ChannelRecommendationMapper(
    private val worker: ChannelRecommendationsUpdateWorker,
    private val counter: Ref.IntRef
) :
    Function<Pair<String, SapiMediaItem>, ContentValues> {
    override fun apply(t: Pair<String, SapiMediaItem>): ContentValues {
        val entityId = t.first
        val mediaItem = t.second

        if (Log.sLogLevel <= 2) {
            mediaItem.metaData.title
        }

        // The thumbnail and poster art both use the item's poster url; the stream url becomes the
        // preview video.
        val builder = PreviewProgram.Builder()
            .setChannelId(worker.contentRepository.getDefaultChannelId())
            .setType(10)
            .setTitle(mediaItem.title)
            .setDescription(mediaItem.metaData.description)
            .setThumbnailUri(Uri.parse(mediaItem.metaData.posterUrl))
            .setPosterArtUri(Uri.parse(mediaItem.metaData.posterUrl))
            .setPreviewVideoUri(Uri.parse(mediaItem.source.streamingUrl))
            .setVideoWidth(mediaItem.width)
            .setVideoHeight(mediaItem.height)
            .setIntentUri(
                Uri.Builder()
                    .scheme("yahoo")
                    .authority("otter")
                    .path("vlc")
                    .appendQueryParameter("id", mediaItem.mediaItemIdentifier?.id)
                    .appendQueryParameter("index", counter.element++.toString())
                    .appendQueryParameter("type", "vlc")
                    .appendQueryParameter("loc", "rec")
                    .appendQueryParameter("entity", entityId)
                    .build()
            )

        // Only converts the built program to ContentValues; nothing is inserted here.
        return builder.build().toContentValues()
    }

}
