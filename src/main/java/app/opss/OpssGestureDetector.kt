package app.opss

import android.view.MotionEvent
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome

/**
 * Detects a two-finger press: when the second finger stays down longer than the
 * timeout, the next release reports OPSS; any other release reports a single tap.
 */
class OpssGestureDetector(val onGestureOutcome: GestureListener) {

    private var opssPending = false
    private var secondPointerDownTime: Long = 0
    /**
     * The press must exceed 3000 ms strictly, so exactly 3000 ms does not count.
     */
    var opssTimeoutMillis: Long = 3000

    fun handleTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                // Cleared after reporting so the next gesture starts fresh. For example, with the
                // second finger held 3500 ms, the next ACTION_UP reports OPSS.
                if (opssPending) {
                    onGestureOutcome.onGesture(GestureOutcome.OPSS)
                    opssPending = false
                } else {
                    onGestureOutcome.onGesture(GestureOutcome.SingleTap)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only records the start time when the second of exactly two fingers goes down.
                if (event.pointerCount == 2 && event.actionIndex == 1) {
                    secondPointerDownTime = System.currentTimeMillis()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still includes the lifting finger, so 2 means one finger stays
                // down.
                if (event.pointerCount == 2) {
                    val residenceTimeMilis = System.currentTimeMillis() - secondPointerDownTime
                    opssPending = residenceTimeMilis > opssTimeoutMillis
                }
            }
        }
    }
}
