/*
 * When run, sets the splash content's alpha to 0, which makes it fully transparent.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import android.widget.LinearLayout

internal class FadeOutRunnable(private val splashContent: LinearLayout) : Runnable {

    override fun run() {
        splashContent.alpha = 0f
    }
}
