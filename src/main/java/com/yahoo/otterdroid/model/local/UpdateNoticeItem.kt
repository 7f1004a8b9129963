/*
 * Holds the label, message and button text of an update notice, built from kill-switch info with
 * app string resources as defaults.
 */
package com.yahoo.otterdroid.model.local

import android.content.Context
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.otterdroid.R

data class UpdateNoticeItem(
    var label: String?,
    var message: String?,
    var buttonText: String?
) {
    companion object {
        /**
         * Each field falls back on its own: a null info field uses its string resource, and if the
         * context is also null the field stays null.
         */
        fun fromKillSwitchInfo(context: Context?, data: KillSwitchInfo?): UpdateNoticeItem {
            val label = data?.title ?: context?.resources?.getString(R.string.update_available_label)
            val message = data?.description ?: context?.resources?.getString(R.string.update_available_description)
            val buttonText = data?.primaryButton ?: context?.resources?.getString(R.string.update_available_primary)
            return UpdateNoticeItem(
                label,
                message,
                buttonText
            )
        }
    }
}
