/*
 * A single-method fun interface, so a Kotlin lambda can serve as the listener.
 */
package app.opss

import com.valsatec.mobile.client.android.opss.ui.GestureOutcome

/**
 * Receives the outcome of a touch gesture seen by [OpssGestureDetector].
 */
fun interface GestureListener {
    fun onGesture(outcome: GestureOutcome)
}
