/*
 * Gives the player's poster control an image loader that uses Glide to fetch each poster as a
 * bitmap and passes the result back to the player's load listener. A load starts only while the
 * context still resolves to an activity that isn't destroyed, or to a fragment that isn't
 * detached. Cancelling rechecks the same condition on the main thread before clearing the Glide
 * target. Failed loads are reported both to the listener and to analytics.
 */
package com.yahoo.otterdroid.video

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import player.ui.controls.ImageLoader
import com.quatador.mobile.analytics.OathAnalytics
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dratemex.mobile.client.android.player.ui.PosterControlView

/**
 * A poster control view that loads its poster images with Glide.
 *
 */
class OtterPosterControlView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?) : PosterControlView(context, attrs, 0) {

    init {
        setImageLoader(OtterImageLoader(context))
    }

    class OtterImageLoader(private val context: Context) : ImageLoader {
        override fun load(url: String, listener: ImageLoader.LoadListener): ImageLoader.LoadRequest {
            val target = PosterLoadTarget(listener, url)
            // Only loads while the hosting activity or fragment is still usable
            if (context.findActivity()?.isDestroyed == false || (context as Any).let { it is Fragment && !it.isDetached }) {
                // `override` requests a 1280 by 720 bitmap instead of the image's original size;
                // when the check fails, no load starts and the listener is never called, but a
                // request is still returned.
                Glide.with(context).asBitmap().override(1280, 720).load(url).into(target)
            }

            return object : ImageLoader.LoadRequest {
                override fun cancel() {
                    // Glide clears must run on the main thread; the check runs again there because
                    // the activity may be destroyed between `cancel` and the posted block.
                    Handler(Looper.getMainLooper()).post {
                        if (context.findActivity()?.isDestroyed == false || (context as Any).let { it is Fragment && !it.isDetached }) {
                            Glide.with(context).clear(target)
                        }
                    }
                }
            }
        }

        /**
         * Unwraps `baseContext` through the ContextWrapper chain until an Activity turns up, so a
         * theme wrapper around an activity resolves to that activity; an application context
         * returns null.
         */
        private fun Context.findActivity(): Activity? {
            var current: Context? = this
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            return null
        }

        class PosterLoadTarget(private val listener: ImageLoader.LoadListener, private val url: String
        ) : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onLoadingComplete(url, resource)
            }

            /**
             * Nothing is released or reported when Glide clears the load.
             */
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // The listener gets the failure first, with the url in the exception message, and
                // the same url is then sent in a telemetry event.
                listener.onLoadFailed(RuntimeException("Failed to load a poster bitmap with url: $url"))
                OathAnalytics.logTelemetryEvent("video_poster_load_failed", mapOf(Pair("url", url)), false)
            }
        }
    }
}
