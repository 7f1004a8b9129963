/*
 * Adapts a Glide bitmap load to an RxJava Single. Subscribing starts loading the notification's
 * image, sized from resources and center-cropped. The Single then emits the notification paired
 * with the bitmap, or an error naming notificationKey. Both callbacks emit only while the emitter
 * is not disposed, so a subscriber that has gone away receives nothing.
 */
package app.schedule

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.remote.OnDemandNotification
import com.yahoo.otterdroid.notification.OnDemandNotificationPoster
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class NotificationImageLoader<T>(val poster: OnDemandNotificationPoster,
                                 val notification: OnDemandNotification,
                                 val notificationKey: String) : SingleOnSubscribe<Pair<OnDemandNotification, Bitmap?>> {

    override fun subscribe(emitter: SingleEmitter<Pair<OnDemandNotification, Bitmap?>>) {
        val requestManager = Glide.with(poster.context).asBitmap()
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
        // the cost of transparency.
        val reqOptions = RequestOptions().override(poster.context.resources
                .getDimensionPixelSize(R.dimen.firetv_notification_image_width,),
                poster.context.resources
                        .getDimensionPixelSize(R.dimen.firetv_notification_image_height))
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
        // The timeout is in milliseconds, so 10_000 means 10 seconds.
        val request = requestManager.apply(reqOptions).timeout(10_000)

        request.load(notification.imageUrl)
        // The listener is attached before submit(), so the load's outcome is delivered through it.
        request.addListener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?,
                                                 target: Target<Bitmap>?,
                                                 dataSource: DataSource?,
                                                 isFirstResource: Boolean): Boolean {
                        if (!emitter.isDisposed) {
                            // A null bitmap becomes an error, so a success always carries a
                            // non-null Bitmap even though the pair type allows null.
                            resource?.let {
                                emitter.onSuccess(Pair(notification, resource))
                            } ?: emitter.onError(Throwable("Bitmap resource was null for " +
                                    "$notificationKey."))
                        }

                        // Returning false lets Glide carry on with its normal handling of the
                        // result.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?,
                                              target: Target<Bitmap>?,
                                              isFirstResource: Boolean): Boolean {
                        if (!emitter.isDisposed) {
                            emitter.onError(Throwable("Bitmap request failed for $notificationKey.",
                                    e))
                        }

                        return false
                    }
                })
        // submit() starts the load in the background and returns without waiting for it.
        request.submit()

    }
}
