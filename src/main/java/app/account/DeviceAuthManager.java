package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.base.text.helper.PrefsUtil;
import app.cookie.CookieHelper;
import app.cookie.sync.CookieSessionProvider;
import app.cookie.sync.FetchCookieTask;
import app.lib.util.common.core.helpers.ArrayUtils;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Device Auth Manager Single Instance for accessing auth APIs
 */
public class DeviceAuthManager {

  /**
   * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
   */
  public static volatile DeviceAuthManager instance;

  public final OkHttpClient httpClient;
  public final String clientId;
  public final HashSet<String> scopes;
  public final AccountSessionStore accounts;
  public final BCookieProvider cookieProvider;

  public DeviceAuthManager(Context context, OkHttpClient httpClient, BCookieProvider cookieProvider) {
    Context applicationContext = context.getApplicationContext();
    // Every context is reduced to the application context, so the singleton never holds an
    // activity.
    this.clientId = applicationContext.getString(StringResources.portkey_client_id);

    String[] scopes = applicationContext.getResources().getStringArray(ConfigIntegers.portkey_scopes);
    this.scopes = new HashSet<>();
    Collections.addAll(this.scopes, scopes);
    this.httpClient = httpClient;
    this.cookieProvider = cookieProvider;

    AccountManager accountManager = AccountManager.get(applicationContext);
    String accountType = applicationContext.getString(StringResources.portkey_account_type);
    this.accounts = new AccountSessionStore(accountManager, accountType);

    // account data keys are prefixed with the package name
    String packageName = applicationContext.getPackageName();
    // These are static keys shared by every AccountSession. They are set here, so a session's user
    // data can only be read after a manager has been built.
    AccountSession.authManager = this;
    String prefix = PrefsUtil.concat(packageName, "_");
    AccountSession.accessTokenKey = PrefsUtil.concat(prefix, "access_token");
    AccountSession.refreshTokenKey = PrefsUtil.concat(prefix, "refresh_token");
    AccountSession.appCookiesKey = PrefsUtil.concat(prefix, "app_cookies");
    AccountSession.expiryTimeKey = PrefsUtil.concat(prefix, "credentials_expiry_time_epoch");
    // The enabled key carries an extra "v2_" prefix ahead of the package prefix.
    AccountSession.enabledKey = PrefsUtil.concat("v2_", prefix, "enabled");
  }

  /**
   * Returns the stored account whose id equals username, or null. Accounts without an access token
   * are skipped.
   */
  public AuthSession findSession(String username) {
    AccountSessionStore accounts = this.accounts;
    Account[] accountsArray = accounts.getAccounts();
    Set<AuthSession> userAccounts;
    if (ArrayUtils.isEmpty(accountsArray)) {
      userAccounts = Collections.emptySet();
    } else {
      userAccounts = new HashSet<>();

      for (Account account : accountsArray) {
        AccountSession accountSession = new AccountSession(accounts.accountManager, account);
        if (accountSession.getUserData(AccountSession.accessTokenKey) != null) {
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
    // Double-checked locking builds at most one manager, even when called from several threads.
    if (instance == null) {
      synchronized (DeviceAuthManager.class) {
        if (instance == null) {
          OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

          instance = new DeviceAuthManager(context,
                  new OkHttpClient(httpClientBuilder),
                  CookieHelper.getProvider(context));
        }
      }
    }

    return instance;
  }

  /**
   * Callback for cookie operations. A result of 0 is treated as success.
   */
  public static void reportCookieResult(int result, BCookieProvider bCookieProvider) {
    if (result != 0) {
      bCookieProvider.getClass().getSimpleName();
    }
  }


  /**
   * Sends one device-code token request asynchronously. TokenPollCallback reschedules this method
   * while authorization is pending.
   */
  public void pollToken(DeviceCodeResponse deviceCode, final DeviceAuthCallback callback) {
    String clientId = this.clientId;
    String deviceCode2 = deviceCode.deviceCode;
    String userCode = deviceCode.userCode;
    HashMap<String, String> params = new HashMap<>();
    params.put("client_id", clientId);
    params.put("device_code", deviceCode2);
    params.put("code", userCode);
    // Device grant type, with a requested token type specific to this server.
    params.put("grant_type", "urn:ietf:params:oauth:grant-type:device_code");
    params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
    Request.Builder requestBuilder = new Request.Builder();
    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
    urlBuilder.i("https");
    urlBuilder.f("api.login.yahoo.com");
    urlBuilder.d("/oauth2/get_token");
    requestBuilder.url(urlBuilder.build());
    requestBuilder.headers.a("Content-Type", "application/x-www-form-urlencoded");
    requestBuilder.method("POST", Predicates.q0(params));
    final Call request = this.httpClient.newCall(requestBuilder.build());
    request.enqueue(new TokenPollCallback(this, deviceCode, callback));
  }

  public interface DeviceAuthCallback {
  }

  public interface DeviceAuthListener {
  }

  /**
   * Starts a cookie fetch only when the session holds both a B and an AO cookie. If a name
   * repeats, the last cookie with that name wins. A null session does nothing.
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
      CookieSessionProvider provider = (CookieSessionProvider) manager.cookieProvider;
      provider.executor.runAsync(new FetchCookieTask(provider, BCookie, DeviceAuthManager::reportCookieResult));
    }
  }
}
