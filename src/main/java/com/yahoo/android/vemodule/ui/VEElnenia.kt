/*
 * Alert view that inflates R.layout.elnenia into itself and looks up the title and subtitle labels
 * once. showAlert fills both labels from the alert and remembers it in currentAlert. hideAlert
 * only clears currentAlert and leaves the text and visibility as they were.
 */
package com.yahoo.android.vemodule.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.android.vemodule.R
import com.yahoo.android.vemodule.models.VEAlert

class VEElnenia(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var currentAlert: VEAlert? = null
    @JvmField
    var titleView: TextView
    var subtitleView: TextView

    init {
        View.inflate(context, R.layout.elnenia, this)
        titleView = findViewById(R.id.titleLabel)
        subtitleView = findViewById(R.id.subtitleLabel)
    }

    fun showAlert(alert: VEAlert) {
        currentAlert = alert
        titleView.text = alert.getTitle()
        subtitleView.text = alert.getSubtitle()
    }

    fun hideAlert() {
        currentAlert = null
    }
}
