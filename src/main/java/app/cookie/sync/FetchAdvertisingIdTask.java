/*
 * Gathers the advertising id and the limit-ad-tracking flag and passes them back to the sync
 * session. The Play services id is read only when the availability check returns 0, and every
 * failure along the way collapses to an empty id and a null flag. On devices that match the
 * manufacturer check, the second id and the flag come from secure settings instead. Both results
 * are delivered through ApplyAdvertisingIdsTask and ApplyLimitAdTrackingTask on the session's
 * val$b runner.
 */
package app.cookie.sync;

import android.os.Build;
import android.provider.Settings;

import app.cookie.core.SyncSession;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.common.base.Predicates;

public class FetchAdvertisingIdTask implements Runnable {
  public final GooglePlayWrapperActor provider;
  public final SyncSession callback;

  public FetchAdvertisingIdTask(GooglePlayWrapperActor provider, SyncSession callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override public void run() {
    // Without a session there is nothing to deliver to, so nothing is queried.
    if (callback == null) {
      return;
    }
    GooglePlayWrapperActor wrapper = provider;
    Boolean limitAdTrack = null;
    Boolean googleLimitAdTrack = null;
    String id;
    try {
      if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(wrapper.context) != 0) {
        id = "";
      } else {
        AdvertisingIdClient.Info advertisingIdInfo;
        try {
          advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(wrapper.context);
        } catch (Exception e) {
          e.toString();
          advertisingIdInfo = null;
        }
        if (advertisingIdInfo != null) {
          try {
            id = advertisingIdInfo.getId();
          } catch (Throwable e) {
            e.toString();
            id = "";
          }
          try {
            googleLimitAdTrack = advertisingIdInfo.isLimitAdTrackingEnabled();
            String message = "Limit ad tracking retrieved : " + googleLimitAdTrack;
          } catch (Throwable e) {
            e.toString();
            googleLimitAdTrack = null;
          }
        } else {
          id = "";
          googleLimitAdTrack = null;
        }
      }
    } catch (Throwable e) {
      // The outer catch also covers the availability check itself, so an error thrown there still
      // ends with an empty id and a null flag.
      id = "";
      googleLimitAdTrack = null;
    }
    if (Predicates.K0(id)) {
      id = "";
    }
    String amazonId;
    // Amazon devices keep their advertising settings in the secure settings
    if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER) && wrapper.context.getContentResolver() != null) {
      amazonId = "";
      try {
        amazonId = Settings.Secure.getString(wrapper.context.getContentResolver(), "advertising_id");
      } catch (Throwable e) {
        // ignored
      }
      try {
        // A nonzero setting maps to true; if the lookup fails, limitAdTrack stays null.
        limitAdTrack = Settings.Secure.getInt(wrapper.context.getContentResolver(), "limit_ad_tracking") != 0;
      } catch (Throwable e) {
        // ignored
      }
    } else {
      // On other devices the flag from Play services is used and the second id stays empty.
      limitAdTrack = googleLimitAdTrack;
      amazonId = "";
    }
    final String fid = id;
    final String fAmazonId = !Predicates.K0(amazonId) ? amazonId : "";
    final Boolean fLimitAdTrack = limitAdTrack;
    CookieSessionProvider.SyncJob.SessionCallback session = (CookieSessionProvider.SyncJob.SessionCallback) callback;
    CookieSessionProvider.submitAsync(session.this$1.val$b, new ApplyAdvertisingIdsTask(session, fid, fAmazonId));
    session.this$1.val$b.runAsync(new ApplyLimitAdTrackingTask(session, fLimitAdTrack));
  }
}
