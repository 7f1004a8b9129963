/*
 * Holds a single shared enabled flag, off by default, for injection as a singleton.
 */
package com.yahoo.android.vemodule

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreEventValidationManager @Inject constructor() {
    var enabled: Boolean = false
}
