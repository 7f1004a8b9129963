/*
 * Gives access to a sync snapshot and a way to clear it.
 */
package app.clock.ntp.net

import app.clock.SyncSnapshot

interface SyncStore {
    fun getCache(): SyncSnapshot
    fun clear()
}
