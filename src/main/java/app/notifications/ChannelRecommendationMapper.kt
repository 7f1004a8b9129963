package app.notifications

import android.content.ContentValues
import android.media.tv.TvContract.PreviewPrograms
import android.net.Uri
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.recommendations.ChannelRecommendationsUpdateWorker
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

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

        val builder = ContentValues().apply {
            put(PreviewPrograms.COLUMN_CHANNEL_ID, worker.contentRepository.getDefaultChannelId())
            put(PreviewPrograms.COLUMN_TYPE, 10)
            put(PreviewPrograms.COLUMN_TITLE, mediaItem.title)
            put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, mediaItem.metaData.description)
            put(PreviewPrograms.COLUMN_THUMBNAIL_URI, mediaItem.metaData.posterUrl)
            put(PreviewPrograms.COLUMN_POSTER_ART_URI, mediaItem.metaData.posterUrl)
            put(PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, mediaItem.source.streamingUrl)
            put(PreviewPrograms.COLUMN_VIDEO_WIDTH, mediaItem.width)
            put(PreviewPrograms.COLUMN_VIDEO_HEIGHT, mediaItem.height)
            put(PreviewPrograms.COLUMN_INTENT_URI,
                Uri.Builder()
                    .scheme("yahoo")
                    .authority("otter")
                    .path("vlc")
                    .appendQueryParameter("id", mediaItem.mediaItemIdentifier?.id)
                    .appendQueryParameter("index", counter.element++.toString())
                    .appendQueryParameter("type", "vlc")
                    .appendQueryParameter("loc", "rec")
                    .appendQueryParameter("entity", entityId)
                    .build().toString()
            )
        }

        // Yields ContentValues for a preview program rather than a program object.
        return builder
    }

}
