/*
 * Callbacks for schedule loading: a possibly null response, completion, and a VEError on failure.
 */
package video.request

import com.yahoo.android.vemodule.models.network.VEScheduleResponse

internal interface VEScheduleListener {

    fun onScheduleLoaded(scheduleResponse: VEScheduleResponse?)

    fun onRequestComplete()

    fun onError(error: VEError)
}
