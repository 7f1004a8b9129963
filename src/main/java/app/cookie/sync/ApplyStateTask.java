/*
 * Copies a snapshot of cookie and device-id values into the SyncState held by a SyncTask.
 * CookieAsyncTask builds one from the disk cache and queues it ahead of FinishSyncTask, which then
 * reads these fields.
 */
package app.cookie.sync;

import app.cookie.core.SyncState;

public class ApplyStateTask implements Runnable {
  public final SyncTask state;
  public final String advertisingId;
  public final String bcookie;
  public final String deviceId;
  public final String deviceIdSource;
  public final int deviceIdType;
  public final String amazonAdvertisingId;

  public ApplyStateTask(SyncTask state, String advertisingId, String bcookie, String deviceId, String deviceIdSource,
          int deviceIdType, String amazonAdvertisingId) {
    this.state = state;
    this.advertisingId = advertisingId;
    this.bcookie = bcookie;
    this.deviceId = deviceId;
    this.deviceIdSource = deviceIdSource;
    this.deviceIdType = deviceIdType;
    this.amazonAdvertisingId = amazonAdvertisingId;
  }

  @Override public void run() {
    // Every value overwrites what the state held before, including the empty strings and the type
    // of 0 that a failed read leaves behind.
    SyncState syncState = state.syncState;
    syncState.advertisingId = advertisingId;
    syncState.bcookie = bcookie;
    syncState.deviceId = deviceId;
    syncState.deviceIdSource = deviceIdSource;
    syncState.deviceIdType = deviceIdType;
    syncState.amazonAdvertisingId = amazonAdvertisingId;
  }
}
