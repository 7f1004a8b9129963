/*
 * Glide transformation that keeps a bitmap's aspect ratio and shrinks bitmaps taller than 360 px
 * down to exactly 360 px high, ignoring outWidth and outHeight. It also logs a telemetry event
 * when the ratio strays from 16:9 by more than 0.01. Logging happens before the size check, so
 * small bitmaps are reported too. equals, hashCode and the disk cache key depend only on the
 * constant ID, so they never vary with videoId or posterUrl, which feed only the telemetry event.
 */
package com.yahoo.otterdroid.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.quatador.mobile.analytics.OathAnalytics
import java.security.MessageDigest

/**
 * Transform a bitmap to a thumbnail by
 * 1) keeping the aspect ratio
 * 2) scale down when it exceeds the height threshold
 */
class RecommendationBitmapTransformation(
    private val videoId: String?,
    private val posterUrl: String?
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val originalWidth = toTransform.width
        val originalHeight = toTransform.height

        // A zero height would make the ratio below infinite or NaN, so empty bitmaps are passed
        // through untouched.
        if (originalWidth == 0 || originalHeight == 0) {
            return toTransform
        }

        val ratio = originalWidth.toFloat() / originalHeight
        // 1280x720 gives about 1.7778, a match; a 640x480 image gives 1.3333, off by about 0.44,
        // so it is logged but still processed.
        if (Math.abs(EXPECTED_THUMBNAIL_RATIO - ratio) > RATIO_THRESHOLD) {
            val unexpectedRatioDesc =
                "Thumbnail ratio is not 16:9. Original width: $originalWidth, height: $originalHeight"

            OathAnalytics.logTelemetryEvent(
                "rec_poster_unexpected_ratio",
                mapOf("url" to posterUrl, "video_id" to videoId, "desc" to unexpectedRatioDesc),
                false
            )
        }

        // Bitmaps at or below the threshold keep their original size; this step never scales
        // anything up.
        if (originalHeight <= THUMBNAIL_HEIGHT_THRESHOLD_PX) {
            return toTransform
        }

        val newHeight = THUMBNAIL_HEIGHT_THRESHOLD_PX
        // Width follows the original ratio and is truncated: 1280x720 becomes 640x360, and
        // 1000x700 becomes 514x360.
        val newWidth = (newHeight * ratio).toInt()
        return Bitmap.createScaledBitmap(toTransform, newWidth, newHeight, true)
    }

    // Required by BitmapTransformation
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // A fixed string means every instance writes the same bytes into the cache key.
        messageDigest.update(ID.toByteArray(BitmapTransformation.CHARSET))
    }

    // Required by BitmapTransformation
    override fun equals(other: Any?): Boolean {
        // Any two instances compare equal, whatever their videoId or posterUrl.
        return other is RecommendationBitmapTransformation
    }

    // Required by BitmapTransformation
    override fun hashCode(): Int {
        return ID.hashCode()
    }

    companion object {
        private const val TAG = "RecommendationBitmapTransformation"
        private const val ID = "com.yahoo.otterdroid.util.RecommendationBitmapTransformation"
        private const val THUMBNAIL_HEIGHT_THRESHOLD_PX = 360
        private const val RATIO_THRESHOLD = 0.01f
        private const val EXPECTED_THUMBNAIL_RATIO = 16f / 9
    }
}
