package com.yahoo.otterdroid.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.config.di.PrivacyManager
import com.yahoo.otterdroid.OtterDroidApplication
import java.util.UUID

class ProcessLifecycleListener : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // A fresh session id per foreground entry, sent with later restriction checks.
        OtterDroidApplication.getAppComponent().authManager.get().sessionId = UUID.randomUUID().toString()

        with(OtterDroidApplication.getAppComponent().settingsProvider) {
            // Refresh accessibility subject
            val tbOn = isTalkBackEnabled()

            // Only emits when the TalkBack state actually changed, so subscribers are not woken on
            // every foreground.
            if (accessibilitySubject.value != tbOn) {
                accessibilitySubject.onNext(tbOn)
            }
        }

        PrivacyManager.refreshIfStale(OtterDroidApplication.getAppComponent().localPrefs)
    }
}
