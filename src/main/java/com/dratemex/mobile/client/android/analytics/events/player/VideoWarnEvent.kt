/*
 * Reports a non-fatal player warning as an error code and message, tagged with the event's source.
 * The message can be passed directly or built from an exception, and sticky parameters can only be
 * attached at construction.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.OMStickyParameters
import com.dratemex.mobile.client.android.analytics.util.ExceptionUtil

class VideoWarnEvent(val errorCode: String,
                          val errorString: String,
                          val srcEventType: EventSourceType?) : TelemetryEvent() {
    /**
     * Settable only inside the class, so it stays null unless the four-argument constructor
     * supplied it.
     */
    var omStickyParameters: OMStickyParameters? = null
        private set

    constructor(errorCode: String, errorString: String, eventSourceType: EventSourceType?, omStickyParameters: OMStickyParameters?) : this(errorCode, errorString, eventSourceType) {
        this.omStickyParameters = omStickyParameters
    }

    /**
     * Converts the exception to text up front, so the event holds a string, not the exception.
     */
    constructor(errorCode: String, e: Exception, srcEventType: EventSourceType?) : this(errorCode, ExceptionUtil.turnExceptionToString(e), srcEventType)

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {

    }

    override fun type(): String {
        return TelemetryEventType.VIDEO_WARN.toString()
    }

    override fun toString(): String {
        return "VideoWarnEvent{" +
                "errorCode='" + errorCode + '\''.toString() +
                ", errorString='" + errorString + '\''.toString() +
                " } " + super.toString()
    }
}
