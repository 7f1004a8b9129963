/*
 * Builds recommendation notifications from two sources and posts them. Playlist sections are
 * expanded into recommendation lists and mapped to media items, while a separate emitter yields
 * curated recommendations. Both mappers share one weight counter and a Fire TV flag. The two lists
 * are zipped into a pair and handed to NotificationPoster on the IO scheduler. Poster images are
 * fetched as Bitmaps through Glide and wrapped in a Maybe, and a companion helper writes
 * Amazon-specific extras onto each notification.
 */
package com.yahoo.otterdroid.recommendations

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap

import androidx.work.WorkerParameters

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.util.HardwareProfileManager
import com.yahoo.otterdroid.util.RecommendationBitmapTransformation

import app.notifications.CuratedRecommendationMapper
import app.notifications.NotificationPoster
import app.notifications.RecommendationsEmitter
import app.notifications.RecommendationsListMapper
import app.notifications.SapiMediaItemMapper

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

class NotificationRecommendationsUpdateWorker(context: Context, workerParams: WorkerParameters) :
    RxVeModuleSectionsWorker(context, workerParams) {
    val notificationManager: NotificationManager = Injector.get().notificationManager()
    val remoteConfig: RemoteConfig = Injector.get().remoteConfig()

    override fun processSections(sectionsSingle: Single<List<VEPlaylistSection>>): Single<Any> {
        // Weight shared by both recommendation sources
        val weight = Ref.IntRef()

        // This is checked once per run and passed to both mappers, which receive it as isAmazon.
        val isAmazon = HardwareProfileManager.isFireTv(applicationContext)

        val vlcRecsNotificationSingle = sectionsSingle.toObservable()
            .flatMap(RecommendationsListMapper(this))
            .flatMap(SapiMediaItemMapper(this, weight, isAmazon))
            .toList()

        val playlistRecsNotificationSingle = Observable.create(RecommendationsEmitter(this))
            .flatMap(CuratedRecommendationMapper(this, weight, isAmazon))
            .toList()

        // zip waits for both lists. If either source fails, the zipped Single fails and nothing is
        // posted.
        val zipped = Single.zip<List<*>, List<*>, Any>(vlcRecsNotificationSingle, playlistRecsNotificationSingle,
            BiFunction { vlc, playlist -> Pair(vlc, playlist) })
        return zipped.observeOn(Schedulers.io()).map(NotificationPoster(this))
    }

    fun loadPosterBitmap(title: String?, posterUrl: String?): Maybe<Bitmap> {

        // Blank or null URLs fail fast without starting a Glide request.
        if (posterUrl.isNullOrBlank()) {
            return Maybe.error<Bitmap>(Throwable("Poster URL was null or empty."))
        }

        // The request is submitted asynchronously and the listener settles the Maybe. It uses a
        // 10000 ms timeout and RGB_565 decoding, which takes 2 bytes per pixel instead of 4.
        return Maybe.create<Bitmap> { emitter ->
            Glide.with(applicationContext)
                .asBitmap()
                .apply(RequestOptions().transform(RecommendationBitmapTransformation(title, posterUrl)).format(DecodeFormat.PREFER_RGB_565))
                .timeout(10000)
                .load(posterUrl)
                .listener(PosterRequestListener(emitter))
                .submit()
        }
    }

    /**
     * Bridges Glide callbacks to the Maybe emitter. It emits only while the subscriber has not
     * disposed, so results that arrive after disposal are dropped.
     */
    class PosterRequestListener(val emitter: MaybeEmitter<Bitmap>) : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            if (!emitter.isDisposed) {
                e?.logRootCauses("getPosterBitmap")
                emitter.onError(e!!)
            }
            // Returning false lets Glide also notify the request's target as usual.
            return false
        }

        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

            val bitmap = resource
            if (!emitter.isDisposed) {
                if (bitmap != null) {
                    emitter.onSuccess(bitmap)
                } else {
                    emitter.onError(Throwable("Bitmap resource was null."))
                }
            }
            return false
        }
    }

    companion object {
        @JvmStatic
        fun applyNotificationExtras(worker: NotificationRecommendationsUpdateWorker, notification: Notification, captions: String?, trailer: String?, isLive: Boolean, isMovie: Boolean, index: Int) {
            notification.category = Notification.CATEGORY_RECOMMENDATION
            notification.extras.run {
                putString("com.amazon.extra.DISPLAY_NAME", worker.applicationContext.getString(R.string.recommendations_notification_channel_name))
                putInt("com.amazon.extra.RANK", index)
                putString("com.amazon.extra.LONG_DESCRIPTION", captions)
                putString("com.amazon.extra.MATURITY_RATING", "TV14")
                putString("com.amazon.extra.PREVIEW_URL", trailer)
                putStringArrayList("com.amazon.extra.ACTIONS", arrayListOf("1"))
                putStringArrayList("com.amazon.extra.TAGS", arrayListOf("Home", "Your Videos"))
                // Caption availability is 1 for anything that is not a movie and 0 for movies.
                putInt("com.amazon.extra.CONTENT_CAPTION_AVAILABILITY", if (!isMovie) 1 else 0)
                // The live flag is written only for live content; otherwise the key is absent.
                if (isLive) {
                    putInt("com.amazon.extra.LIVE_CONTENT", 1)
                }
            }
        }
    }
}
