/*
 * A framed avatar image. The picture is set into an inner image view, and selecting the view puts
 * a colored border drawable behind it in the outline background. When the view is focusable,
 * padding equal to half the difference between the focused and default sizes leaves room for that
 * border.
 */
package com.yahoo.otterdroid.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import app.ui.components.TextBadgeDrawable

import com.yahoo.otterdroid.R

/**
 * Otter View that represents an avatar
 */
class AvatarView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0, 0) {

    /**
     * With attachToRoot true, inflate returns the parent, so root is this view itself.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.layout_avatar_view, this, true)
    private val outlineBackground: FrameLayout = root.findViewById(R.id.avatar_view_outline_background)
    private val imageView: AppCompatImageView = root.findViewById(R.id.avatar_view_image)
    private val borderDrawable = TextBadgeDrawable().apply {
        val borderColor = ResourcesCompat.getColor(context.resources, R.color.navbar_avatar_selected_border, null)
        paint.color = borderColor
        invalidateSelf()
    }
    /**
     * Integer half of the size difference: a focused size of 48 px and a default of 40 px give 4
     * px on each side.
     */
    private val borderOffset = (context.resources.getDimensionPixelOffset(R.dimen.navbar_avatar_focused_size)
            - context.resources.getDimensionPixelOffset(R.dimen.navbar_avatar_default_size)) / 2

    private var currentDrawable: Drawable? = null
    private var isVectorDrawable = false

    /**
     * Returns the usable version of the imageview drawable. Vector drawables are
     * replaced by a new copy from their constant state.
     */
    private fun getCurrentDrawable(): Drawable? {
        // Vector drawables are handed out as a new copy made from their constant state; if that
        // state is null, the image view gets null.
        return when (val theDrawable = currentDrawable) {
            is VectorDrawable -> theDrawable.constantState?.newDrawable()
            else -> theDrawable
        }
    }

    fun setImageDrawable(drawable: Drawable?) {
        this.currentDrawable = drawable
        this.isVectorDrawable = drawable is VectorDrawable
        imageView.setImageDrawable(getCurrentDrawable())
    }

    fun setImageResource(resId: Int) {
        setImageDrawable(ResourcesCompat.getDrawable(context.resources, resId, null))
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        outlineBackground.background = when {
            selected -> borderDrawable
            else -> null
        }
    }

    /**
     * Placed after the property initializers, which run in declaration order, so borderOffset is
     * already computed here. root.isFocusable reflects the focusable attribute read by the
     * FrameLayout constructor.
     */
    init {
        if (root.isFocusable) {
            root.setPadding(borderOffset, borderOffset, borderOffset, borderOffset)
        }
    }
}
