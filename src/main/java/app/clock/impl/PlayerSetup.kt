package app.clock.impl

import app.clock.Clock2
import app.events.EventRegistry
import com.valsatec.mobile.client.android.behaveg.AllPlayersExtent

object PlayerSetup {

    lateinit var analytics : EventRegistry
    lateinit var allPlayersExtent: AllPlayersExtent

    /**
     * Runs on first access to PlayerSetup, so that first use also sets Clock2.clock.
     */
    init {
        initAnalytics()
    }
    private fun initAnalytics() {
        Clock2.clock = SystemClock2()
        analytics = EventRegistry()
        allPlayersExtent = AllPlayersExtent(analytics)
        // built a second time; the second instances replace the first ones
        analytics = EventRegistry()
        allPlayersExtent = AllPlayersExtent(analytics)
        // Registers "init" with a handler that does nothing.
        analytics.register("init") { }
    }
}
