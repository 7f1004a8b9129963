package com.yahoo.otterdroid.recommendations

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap

import androidx.work.WorkerParameters

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.util.HardwareProfileManager

import app.notifications.CuratedRecommendationMapper
import app.notifications.NotificationPoster
import app.notifications.RecommendationsEmitter
import app.notifications.RecommendationsListMapper
import app.notifications.SapiMediaItemMapper
import app.user.di.RecommendationBitmapTransformation

import h.d.a.o.f
import h.d.a.o.i.i

import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.maybe.MaybeCreate
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.internal.operators.single.SingleToObservable
import io.reactivex.internal.operators.single.SingleZipArray

import kotlin.jvm.internal.Ref

import m.b.a0
import m.b.f0.e.c.d
import m.b.k_2
import m.b.l_2
import m.b.n_2
import m.b.w

class NotificationRecommendationsUpdateWorker(context: Context, workerParams: WorkerParameters) :
    RxVeModuleSectionsWorker(context, workerParams) {
    val notificationManager: NotificationManager =
        (OtterDroidApplication.component
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")).notificationManager
    val remoteConfig: RemoteConfig =
        (OtterDroidApplication.component
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")).remoteConfig

    override fun processSections2(sectionsSingle: w<List<VEPlaylistSection>>): w<Any> {
        // Weight shared by both recommendation sources
        val weight = Ref.IntRef()

        val isAmazon = HardwareProfileManager.isFireTv(applicationContext)

        // A Single that can hand over an Observable directly is used as is; any other one is
        // wrapped.
        val sectionsObservable = if (sectionsSingle is m.b.f0.c.c<*>) {
            @Suppress("UNCHECKED_CAST")
            (sectionsSingle as m.b.f0.c.c<List<VEPlaylistSection>>).a()
        } else {
            SingleToObservable(sectionsSingle)
        }
        val vlcRecsNotificationSingle = sectionsObservable
            .b(RecommendationsListMapper(this))
            .b(SapiMediaItemMapper(this, weight, isAmazon))
            .k()

        val playlistRecsNotificationSingle = ObservableCreate(RecommendationsEmitter(this))
            .b(CuratedRecommendationMapper(this, weight, isAmazon))
            .k()

        // Both sources must succeed before posting; if either fails, the zip fails and nothing is
        // posted.
        val zipped = SingleZipArray(
            arrayOf<a0<*>>(vlcRecsNotificationSingle, playlistRecsNotificationSingle),
            Functions.a(m.b.i0.a.a)
        )
        // Posting runs on the same scheduler that the channel worker uses for its own work.
        return zipped.m(m.b.j0.a.c_3).i(NotificationPoster(this))
    }

    fun loadPosterBitmap(title: String?, posterUrl: String?): k_2<Bitmap> {

        // A blank or missing URL fails at once, before any image load starts.
        if (posterUrl.isNullOrBlank()) {
            return d<Bitmap>(Throwable("Poster URL was null or empty."))
        }

        return MaybeCreate(n_2<Bitmap> { emitter ->
            val request = h.d.a.c.e(applicationContext)
                .c()
                .b(h.d.a.o.g().x(RecommendationBitmapTransformation(title, posterUrl), true).j(DecodeFormat.PREFER_RGB_565))
                .w(10000)
            request.H(posterUrl)
            request.G(PosterRequestListener(emitter))
            // Starts the load; the result reaches the emitter only through the listener.
            request.J()
        })
    }

    class PosterRequestListener(val emitter: l_2<Bitmap>) : f<Bitmap> {
        /**
         * Returning false lets Glide run its normal failure handling after the emitter has been
         * told.
         */
        override fun e(e: GlideException?, model: Any?, target: i<Bitmap>?, isFirstResource: Boolean): Boolean {
            if (!emitter.isDisposed) {
                e?.logRootCauses("getPosterBitmap")
                // This throws NullPointerException if Glide reports failure without an exception.
                emitter.onError(e!!)
            }
            return false
        }

        /**
         * A null bitmap is turned into an error, so a Maybe never finishes empty from this path.
         */
        override fun g(resource: Bitmap?, model: Any?, target: i<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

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
                putInt("com.amazon.extra.CONTENT_CAPTION_AVAILABILITY", if (!isMovie) 1 else 0)
                if (isLive) {
                    // The live flag is added only for live content and left out otherwise.
                    putInt("com.amazon.extra.LIVE_CONTENT", 1)
                }
            }
        }
    }
}
