/*
 * Turns text into a QR code bitmap off the main thread. getQrImageForText wraps encoding and
 * rendering in a Single that subscribes on the computation scheduler. generateBitmap then paints
 * each QR module as a solid square of pixels, using the default scale and colors.
 */
package com.yahoo.otterdroid.util

import android.graphics.Bitmap
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.WorkerThread
import io.nayuki.qrcodegen.QrCode
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object QrCodeHelper {

    private const val DEFAULT_QR_SCALE_FACTOR = 10
    @ColorInt
    private const val DEFAULT_QR_CODE_COLOR_FOREGROUND = Color.BLACK
    @ColorInt
    private const val DEFAULT_QR_CODE_COLOR_BACKGROUND = Color.WHITE

    /**
     * Generate QR code bitmap out of the given text
     */
    fun getQrImageForText(text: String): Single<Bitmap> {
        // Single.create routes anything thrown inside this block, including an encoding failure,
        // to the subscriber's onError instead of onSuccess.
        return Single.create<Bitmap> {
            val qr = QrCode.encodeText(text, QrCode.Ecc.MEDIUM)
            it.onSuccess(generateBitmap(qr))
        }.subscribeOn(Schedulers.computation())
    }

    @WorkerThread
    private fun generateBitmap(
            qr: QrCode,
            scaleFactor: Int = DEFAULT_QR_SCALE_FACTOR,
            @ColorInt qrCodeForegroundColor: Int = DEFAULT_QR_CODE_COLOR_FOREGROUND,
            @ColorInt qrCodeBackgroundColor: Int = DEFAULT_QR_CODE_COLOR_BACKGROUND
    ): Bitmap {
        // Each module becomes a scaleFactor-by-scaleFactor square, so a 21-module code at the
        // default scale of 10 gives a 210x210 bitmap.
        val size = qr.size * scaleFactor
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (y in 0 until size) {
            for (x in 0 until size) {
                // Integer division maps a pixel to its module: pixels 0..9 fall in module 0 and
                // pixel 10 starts module 1 at scale 10.
                val isDark = qr.getModule(x / scaleFactor, y / scaleFactor)

                result.setPixel(
                        x,
                        y,
                        if (isDark != false) qrCodeForegroundColor
                        else qrCodeBackgroundColor
                )
            }
        }

        return result
    }
}
