/*
 * Bundles what one cache-load sync needs: the actor, an actor whose runAsync queues the follow-up
 * tasks, the shared SyncState, an onStateLoaded hook and an optional callback. CookieAsyncTask,
 * ApplyStateTask and FinishSyncTask all read it.
 */
package app.cookie.sync;

import app.cookie.core.SyncCallback;
import app.cookie.core.SyncOptions;
import app.cookie.core.SyncState;

public class SyncTask implements SyncCallback {
  public final BCookieActor actor;
  public final BCookieActor fallbackManager;
  public final SyncState syncState;
  public final Runnable onStateLoaded;
  public final SyncOptions callback;

  public SyncTask(BCookieActor actor, BCookieActor fallbackManager, SyncState syncState, Runnable onStateLoaded,
      SyncOptions callback) {
    this.actor = actor;
    this.fallbackManager = fallbackManager;
    this.syncState = syncState;
    this.onStateLoaded = onStateLoaded;
    this.callback = callback;
  }
}
