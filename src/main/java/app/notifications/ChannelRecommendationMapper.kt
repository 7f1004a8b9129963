package app.notifications

import android.net.Uri
import androidx.tvprovider.media.tv.PreviewProgram
import com.google.common.base.Predicates
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.recommendations.ChannelRecommendationsUpdateWorker
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class ChannelRecommendationMapper(
    private val worker: ChannelRecommendationsUpdateWorker.Helper,
    private val counter: Ref.IntRef
) :
    Function<Any, Any> {
    override fun apply(t: Any): Any {
        // The input must be a Pair of entity id and media item; any other type throws
        // ClassCastException.
        val t = t as Pair<String, SapiMediaItem>
        val entityId = t.first
        val mediaItem = t.second

        if (Log.sLogLevel <= 2) {
            mediaItem.metaData.title
        }

        val builder = PreviewProgram.Builder()
            .setChannelId(worker.outer.channelProvider.channelId)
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
                    .appendQueryParameter("id", Predicates.w0(mediaItem))
                    .appendQueryParameter("index", counter.element++.toString())
                    .appendQueryParameter("type", "vlc")
                    .appendQueryParameter("loc", "rec")
                    .appendQueryParameter("entity", entityId)
                    .build()
            )

        // Yields ContentValues for a preview program rather than a program object.
        return builder.build().toContentValues()
    }

}
