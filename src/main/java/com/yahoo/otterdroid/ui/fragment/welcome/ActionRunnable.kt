/*
 * Runnable form of the same kind dispatch: kind 0 calls onDelayedStart and kind 1 calls
 * routeAfterLaunch on the WelcomeFragment target.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

internal class ActionRunnable(
        private val kind: Int,
        private val target: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as WelcomeFragment).onDelayedStart()

            1 -> (target as WelcomeFragment).routeAfterLaunch()

            else -> throw NullPointerException()
        }
    }
}
