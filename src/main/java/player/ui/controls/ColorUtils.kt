package player.ui.controls

import android.graphics.Color

import androidx.annotation.ColorInt

import m.b.c0.c

internal fun scaleAlpha(@ColorInt color: Int, factor: Float): Int {
    val alpha = c.E0(Color.alpha(color) * factor)
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    return Color.argb(alpha, red, green, blue)
}
