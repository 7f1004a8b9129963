/*
 * Entry point for device-authorization sign-in. The constructor reads the client id, scopes, token
 * endpoint and account type from app resources, and sets the account-data keys that AccountSession
 * uses. requestDeviceCode asks for a device code and passes the answer to TokenResponseCallback.
 * pollToken sends the device-code grant, and TokenPollCallback then either polls again or creates
 * a session. syncCookies and the parse helpers are shared by the callbacks. They push B and AO
 * cookies to the cookie provider and turn JSON bodies into error codes or TokenResponse objects.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import android.net.Uri;

import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.otterdroid.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device Auth Manager Single Instance for accessing auth APIs
 */
public class DeviceAuthManager {

  /**
   * volatile makes the double-checked locking in getInstance publish a fully constructed manager
   * to other threads.
   */
  public static volatile DeviceAuthManager instance;

  public final OkHttpClient httpClient;
  public final String clientId;
  /**
   * A set, so duplicate scope strings in the resource array collapse to one. Its iteration order,
   * not the resource order, decides the order of the joined scope parameter.
   */
  public final HashSet<String> scopes;
  public final AccountSessionStore accounts;
  public final BCookieProvider cookieProvider;
  /** The sign-in service's token endpoint; its base URL is a setting (R.string.portkey_auth_url). */
  public final HttpUrl tokenUrl;

  public DeviceAuthManager(Context context, OkHttpClient httpClient, BCookieProvider cookieProvider) {
    Context applicationContext = context.getApplicationContext();
    this.clientId = applicationContext.getString(StringResources.portkey_client_id);

    String[] scopes = applicationContext.getResources().getStringArray(ConfigIntegers.portkey_scopes);
    this.scopes = new HashSet<>();
    Collections.addAll(this.scopes, scopes);
    this.httpClient = httpClient;
    this.cookieProvider = cookieProvider;
    this.tokenUrl = HttpUrl.get(applicationContext.getString(R.string.portkey_auth_url)).resolve("/oauth2/get_token");

    AccountManager accountManager = AccountManager.get(applicationContext);
    String accountType = applicationContext.getString(StringResources.portkey_account_type);
    this.accounts = new AccountSessionStore(accountManager, accountType);

    // account data keys are prefixed with the package name
    String packageName = applicationContext.getPackageName();
    // These are static fields, so every manager constructed overwrites the keys and config seen by
    // all AccountSession objects.
    AccountSession.config = this;
    // For package "com.example" the keys become "com.example_access_token" and similar. The extra
    // key becomes "v2_com.example_enabled".
    String prefix = packageName + "_";
    AccountSession.accessTokenKey = prefix + "access_token";
    AccountSession.refreshTokenKey = prefix + "refresh_token";
    AccountSession.cookiesKey = prefix + "app_cookies";
    AccountSession.expiryKey = prefix + "credentials_expiry_time_epoch";
    AccountSession.extraKey = "v2_" + prefix + "enabled";
  }

  /**
   * Only accounts that have an access token stored under the current key count as sessions. The
   * first whose id equals username is returned, or null if none matches or there are no accounts.
   * Sessions are kept in a HashSet, so which of two equal-id sessions comes back is not fixed.
   */
  public AuthSession findSession(String username) {
    AccountSessionStore accounts = this.accounts;
    Account[] accountsArray = accounts.getAccounts();
    Set<AuthSession> userAccounts;
    if (accountsArray == null || accountsArray.length == 0) {
      userAccounts = Collections.emptySet();
    } else {
      userAccounts = new HashSet<>();

      for (Account account : accountsArray) {
        AccountSession accountSession = new AccountSession(accounts.accountManager, account);
        if (accountSession.readUserData(AccountSession.accessTokenKey) != null) {
          userAccounts.add(accountSession);
        }
      }
    }

    for (AuthSession session : userAccounts) {
      if (session.getId().equals(username)) {
        return session;
      }
    }

    return null;
  }

  /**
   * Singleton instance for accessing APIs
   *
   * @param context Current context
   * @return DeviceAuthManager instance
   */
  public static DeviceAuthManager getInstance(Context context) {
    // The unlocked check skips the lock once the instance exists. The check inside the lock stops
    // two threads that both saw null from building two managers. Only the context from the first
    // successful call is used.
    if (instance == null) {
      synchronized (DeviceAuthManager.class) {
        if (instance == null) {
          OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

          instance = new DeviceAuthManager(context,
                  httpClientBuilder.build(),
                  BCookieProviderFactory.getDefault(context));
        }
      }
    }

    return instance;
  }

  public static void reportCookieResult(int result, BCookieProvider bCookieProvider) {
    if (result != 0) {
      bCookieProvider.getClass().getSimpleName();
    }
  }


  /**
   * Each call sends one new token request for the same device code. TokenPollCallback calls this
   * method again while the server answers AUTHORIZATION_PENDING, so polling is a chain of single
   * requests, not a loop.
   */
  public void pollToken(DeviceCodeResponse deviceCode, final DeviceAuthCallback callback) {
    HashMap<String, String> params = new HashMap<>();
    params.put("client_id", this.clientId);
    params.put("device_code", deviceCode.deviceCode);
    // The user code is sent as "code" alongside the device_code field.
    params.put("code", deviceCode.userCode);
    params.put("grant_type", "urn:ietf:params:oauth:grant-type:device_code");
    params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(tokenUrl);
    requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
    requestBuilder.method("POST", formBody(params));
    final Call call = this.httpClient.newCall(requestBuilder.build());
    // enqueue returns at once; the answer arrives on an OkHttp thread in TokenPollCallback.
    call.enqueue(new TokenPollCallback(this, deviceCode, callback));
  }

