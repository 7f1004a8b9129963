package com.yahoo.otterdroid.ui.fragment.settings

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseSettingsDetailFragmentTest {
    private fun show(url: String): AppCompatImageView {
        val view = AppCompatImageView(RuntimeEnvironment.getApplication()).apply { visibility = View.INVISIBLE }
        val disposable = BaseSettingsDetailFragment().generateAndDisplayQrCode(url, view)
        val deadline = System.currentTimeMillis() + 10_000
        while (view.drawable == null && !disposable.isDisposed && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return view
    }

    @Test
    fun supportLinkIsShownAsQrCode() {
        val view = show("http://127.0.0.1:8089/support?device=abc123")
        assertEquals(View.VISIBLE, view.visibility)
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        assertEquals(bitmap.width, bitmap.height)
    }

    @Test
    fun textTooLongForAQrCodeLeavesTheViewHidden() {
        val view = show("x".repeat(5000))
        assertEquals(View.INVISIBLE, view.visibility)
        assertNull(view.drawable)
    }
}
