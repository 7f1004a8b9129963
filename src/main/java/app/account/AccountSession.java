/*
 * Exposes one account's sign-in data as an AuthSession by reading and writing the AccountManager
 * user-data map for that account. Profile getters use literal keys and token getters use the
 * static keys, both of which AccountSessionStore fills. refresh builds a refresh-token form POST
 * from those stored values and the static config, then passes the reply to AccountLoginCallback
 * asynchronously.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Request;

public class AccountSession implements AuthSession {
	public final Account account;

	public final AccountManager accountManager;

	// User-data keys for the stored token values; assigned outside this class.
	public static String accessTokenKey;

	public static String cookiesKey;

	public static String expiryKey;

	public static String refreshTokenKey;

	public static String extraKey;

	/**
	 * Shared by every instance and read by refresh without a null check, so it must be set before
	 * any refresh call.
	 */
	public static DeviceAuthManager config;

	public AccountSession(AccountManager manager, Account account) {
		this.account = account;
		accountManager = manager;
	}

	@Override
	public String getId() {
		return accountManager.getUserData(account, "guid");
	}

	@Override
	public long getExpiry() {
		// The stored value is epoch seconds written by AccountSessionStore.storeTokens; a missing
		// or non-numeric value makes parseLong throw NumberFormatException, so the expiry reads as
		// 0.
		String readUserData = readUserData(expiryKey);
		try {
			return Long.parseLong(readUserData);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	@Override
	public String getImageUri() {
		return accountManager.getUserData(account, "image_uri");
	}

	@Override
	public String getIdToken() {
		return accountManager.getUserData(account, "id_token");
	}

	@Override
	public String getName() {
		return accountManager.getUserData(account, "full_name");
	}

	@Override
	public String getRefreshToken() {
		return readUserData(refreshTokenKey);
	}

	public String getFirstName() {
		return accountManager.getUserData(account, "first_name");
	}

	@Override
	public void refresh(SessionCallback sessionCallback) {
		DeviceAuthManager config = AccountSession.config;
		String clientId = config.clientId;
		String refreshToken = readUserData(refreshTokenKey);
		String deviceSecret;
		// Takes the same monitor that storeTokens holds while copying a new device secret to every
		// account, so this read does not run while that copy is underway.
		synchronized (AccountSession.class) {
			deviceSecret = accountManager.getUserData(account, "device_secret");
		}
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("client_id", clientId);
		hashMap.put("device_secret", deviceSecret);
		hashMap.put("grant_type", "refresh_token");
		hashMap.put("refresh_token", refreshToken);
		hashMap.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(config.tokenUrl);
		requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
		requestBuilder.method("POST", DeviceAuthManager.formBody(hashMap));
		Request request = requestBuilder.build();
		// enqueue returns at once; the outcome is handled by AccountLoginCallback, which is given
		// the config, the caller's callback and this session.
		Call call = config.httpClient.newCall(request);
		call.enqueue(new AccountLoginCallback(config, sessionCallback, this));
	}

	@Override
	public String getEmail() {
		return accountManager.getUserData(account, "email");
	}

	@Override
	public String getSessionId() {
		return accountManager.getUserData(account, "esid");
	}

	@Override
	public List<HttpCookie> getCookies() {
		// Expects a JSON array of objects with name and value fields; each pair becomes a
		// name=value string, and the first cookie HttpCookie.parse yields is kept, e.g.
		// [{"name":"a","value":"1"}] gives one cookie a=1.
		String cookiesJson = readUserData(cookiesKey);
		ArrayList cookies = new ArrayList();
		try {
			JSONArray cookieArray = new JSONArray(cookiesJson);
			for (int i = 0; i < cookieArray.length(); i++) {
				JSONObject cookie = cookieArray.getJSONObject(i);
				cookies.add(HttpCookie.parse(cookie.getString("name") + "=" + cookie.getString("value")).get(0));
			}
		} catch (Exception unused) {}
		return cookies;
	}

	public String getLastName() {
		return accountManager.getUserData(account, "last_name");
	}

	public final String readUserData(String key) {
		return accountManager.getUserData(account, key);
	}

	public final void writeUserData(String key, String value) {
		accountManager.setUserData(account, key, value);
	}
}
