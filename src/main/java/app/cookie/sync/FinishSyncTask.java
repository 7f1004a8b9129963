/*
 * Completes a cache-load sync. When the actor's android id or device id is unset, it refreshes
 * androidId and hashedAndroidId and takes the device id from the loaded SyncState. It then runs
 * the onStateLoaded hook. If a callback is present, it copies the resulting identifiers and a B
 * cookie into the session's SyncState and counts one finished phase; the fifth phase to finish
 * launches val$d on val$b.
 */
package app.cookie.sync;

import app.cookie.core.SyncState;

import com.google.common.base.Predicates;

public class FinishSyncTask implements Runnable {
  public final SyncTask state;

  public FinishSyncTask(SyncTask state) {
    this.state = state;
  }

  @Override public void run() {
    if (state.actor.androidId == null || state.actor.deviceId == null) {
      state.actor.androidId = BCookieActor.getAndroidId(state.actor.context);
      state.actor.hashedAndroidId = Predicates.K0(state.actor.androidId) ? "" : Predicates.U1(state.actor.androidId);

      SyncState s = state.syncState;

      boolean reinitialize = false;

      // The loaded device id is taken only together with its source; otherwise
      // BCookieActor.initDeviceId is called on the actor instead.
      if (!Predicates.K0(s.deviceId) && !Predicates.K0(s.deviceIdSource)) {
        state.actor.deviceId = s.deviceId;
        state.actor.deviceIdType = s.deviceIdType;
        state.actor.deviceIdSource = s.deviceIdSource;
      } else {
        reinitialize = true;
      }

      if (reinitialize) {
        BCookieActor.initDeviceId(state.actor);
      }
    }
    state.onStateLoaded.run();
    if (state.callback != null) {
      // With useDefaultBcookie set, a fixed cookie value and type 7 replace the actor's own
      // values; 7 is the type CookieAsyncTask treats as having no stored source.
      int deviceIdType = state.syncState.useDefaultBcookie ? 7 : state.actor.deviceIdType;
      String bcookie = state.syncState.useDefaultBcookie ? "7eb1i0f3dl5i6" : state.actor.bcookie;
      BCookieActor actor = state.actor;
      String deviceId = actor.deviceId;
      String deviceIdSource = actor.deviceIdSource;
      String androidId = actor.androidId;
      String advertisingId = actor.advertisingId;
      ApplyAdvertisingIdsTask.CookieReadyCallback cookieCallback =
          (ApplyAdvertisingIdsTask.CookieReadyCallback) state.callback;
      CookieSessionProvider.SyncJob syncJob = cookieCallback.this$0.session.this$1;
      syncJob.val$c.cookie = Predicates.c0("B", bcookie, CookieSessionProvider.cookieDomain(syncJob.this$0));
      CookieSessionProvider.SyncJob.SessionCallback session = cookieCallback.this$0.session;
      SyncState sessionState = session.this$1.val$c;
      sessionState.androidId = androidId;
      sessionState.deviceId = deviceId;
      sessionState.deviceIdSource = deviceIdSource;
      sessionState.deviceIdType = deviceIdType;
      // The last of the five phases starts the follow-up task
      synchronized (session.val$a) {
        cookieCallback.this$0.session.val$a[0]++;
        if (cookieCallback.this$0.session.val$a[0] == 5) {
          cookieCallback.this$0.session.this$1.val$b.runAsync(cookieCallback.this$0.session.this$1.val$d);
        }
      }
    }
  }
}
