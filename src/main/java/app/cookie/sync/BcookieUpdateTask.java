/*
 * Decides whether a cookie received from the network replaces the BCookieActor's current B cookie,
 * then reports the outcome to an optional listener as a numeric status. The cookie must pass
 * BCookieActor.isValidCookieValue, match the fixed domain and be unexpired. Its value then has to
 * pass a prefix and version comparison against the stored key before BCookieActor.updateCookieKey
 * is called.
 */
package app.cookie.sync;

import app.cookie.core.BcookieStatusListener;

import java.net.HttpCookie;

public class BcookieUpdateTask implements Runnable {
  public final BCookieActor manager;
  public final BcookieStatusListener listener;
  public final HttpCookie cookie;
  public final String value;

  public BcookieUpdateTask(BCookieActor manager, BcookieStatusListener listener, HttpCookie cookie, String value) {
    this.manager = manager;
    this.listener = listener;
    this.cookie = cookie;
    this.value = value;
  }

  @Override public void run() {
    boolean validYahooComCookieFound = false;
    boolean yahooUpdate = false;
    // With updates disabled nothing is checked, and status 4 carries the incoming cookie's value
    // rather than the stored one.
    if (manager.updatesDisabled) {
      if (listener != null) {
        listener.onStatus(4, cookie.getValue());
      }
      return;
    } else if (cookie != null && BCookieActor.isValidCookieValue(cookie.getValue())
        && ".yahoo.com".equals(cookie.getDomain()) && !cookie.hasExpired()) {
      validYahooComCookieFound = true;
    }
    if (validYahooComCookieFound) {
      final String newKey = cookie.getValue();
      final String oldKey = manager.bcookie;
      // Only a cookie with the same 13-character prefix and a version not older than the current one (and at least 4) replaces it
      boolean updateNeeded;
      // Example: when the first 13 characters are equal, old version 4 and new version 5 give an
      // update, while old 5 and new 4 do not. A new version 3 never updates, even against an older
      // key.
      if (BCookieActor.isValidKey(newKey) && BCookieActor.isValidKey(oldKey)
          && newKey.substring(0, 13).equals(oldKey.substring(0, 13))) {
        try {
          int newVersion = Integer.parseInt(BCookieActor.extractBParam(newKey));
          updateNeeded = newVersion >= Integer.parseInt(BCookieActor.extractBParam(oldKey)) && newVersion >= 4;
        } catch (NumberFormatException e) {
          updateNeeded = false;
        }
      } else {
        updateNeeded = false;
      }
      if (updateNeeded) {
        BCookieActor.updateCookieKey(manager, newKey, value, manager.amazonAdvertisingId, manager.deviceId,
            manager.deviceIdSource, manager.deviceIdType, manager.androidId, manager.hashedAndroidId);
        yahooUpdate = true;
        String toast = "Bcookie has been updated from " + manager.bcookie + " to " + cookie.toString();
      }
    } else {
      final String newKey = (cookie != null) ? cookie.getValue() : "null";
    }
    // Status 0 follows a replacement, 5 a valid cookie that was kept out, and 4 the case with no
    // valid cookie; each reports manager.bcookie as read at this point.
    if (listener != null) {
      if (yahooUpdate) {
        listener.onStatus(0, manager.bcookie);
      } else if (validYahooComCookieFound) {
        listener.onStatus(5, manager.bcookie);
      } else {
        listener.onStatus(4, manager.bcookie);
      }
    }
  }
}
