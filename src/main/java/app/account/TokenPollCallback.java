/*
 * Handles each answer to a device-code token poll unless the device code has been marked
 * cancelled. An AUTHORIZATION_PENDING answer schedules another pollToken call after the server's
 * interval. Other errors go to the DeviceLoginCallback as numbered codes. A 2xx answer is parsed
 * as a full token response and turned into a stored session. The session's ids are linked in the
 * cookie provider, its cookies are synced, and the login fragment's user-info listener is then
 * called. The callback is cast to DeviceLoginCallback at each use, so it must be one.
 */
package app.account;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import app.portkey.qrlogin.DeviceLoginCallback;
import app.portkey.qrlogin.LoginFragment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class TokenPollCallback implements Callback {
  public final DeviceAuthManager manager;
  public final DeviceCodeResponse deviceCode;
  public final DeviceAuthManager.DeviceAuthCallback callback;

  public TokenPollCallback(DeviceAuthManager manager, DeviceCodeResponse deviceCode, DeviceAuthManager.DeviceAuthCallback callback) {
    this.manager = manager;
    this.deviceCode = deviceCode;
    this.callback = callback;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // Both methods check the cancelled flag first. A poll that was already scheduled still sends
    // its request, but its answer is dropped here.
    if (deviceCode.cancelled) {
      return;
    }

    ((DeviceLoginCallback) callback).onError(-7, e.getMessage());
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    if (deviceCode.cancelled) {
      return;
    }

    int responseCode = response.code();

    try {
      if (responseCode >= 400 && responseCode <= 499) {

        String errorCode = DeviceAuthManager.parseError(response);
        // A non-JSON body gives null, which becomes "unknown" and ends as error -1.
        errorCode = errorCode != null ? errorCode : "unknown";
        if (errorCode.equals("AUTHORIZATION_PENDING")) {
          // poll again once the interval given by the server has passed
          long waitTime = this.deviceCode.interval;
          // The same device code and callback are reused, so a repeated poll behaves just like the
          // first one.
          Runnable poll = () -> manager.pollToken(deviceCode, callback);
          // For an interval of 5 seconds this gives 5000 ms; an interval of 0 polls again at once.
          long duration = TimeUnit.SECONDS.toMillis(waitTime);
          ThreadPoolExecutorSingleton.getInstance().schedule(poll, duration, TimeUnit.MILLISECONDS);
          // Returns without notifying the callback, so the login screen hears nothing until a
          // later poll ends the chain.
          return;
        } else if (errorCode.equals("INVALID_SESSION") || errorCode.equals("EXPIRED_TOKEN")) {
          ((DeviceLoginCallback) callback).onError(-2, errorCode);
          return;
        }
        ((DeviceLoginCallback) callback).onError(-1, errorCode);
      } else if (responseCode >= 500 && responseCode <= 599) {
        ((DeviceLoginCallback) callback).onError(-3, null);
      } else if (responseCode >= 200 && responseCode <= 299) {
        // Not refresh mode, so device_secret and id_token must be present; if either is missing, a
        // JSONException leads to error -5.
        TokenResponse tokenResponse = DeviceAuthManager.parseTokenResponse(response, false);
        if (tokenResponse == null) {
          ((DeviceLoginCallback) callback).onError(-5, null);
          return;
        }
        // createSession may return null. The cookie steps are then skipped, but the listener is
        // still called with null.
        AuthSession session = manager.accounts.createSession(tokenResponse);
        if (session != null) {
          manager.cookieProvider.setGuidWitheSid(session.getId(), session.getSessionId(), DeviceAuthManager::reportCookieResult);
          DeviceAuthManager.syncCookies(manager, session);
        }

        // The listener is read from the callback's fragment at the time the answer arrives; when
        // none is set, a successful sign-in is stored without notice.
        LoginFragment.UserInfoListener listener = ((DeviceLoginCallback) callback).fragment.listener;
        if (listener != null) {
          listener.onUserInfo(session);
        }
      } else {
        ((DeviceLoginCallback) callback).onError(-6, "HTTP STATUS " + responseCode);
      }
    } catch (JSONException e) {
      // A JSON body missing a required field reports -5 with the parser's message, the same code
      // as a non-JSON 2xx body.
      e.getMessage();
      ((DeviceLoginCallback) callback).onError(-5, e.getMessage());
    }
  }
}
