package com.yahoo.otterdroid.util

import android.app.Application
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeHelperTest {

    @Test
    fun deviceUrlBecomesAScaledQrCode() {
        val bitmap = QrCodeHelper.getQrImageForText("http://127.0.0.1:8089/support?device=abc123").blockingGet()
        assertEquals(bitmap.width, bitmap.height)
        // Every module is a 10 x 10 block; a QR code is 21 + 4k modules wide.
        assertEquals(0, bitmap.width % 10)
        assertEquals(1, (bitmap.width / 10) % 4)
        // The finder pattern: dark corner, light ring inside it.
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0))
        assertEquals(Color.WHITE, bitmap.getPixel(15, 15))
        assertTrue(bitmap.getPixel(bitmap.width - 1, 0) == Color.BLACK)
    }
}
