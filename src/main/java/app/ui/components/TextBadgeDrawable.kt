/*
 * Draws a rounded-square badge, filled with the drawable's own paint, with centred bold white text
 * on top. The shape is scaled from a path 100 units across. Text size and position are worked out
 * again whenever the bounds change. Alpha and colour-filter changes go to both the shape paint and
 * the text paint.
 */
package app.ui.components

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.graphics.drawable.shapes.Shape
import android.text.TextPaint

class TextBadgeDrawable : ShapeDrawable() {

    var text: String = ""

    private val textPaint: TextPaint

    private var textX: Float = 0.toFloat()
    private var textY: Float = 0.toFloat()

    init {
        this.shape = PathShape(SquirclePath(DEFAULT_SIZE), DEFAULT_SIZE, DEFAULT_SIZE)

        paint.isAntiAlias = true

        textPaint = TextPaint()
        // -0x1 is 0xFFFFFFFF, which is opaque white.
        textPaint.color = -0x1
        textPaint.typeface = Typeface.DEFAULT_BOLD

        var flags = textPaint.flags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Fake bold is added only when the default bold typeface is not truly bold.
        if (!Typeface.DEFAULT_BOLD.isBold) {
            flags = flags or Paint.FAKE_BOLD_TEXT_FLAG
        }

        textPaint.flags = flags
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Text size is half the bounds height
        textPaint.textSize = bounds.height() / 2f

        // Center the text horizontally and vertically
        val fontMetrics = textPaint.fontMetrics

        textX = bounds.centerX().toFloat()
        // For example, a bounds height of 100 gives a text size of 50 and a baseline (50 -
        // descent) / 2 below the centre, which roughly centres the glyphs.
        textY = bounds.centerY() + (bounds.height() / 2f - fontMetrics.descent) / 2
    }

    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        super.onDraw(shape, canvas, paint)

        // With empty text, only the shape is drawn.
        if (text.isEmpty()) {
            return
        }

        canvas.drawText(text, textX, textY, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        super.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
        super.setColorFilter(colorFilter)
    }

    override fun getIntrinsicWidth(): Int {
        return DEFAULT_SIZE.toInt()
    }

    override fun getIntrinsicHeight(): Int {
        return DEFAULT_SIZE.toInt()
    }

    companion object {
        private val DEFAULT_SIZE = 100.0f
    }
}
