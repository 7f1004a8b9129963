/*
 * A single callback for reporting that the user interacted with playback.
 */
package com.yahoo.otterdroid.ui.fragment

/**
 * What the playback screen does on a user's input, whichever view received it.
 */
interface VideoPlayerContract {
    fun onUserInteraction()
}
