/*
 * A list-row presenter whose rows stay flat, with no focus zoom, shadow or select dimming.
 */
package com.yahoo.otterdroid.ui.presenter

import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter

class MyChannelListRowPresenter : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE) {

    companion object {
        private const val TAG = "MyChannelListRowPresenter"
    }

    init {
        shadowEnabled = false
        selectEffectEnabled = false
    }
}
