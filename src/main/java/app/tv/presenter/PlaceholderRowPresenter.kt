/*
 * Sets up a list row with no focus zoom, no select dimming and no shadow.
 */
package app.tv.presenter

import androidx.leanback.widget.ListRowPresenter

class PlaceholderRowPresenter: ListRowPresenter(0) {
    init {
        selectEffectEnabled = false
        shadowEnabled = false
    }
}
