/*
 * Scales only a color's alpha channel by factor and keeps red, green and blue; alpha 255 with
 * factor 0.5 gives 127.5, which rounds to 128.
 */
@file:JvmName("ColorUtils")

package player.ui.controls

import android.graphics.Color

import androidx.annotation.ColorInt

import kotlin.math.roundToInt

fun scaleAlpha(@ColorInt color: Int, factor: Float): Int {
    val alpha = (Color.alpha(color) * factor).roundToInt()
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    return Color.argb(alpha, red, green, blue)
}
