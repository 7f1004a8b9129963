/*
 * Keeps D-pad focus inside a layout. Explicit next-focus ids are tried first, then a search
 * limited to this layout's descendants. When that search finds nothing, focus stays put unless
 * capture for that direction is switched off, in which case the search goes up to the parent. A
 * result outside this layout is also refused, leaving focus on the current view. Each of the four
 * directions is controlled by an XML attribute that defaults to capturing.
 */
package com.yahoo.otterdroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.widget.FrameLayout

import com.yahoo.otterdroid.R

class FocusCapturingFrameLayout : FrameLayout {

    private val captureFocusUp: Boolean
    private val captureFocusDown: Boolean
    private val captureFocusLeft: Boolean
    private val captureFocusRight: Boolean

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.FocusCapturingFrameLayout, 0, 0)
        captureFocusUp = attributes.getBoolean(R.styleable.FocusCapturingFrameLayout_captureFocusUp, true)
        captureFocusDown = attributes.getBoolean(R.styleable.FocusCapturingFrameLayout_captureFocusDown, true)
        captureFocusLeft = attributes.getBoolean(R.styleable.FocusCapturingFrameLayout_captureFocusLeft, true)
        captureFocusRight = attributes.getBoolean(R.styleable.FocusCapturingFrameLayout_captureFocusRight, true)
    }

    override fun focusSearch(focused: View, direction: Int): View {

        // move to the defined next id if any
        if (direction == View.FOCUS_UP && focused.nextFocusUpId != View.NO_ID || direction == View.FOCUS_DOWN && focused.nextFocusDownId != View.NO_ID || direction == View.FOCUS_LEFT && focused.nextFocusLeftId != View.NO_ID || direction == View.FOCUS_RIGHT && focused.nextFocusRightId != View.NO_ID) {
            // The result from super is returned without the descendant check below, so an explicit
            // next-focus id can move focus out of this layout. A null result falls through to the
            // automatic search.
            val result = super.focusSearch(focused, direction)
            if (result != null) return result
        }

        // Then try automatic simple search
        val result = FocusFinder.getInstance().findNextFocus(this, focused, direction)
        // Null means no focusable view lies in that direction inside this layout.
        if (result == null) {
            // we can not stay at the current view if capture is not enabled
            if (parent != null && direction == View.FOCUS_UP && !captureFocusUp) {
                return parent.focusSearch(this, View.FOCUS_UP)
            } else if (parent != null && direction == View.FOCUS_DOWN && !captureFocusDown) {
                return parent.focusSearch(this, View.FOCUS_DOWN)
            } else if (parent != null && direction == View.FOCUS_LEFT && !captureFocusLeft) {
                return parent.focusSearch(this, View.FOCUS_LEFT)
            } else if (parent != null && direction == View.FOCUS_RIGHT && !captureFocusRight) {
                return parent.focusSearch(this, View.FOCUS_RIGHT)
            }
            // Returning the current view keeps focus where it is.
            return focused
        }

        // check to see if we are trying to move outside of the group only here
        var parent: View? = result.parent as? View
        // Walks up from the result's parent; only a descendant of this layout reaches this and is
        // returned.
        while (parent != null) {
            if (parent == this) {
                return result
            }
            parent = parent.parent as? View
        }
        return focused
    }
}
