package com.yahoo.android.vemodule.ui

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.yahoo.android.vemodule.R
import com.yahoo.android.vemodule.models.VEAlert

/**
 * Container that superimposes the alert elnenia; tapping it dismisses the alert.
 */
class VEElneniaOverlay(context: Context) : RelativeLayout(context) {

    /**
     * The alert responsible for the current state of this elnenia.
     */
    var alert: VEAlert? = null
        private set

    private val elnenia: VEElnenia

    init {
        View.inflate(context, R.layout.elnenia_overlay, this)
        elnenia = findViewById(R.id.elnenia)
        // The whole overlay is the click target, so a tap anywhere on it dismisses the alert.
        setOnClickListener(ElneniaClickListener())
        // Starts hidden until showAlert is called.
        visibility = View.GONE
    }

    /**
     * Each layout pass re-applies the current alert to the elnenia, so its content is refreshed
     * after size changes; nothing happens while no alert is set.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        alert?.let { alert ->
            showAlert(alert)
        }
    }

    fun showAlert(alert: VEAlert) {
        this.alert = alert

        elnenia.showAlert(alert)
        visibility = View.VISIBLE
    }

    fun hideAlert() {
        this.alert = null

        elnenia.hideAlert()
        visibility = View.GONE
    }

    fun onElneniaTapped() {
        hideAlert()
    }

    private inner class ElneniaClickListener : OnClickListener {
        override fun onClick(v: View) {
            this@VEElneniaOverlay.onElneniaTapped()
        }
    }

    companion object {
        private const val TAG = "VEElneniaOverlay"
    }
}
