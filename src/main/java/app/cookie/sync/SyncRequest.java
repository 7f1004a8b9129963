/*
 * Sets the actor's B cookie key from the advertising ids. It either reuses the cookie cached in
 * SyncState or derives a new key through BCookieActor.toCookieCode. Both paths end in
 * BCookieActor.updateCookieKey, called with the actor's current device id fields.
 */
package app.cookie.sync;

import app.cookie.core.SyncState;

import com.google.common.base.Predicates;
import com.yahoo.data.bcookieprovider.BCookieProvider;

public class SyncRequest implements Runnable {
  public final BCookieActor manager;
  public final SyncState state;
  public final String advertisingId;
  public final String amazonAdvertisingId;

  public SyncRequest(BCookieActor manager, SyncState state, String advertisingId, String amazonAdvertisingId) {
    this.manager = manager;
    this.state = state;
    this.advertisingId = advertisingId;
    this.amazonAdvertisingId = amazonAdvertisingId;
  }

  @Override public void run() {
    // Reuse the cached B cookie while the advertising ids have not changed
    if (!Predicates.K0(state.bcookie) &&
                (advertisingId.equals(state.advertisingId) || Predicates.K0(advertisingId)) &&
                (amazonAdvertisingId.equals(state.amazonAdvertisingId) || Predicates.K0(amazonAdvertisingId))) {
      BCookieActor.updateCookieKey(manager, state.bcookie, advertisingId, amazonAdvertisingId,
          manager.deviceId, manager.deviceIdSource, manager.deviceIdType,
          manager.androidId, manager.hashedAndroidId);
    } else {
      final String ba;
      // Advertising id is preferable to other device id types
      if (!Predicates.K0(advertisingId) && !"00000000-0000-0000-0000-000000000000".equals(advertisingId)) {
        String encrypted = Predicates.U1(advertisingId);
        ba = BCookieActor.toCookieCode(manager, encrypted);
        // Each branch records which source produced the key, type 4 for the advertising id and 6
        // for the second one, before updateCookieKey stores the values.
        manager.deviceIdType = 4;
        manager.deviceIdSource = BCookieProvider.DeviceIdSource.ADVERTISER_ID.toString();
      } else if (!Predicates.K0(amazonAdvertisingId) && !"00000000-0000-0000-0000-000000000000".equals(amazonAdvertisingId)) {
        String encrypted = Predicates.U1(amazonAdvertisingId);
        ba = BCookieActor.toCookieCode(manager, encrypted);
        manager.deviceIdType = 6;
        manager.deviceIdSource = BCookieProvider.DeviceIdSource.AMAZON_ADVERTISER_ID.toString();
      } else {
        // The actor's device id is reinitialized unless its source already names ANDROID_ID or
        // UUID, so an existing id from either of those two sources is kept.
        if (!manager.deviceIdSource.equals(BCookieProvider.DeviceIdSource.ANDROID_ID.toString()) &&
            !manager.deviceIdSource.equals(BCookieProvider.DeviceIdSource.UUID.toString())) {
          BCookieActor.initDeviceId(manager);
        }
        ba = BCookieActor.toCookieCode(manager, manager.deviceId);
      }
      // When Predicates.K0 holds for the derived key, updateCookieKey is not called and the
      // current cookie stays as it is.
      if (!Predicates.K0(ba)) {
        BCookieActor.updateCookieKey(manager, ba, advertisingId, amazonAdvertisingId,
            manager.deviceId, manager.deviceIdSource, manager.deviceIdType,
            manager.androidId, manager.hashedAndroidId);
      }
    }
  }
}
