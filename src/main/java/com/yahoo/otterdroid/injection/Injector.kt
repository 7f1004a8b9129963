package com.yahoo.otterdroid.injection

import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.injection.component.AppComponent

/**
 * Wrapper class for getting the component
 */
class Injector private constructor() {

    companion object {

        /**
         * Gets the component, used for injecting
         * @return the component
         */
        fun get(): AppComponent {
            // Delegates to the application's component, so this must not be called before the
            // application has built it.
            return OtterDroidApplication.component
                ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")
        }
    }
}
