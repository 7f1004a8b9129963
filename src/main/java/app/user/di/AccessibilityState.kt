/*
 * Reports whether TalkBack is among the enabled spoken-feedback accessibility services, both on
 * demand and through a subject that is seeded with that answer when created.
 */
package app.user.di

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import io.reactivex.subjects.BehaviorSubject

class AccessibilityState(private val context: Context) {

    /** Holds whether TalkBack is enabled, starting with the state at creation. */
    var accessibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>().also {
        // The subject is seeded once; nothing in this class pushes later changes to it.
        it.onNext(isTalkBackEnabled)
    }

    val isTalkBackEnabled: Boolean
        get() {
            // The system is queried on each read. A missing manager yields an empty list, and so
            // false.
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
            val runningServices = am?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo
                    .FEEDBACK_SPOKEN) ?: emptyList()

            return runningServices.any {
                // The match is on the exact service id.
                it?.id == "com.google.android.marvin.talkback/.TalkBackService"
            }
        }
}
