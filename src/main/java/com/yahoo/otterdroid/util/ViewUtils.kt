/*
 * Screen width comes from the system display metrics, not from a context. The dp conversion
 * truncates toward zero, so 3 dp at density 1.5 gives 4.5, returned as 4.
 */
package com.yahoo.otterdroid.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object ViewUtils {

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun convertDpToPixel(context: Context, dp: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
