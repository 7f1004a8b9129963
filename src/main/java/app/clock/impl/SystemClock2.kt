/*
 * Supplies wall-clock time as epoch milliseconds from System.currentTimeMillis.
 */
package app.clock.impl

import app.clock.Clock2

internal class SystemClock2 : Clock2 {
    override fun now(): Long {
        return System.currentTimeMillis()

    }
}
