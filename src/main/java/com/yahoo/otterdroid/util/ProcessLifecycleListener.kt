/*
 * On each lifecycle start event it gives the auth manager a fresh random session id, then asks the
 * screen reader and privacy managers to refresh their state.
 */
package com.yahoo.otterdroid.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yahoo.otterdroid.injection.Injector
import java.util.UUID

class ProcessLifecycleListener : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Injector.get().authManager().sessionId = UUID.randomUUID().toString()

        // Refresh accessibility subject; it only emits when the TalkBack state changed
        Injector.get().screenReaderManager().refresh()

        Injector.get().privacyManager().refreshConsentRecord()
    }
}
