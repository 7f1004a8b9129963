/*
 * Tracks whether TalkBack is among the enabled spoken-feedback accessibility services and
 * publishes that state as an observable. The value is read once during construction into a
 * BehaviorSubject, so each new subscriber gets the latest state at once. Later changes appear only
 * after refresh() is called, and it emits only when the state actually changed.
 */
package com.yahoo.otterdroid.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScreenReaderManager @Inject constructor(private val context: Context) {

    companion object {
        private const val TALKBACK_ID = "com.google.android.marvin.talkback/.TalkBackService"
    }

    /**
     * Holds the last known state and always has a value once init has run.
     */
    private var _talkBackEnabledSubject: BehaviorSubject<Boolean>

    /**
     * hide() exposes a read-only stream, so subscribers cannot push values into the subject.
     */
    val talkBackEnabledObservable: Observable<Boolean>
        get() = _talkBackEnabledSubject.hide()


    init {
        _talkBackEnabledSubject = BehaviorSubject.create()
        _talkBackEnabledSubject.onNext(isTalkBackEnabled())
    }

    private fun isTalkBackEnabled(): Boolean {
        // A missing manager or a null service list is treated as TalkBack being off.
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        val runningServices = accessibilityManager?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)

        for (service in runningServices ?: listOf()) {
            // Only an exact match with the full component ID counts as TalkBack.
            if (service?.id == TALKBACK_ID) {
                return true
            }
        }
        return false
    }

    fun refresh() {
        val isTalkBackEnabled = isTalkBackEnabled()
        // Skipping equal values keeps repeated refresh calls from re-emitting the same state.
        if (_talkBackEnabledSubject.value != isTalkBackEnabled) {
            _talkBackEnabledSubject.onNext(isTalkBackEnabled)
        }
    }
}