  public interface DeviceAuthCallback {
  }

  public interface DeviceAuthListener {
  }

  /** The sign-in screen's listener for the device code request; it keeps the manager that made it. */
  public abstract static class ListenerAdapter implements DeviceAuthListener {
    public final DeviceAuthManager manager;

    public ListenerAdapter(DeviceAuthManager manager) {
      this.manager = manager;
    }

    /**
     * The manager is passed back so the listener can start polling with pollToken on it.
     */
    public abstract void onSuccess(DeviceCodeResponse deviceCode, DeviceAuthManager manager);

    public abstract void onError(int errorCode, String errorMessage);
  }

  /** Asks the sign-in service for a device code and the user code to show; the listener hears the answer. */
  public void requestDeviceCode(ListenerAdapter listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("client_id", this.clientId);
    // The scopes are joined with single spaces, for example {"a","b"} gives "a b" or "b a"
    // depending on set order.
    params.put("scope", android.text.TextUtils.join(" ", this.scopes));
    Request request = new Request.Builder()
            .url(tokenUrl.resolve("/oauth2/device_authorization"))
            .post(formBody(params))
            .build();
    // TokenResponseCallback gets the listener and this manager to deliver the device code or an
    // error.
    this.httpClient.newCall(request).enqueue(new TokenResponseCallback(this, listener));
  }

  /**
   * Does nothing for a null session. Otherwise the cookie provider is updated only when both a B
   * and an AO cookie exist; if a name appears more than once, the last one in the list wins.
   */
  public static void syncCookies(DeviceAuthManager manager, AuthSession session) {
    if (session == null) {
      return;
    }

    HttpCookie BCookie = null;
    HttpCookie AOCookie = null;
    List<HttpCookie> cookies = session.getCookies();
    for (HttpCookie cookie : cookies) {
      if (cookie.getName().equals("B")) {
        BCookie = cookie;
      }

      if (cookie.getName().equals("AO")) {
        AOCookie = cookie;
      }
    }

    if (BCookie != null && AOCookie != null) {
      // reportCookieResult receives the provider's result code; a result of 0 leads to no action
      // in it.
      manager.cookieProvider.setCookies(BCookie, AOCookie, DeviceAuthManager::reportCookieResult);
    }
  }

  /** The form-encoded body of a token request. */
  static RequestBody formBody(Map<String, String> params) {
    // Uri.Builder percent-encodes each key and value, so {"scope":"a b"} becomes "scope=a%20b".
    // Fields follow the map's iteration order.
    Uri.Builder builder = new Uri.Builder();
    for (Map.Entry<String, String> param : params.entrySet()) {
      builder.appendQueryParameter(param.getKey(), param.getValue());
    }
    return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), builder.build().getEncodedQuery());
  }

  /** Whether the response's Content-Type is JSON, whatever parameters it carries. */
  private static boolean isJson(Response response) {
    // MediaType.parse returns null for a malformed header, which counts as not JSON here.
    String header = response.header("Content-Type");
    MediaType type = header == null ? null : MediaType.parse(header);
    // Parameters are ignored, so "application/json; charset=utf-8" matches.
    // "application/problem+json" does not, because its subtype is "problem+json".
    return type != null && "application".equals(type.type()) && "json".equals(type.subtype());
  }

  /** The upper-cased "error" of a JSON error response, or null when the body is not JSON. */
  static String parseError(Response response) throws JSONException, IOException {
    if (!isJson(response)) {
      return null;
    }
    // Reading the body consumes it. A JSON body without "error" gives "", and "expired_token"
    // becomes "EXPIRED_TOKEN" for the callers' string checks.
    return new JSONObject(response.body().string()).optString("error").toUpperCase(Locale.ROOT);
  }

  /** The token response of a JSON body, or null when the body is not JSON; a refresh may omit the device secret and id token. */
  static TokenResponse parseTokenResponse(Response response, boolean refresh) throws JSONException, IOException {
    if (!isJson(response)) {
      return null;
    }
    JSONObject json = new JSONObject(response.body().string());
    TokenResponse tokenResponse = new TokenResponse();
    // getString throws JSONException for a missing field, so only device_secret and id_token in
    // refresh mode may be absent; optString stores "" for them. scope is never set here and stays
    // null.
    tokenResponse.deviceSecret = refresh ? json.optString("device_secret") : json.getString("device_secret");
    tokenResponse.accessToken = json.getString("access_token");
    tokenResponse.refreshToken = json.getString("refresh_token");
    tokenResponse.idToken = refresh ? json.optString("id_token") : json.getString("id_token");
    tokenResponse.tokenType = json.getString("token_type");
    // getString turns a numeric expires_in such as 3600 into the string "3600".
    tokenResponse.expiresIn = json.getString("expires_in");
    tokenResponse.cookies = json.getString("cookies");
    return tokenResponse;
  }
}
