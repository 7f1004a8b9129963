/*
 * Runnable that pauses the sync manager's player. When a current item exists it is flagged as
 * user-paused first; with no item, the player is still paused but nothing is flagged.
 */
package app.cyvano.sync

import app.runnable.SafeRunnable
import com.dratemex.mobile.client.android.player.sync.SyncManager

internal class SyncPauseTask(private val listener: SyncManager.LocalVDMSPlayerListener) : SafeRunnable() {
    override fun safeRun() {
        val item = listener.syncManager.player.getCurrentMediaItem()
        if (item != null) {
            listener.syncManager.setUserPause(item, true)
        }
        listener.syncManager.player.pause()
    }
}
