/*
 * Click listener that opens one of two fragment menus, picked once by the kind given at
 * construction.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import android.view.View

// kind selects which of the two fragment menus the click opens
class MenuToggleClickListener(private val kind: Int, private val fragment: VideoPlayerFragment) : View.OnClickListener {

    /**
     * The clicked view is not used: kind 0 shows MENU_VIDEO_CONTROLS, kind 1 shows
     * MENU_VLC_SECTIONS, and any other kind throws NullPointerException on every click.
     */
    override fun onClick(anchor: View) {
        if (kind == 0) {
            fragment.setMenuVisible(VideoPlayerFragment.VideoPlayerMenuType.MENU_VIDEO_CONTROLS, true)
        } else if (kind == 1) {
            fragment.setMenuVisible(VideoPlayerFragment.VideoPlayerMenuType.MENU_VLC_SECTIONS, true)
        } else {
            throw NullPointerException()
        }
    }
}
