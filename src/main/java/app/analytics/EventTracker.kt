/*
 * Builds analytics events through a fluent builder and hands them to the analytics logger: callers
 * get an EventBuilder from createEvent or trackTap, chain addParam calls, then call send once the
 * parameters are set. Each builder owns its own parameter map, so events share nothing.
 */
package app.analytics

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.share.crashmanager.PririTraManager

object EventTracker {
    var enabled = false

    @JvmStatic
    fun createEvent(eventName: String,
                    type: Config.EventType = Config.EventType.STANDARD,
                    trigger: Config.EventTrigger = Config.EventTrigger.UNCATEGORIZED): EventBuilder {
        return EventBuilder(eventName, type, trigger)
    }

    /**
     * Shorthand that keeps the STANDARD type and only changes the trigger to TAP.
     */
    @JvmStatic
    fun trackTap(eventName: String) = createEvent(eventName, trigger = Config.EventTrigger.TAP)

    class EventBuilder(val eventName: String,
                       val type: Config.EventType,
                       val trigger: Config.EventTrigger) {
        val params = hashMapOf<String, Any?>()
        var fromUserInteraction = true

        init {
            // Names that are empty or whitespace only, such as "  ", fail here at construction,
            // before any parameter is added.
            if (eventName.isBlank()) {
                throw IllegalArgumentException("Event name passed in was blank.")
            }
        }

        fun addParam(key: String, value: Any?): EventBuilder {
            // A repeated key overwrites the earlier value, and null values are stored as given.
            params[key] = value
            return this
        }

        fun send() {
            try {
                val eventParams = EventParamMap.withDefaults()
                eventParams.userInteraction(fromUserInteraction)
                // An empty map is skipped, so the event carries only the defaults and the
                // interaction flag.
                params.takeUnless { it.isEmpty() }?.let {
                    eventParams.customParams(it)
                }
                OathAnalytics.logEvent(eventName, type, trigger, eventParams)
            } catch (e: Exception) {
                PririTraManager.logHandledException(Error("Error while logging $eventName, error: $e"))
            }
        }
    }
}
