package app.clock.impl

import app.clock.Clock2
import bravelio.core.BraveLio
import com.valsatec.mobile.client.android.behaveg.AllPlayersExtent
import com.valsatec.mobile.client.android.behaveg.GlobalsReinitAction

object PlayerSetup {

    lateinit var analytics : BraveLio
    lateinit var allPlayersExtent: AllPlayersExtent

    /**
     * Runs on first access to PlayerSetup, so that first use also sets Clock2.clock.
     */
    init {
        initAnalytics()
    }
    private fun initAnalytics() {
        Clock2.clock = SystemClock2()
        analytics = BraveLio()
        allPlayersExtent = AllPlayersExtent(analytics)
        // built a second time; the second instances replace the first ones
        analytics = BraveLio()
        allPlayersExtent = AllPlayersExtent(analytics)
        // The first action adds allPlayersExtent to the graph.
        analytics.action("init", GlobalsReinitAction)
    }
}
