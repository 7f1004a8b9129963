/*
 * isStartupCompleted passes both get and set to StartupState.initialized, so separate helper
 * instances see each other's writes.
 */
package app.user.di

import app.startup2.StartupState
import android.app.Application

/**
 * Holds the application for the start-up steps of OtterDroidApplication.onCreate. The flag lives in
 * StartupState, so it holds for the whole process.
 */
class AppStartupHelper(val application: Application) {

    var isStartupCompleted: Boolean
        get() = StartupState.initialized.get()
        set(value) = StartupState.initialized.set(value)
}
