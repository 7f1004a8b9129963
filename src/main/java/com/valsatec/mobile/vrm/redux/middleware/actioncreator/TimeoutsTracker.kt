/*
 * Schedules soft, hard and max-search timers on a Handler and dispatches the matching timeout
 * action when each one elapses. Each Timeout constant serves as the message token, so a timer is
 * replaced or cancelled by removing callbacks with that token. A Vrm2 response starts the
 * max-search timer, and each Actual cursor restarts the soft and hard timers. Cancel or a Finished
 * cursor clears all three.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import android.os.Handler
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.utils.TimeService

class TimeoutsTracker(private val handler: Handler, private val time: TimeService) : ActionCreators.ActionCreator<State> {
    enum class Timeout {
        SOFT, HARD, MAX_SEARCH
    }

    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        val vrmContext = state.vrmContext
        val softTimeMs = vrmContext.softTimeoutMs
        val hardTimeMs = vrmContext.hardTimeoutMs
        val maxSearchTimeMs = vrmContext.maxAdSearchTimeMs

        when (action) {
            is Actions.Cancel -> {
                handler.removeCallbacksAndMessages(Timeout.SOFT)
                handler.removeCallbacksAndMessages(Timeout.HARD)
                handler.removeCallbacksAndMessages(Timeout.MAX_SEARCH)
            }

            is Actions.Vrm2ResponseAvailable -> {
                setTimer(handler, Timeout.MAX_SEARCH,
                    maxSearchTimeMs) { dispatch(Actions.MaxSearchTimeout) }
            }

            is Actions.GroupCursorChanged -> {
                when (action.cursor) {
                    is GroupCursor.Actual -> {
                        // Each new cursor position gets fresh soft and hard windows, because
                        // setTimer drops the pending ones first.
                        setTimer(handler, Timeout.SOFT, softTimeMs) { dispatch(Actions.SoftTimeout) }
                        setTimer(handler, Timeout.HARD, hardTimeMs) { dispatch(Actions.HardTimeout) }
                    }

                    is GroupCursor.Finished -> {
                        handler.removeCallbacksAndMessages(Timeout.SOFT)
                        handler.removeCallbacksAndMessages(Timeout.HARD)
                        handler.removeCallbacksAndMessages(Timeout.MAX_SEARCH)
                    }

                    GroupCursor.Unset -> {}
                }
            }
        }
    }

    private fun setTimer(handler: Handler, timer: Any, time: Long, action: (() -> Unit)?) {
        // Removing first keeps at most one pending callback per token.
        handler.removeCallbacksAndMessages(timer)
        // this.time is the TimeService field, since the parameter time shadows it. The deadline is
        // its uptimeMs plus the delay; for example, 1000 plus 500 schedules the callback at 1500.
        handler.postAtTime(action?.let { Runnable { it() } }, timer, this.time.uptimeMs + time)
    }
}
