/*
 * Glide transformation whose cache identity is one fixed key, so every instance is treated as
 * interchangeable whatever its video id or URL.
 */
package app.user.di

import android.graphics.Bitmap
import app.analytics2.Analytics2
import app.analytics2.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Scale images taller than 360 pixels down to that height, and log an event if the video poster is not 16:9 in dimension.
 */
class RecommendationBitmapTransformation(
    private val videoId: String,
    private val url: String
) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val w = toTransform.width
        val h = toTransform.height

        // Returning early keeps the ratio below from dividing by zero.
        if (w == 0 || h == 0) {
            return toTransform
        }

        val ratio = w.toFloat() / h

        // The tolerance is 0.01. A 1280x720 poster gives about 1.778 and is not logged. A 640x480
        // poster gives about 1.333, a difference of about 0.44, so it is logged.
        if (Math.abs(targetRatio - ratio) > 0.01f) {
            Analytics2.trackTelemetry("rec_poster_unexpected_ratio", mapOf(
                Pair("url", url),
                Pair("video_id", videoId),
                Pair("desc", "Thumbnail ratio is not 16:9. Original width: $w, height: $h")
            ), false)
        }

        // outWidth and outHeight are ignored. The height becomes 360 and the width follows the
        // ratio, truncated by toInt. For example, 1000x500 has a ratio of 2.0 and becomes 720x360.
        return if (h <= targetSmallestSide) toTransform else Bitmap.createScaledBitmap(toTransform, (targetSmallestSide * ratio).toInt(), targetSmallestSide, true)
    }

    companion object {
        const val targetRatio = 16f / 9f
        const val targetSmallestSide = 360
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is a constant string, so results cached for one instance serve all of them.
        messageDigest.update("com.yahoo.otterdroid.util.RecommendationBitmapTransformation".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        // Any two instances are equal, consistent with the shared cache key and the constant hash.
        return other is RecommendationBitmapTransformation
    }

    override fun hashCode(): Int {
        return 805931306
    }
}
