/*
 * A signed-in account's identity, tokens, cookies and expiry, with an asynchronous refresh that
 * reports success or a numbered error through SessionCallback.
 */
package app.account;

import java.net.HttpCookie;
import java.util.List;

public interface AuthSession {
  String getId();

  String getIdToken();

  String getName();

  String getEmail();

  String getImageUri();

  String getSessionId();

  String getRefreshToken();

  List<HttpCookie> getCookies();

  long getExpiry();

  void refresh(SessionCallback callback);

  interface SessionCallback {
    void onSuccess();

    void onError(int errorCode, String message);
  }
}
