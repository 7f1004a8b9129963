/*
 * Turns the HTTP answer to a token request for an already stored account into one SessionCallback
 * call. Each status range maps to a negative code: other 4xx gives -1, EXPIRED_TOKEN gives -2, 5xx
 * gives -3, a non-JSON or malformed body gives -5, any other status gives -6, and a transport
 * failure gives -7. A 2xx body is parsed in refresh mode. Its tokens are stored on the account,
 * and the account's cookies are pushed to the cookie provider before onSuccess is called.
 */
package app.account;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Holds the manager that owns the account store and cookie provider, the caller's callback, and
 * the account whose tokens get replaced.
 */
public class AccountLoginCallback implements Callback {
  public final DeviceAuthManager manager;
  public final AuthSession.SessionCallback callback;
  public final AccountSession account;

  public AccountLoginCallback(DeviceAuthManager manager, AuthSession.SessionCallback callback, AccountSession account) {
    this.manager = manager;
    this.callback = callback;
    this.account = account;
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    int responseCode = response.code();

    try {
      if (responseCode >= 400 && responseCode <= 499) {
        // parseError reads the whole body, so it can be read only once here; an IOException from
        // it is not caught and leaves onResponse.
        String errorCode = DeviceAuthManager.parseError(response);
        // A non-JSON 4xx body yields null, which becomes "unknown". A JSON body without an error
        // field yields "", which falls through to -1.
        errorCode = errorCode != null ? errorCode : "unknown";
        // expire check
        if (errorCode.equals("EXPIRED_TOKEN")) {
          this.callback.onError(-2, errorCode);
        } else {
          this.callback.onError(-1, errorCode);
        }
      } else if (responseCode >= 500 && responseCode <= 599) {
        this.callback.onError(-3, null);
      } else if (responseCode >= 200 && responseCode <= 299) {
        // Refresh mode lets device_secret and id_token be absent (stored as ""); any other missing
        // field throws JSONException and ends in -5.
        TokenResponse tokenResponse = DeviceAuthManager.parseTokenResponse(response, true);
        if (tokenResponse == null) {
          this.callback.onError(-5, null);
          return;
        }
        // Tokens are saved before syncCookies and onSuccess, so the caller hears of success only
        // after the store holds the new tokens.
        manager.accounts.storeTokens(this.account, tokenResponse);
        DeviceAuthManager.syncCookies(manager, account);
        this.callback.onSuccess();
      } else {
        this.callback.onError(-6, "HTTP STATUS " + responseCode);
      }
    } catch (JSONException e) {
      e.getMessage();
      // A body that is JSON but lacks a required field gets the same -5 code as a non-JSON body,
      // with the parser's message added.
      this.callback.onError(-5, e.getMessage());
    }
  }

  @Override
  public void onFailure(Call call, IOException e) {
    e.getMessage();
    // Network or I/O failures before any response arrives report -7 with the exception message,
    // which may be null.
    this.callback.onError(-7, e.getMessage());
  }
}
