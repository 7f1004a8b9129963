/*
 * Turns a token response into a stored account: it parses the ID token, checks an optional
 * one-shot nonce, finds the account whose guid matches the token subject or adds a new one, then
 * writes profile claims and token values into that account's user data. getAccounts and
 * findAccount look only at accounts of the configured type. storeProfile runs before storeTokens
 * in both branches, and storeTokens also spreads any new device secret to every account of the
 * type under the lock AccountSession.refresh uses to read it.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import android.text.TextUtils;

public class AccountSessionStore {
	public final AccountManager accountManager;

	public final String accountType;

	/**
	 * Not set in this class; createSession consumes and clears it on every call, so a value
	 * applies to one response only.
	 */
	public String expectedState;

	public AccountSessionStore(AccountManager manager, String accountType) {
		accountManager = manager;
		this.accountType = accountType;
	}

	public AuthSession createSession(TokenResponse tokenResponse) {
		IdToken idToken;
		try {
			// A token that cannot be parsed yields null, so the caller gets no session and nothing
			// is stored.
			idToken = IdToken.parse(tokenResponse.idToken);
		} catch (JSONException e) {
			e.getMessage();
			return null;
		} catch (IllegalArgumentException e) {
			e.getMessage();
			return null;
		}
		String state = this.expectedState;
		// Cleared before the comparison, so it is used up whether or not the check passes; with no
		// pending value the nonce is not checked at all.
		this.expectedState = null;
		// A pending expected value must match the token's nonce.
		if (state != null && !state.equals(idToken.nonce)) {
			return null;
		}
		Account existingAccount = findAccount(idToken.subject);
		if (existingAccount != null) {
			AccountSession accountSession = new AccountSession(accountManager, existingAccount);
			storeProfile(accountSession, idToken);
			storeTokens(accountSession, tokenResponse);
			return accountSession;
		}
		// A new account is named by the token's alias; if addAccountExplicitly refuses it, for
		// example when an account with that name and type already exists, null is returned and
		// nothing is stored.
		Account account = new Account(idToken.alias, accountType);
		if (!accountManager.addAccountExplicitly(account, null, null)) {
			return null;
		}
		AccountSession accountSession = new AccountSession(accountManager, account);
		storeProfile(accountSession, idToken);
		storeTokens(accountSession, tokenResponse);
		return accountSession;
	}

	public Account[] getAccounts() {
		return accountManager.getAccountsByType(accountType);
	}

	public Account findAccount(String guid) {
		Account[] accounts = getAccounts();
		if (!(accounts == null || accounts.length == 0)) {
			for (Account account : accounts) {
				// guid must be non-null, since equals is called on it; accounts with no stored
				// guid never match.
				if (guid.equals(accountManager.getUserData(account, "guid"))) {
					return account;
				}
			}
		}
		return null;
	}

	public void storeTokens(AccountSession authSession, TokenResponse tokenResponse) {
		String expiry;
		String deviceSecret = tokenResponse.deviceSecret;
		if (!TextUtils.isEmpty(deviceSecret)) {
			// The device secret is shared by every account of this type.
			synchronized (AccountSession.class) {
				// The list includes the account being updated, since a new one is added before
				// storeTokens runs; an empty or null secret skips this block and leaves existing
				// secrets in place.
				Account[] accounts = getAccounts();
				List sessions;
				if (!(accounts == null || accounts.length == 0)) {
					sessions = new ArrayList();
					for (Account account : accounts) {
						sessions.add(new AccountSession(accountManager, account));
					}
				} else {
					sessions = Collections.emptyList();
				}
				Iterator iterator = sessions.iterator();
				while (iterator.hasNext()) {
					AccountSession accountSession = (AccountSession)iterator.next();
					accountSession.accountManager.setUserData(accountSession.account, "device_secret", deviceSecret);
				}
			}
		}
		String idToken = tokenResponse.idToken;
		// An empty id token keeps the stored one, while cookies, refresh token and access token
		// below are overwritten even when null.
		if (!TextUtils.isEmpty(idToken)) {
			authSession.accountManager.setUserData(authSession.account, "id_token", idToken);
		}
		authSession.writeUserData(AccountSession.cookiesKey, tokenResponse.cookies);
		String expiresIn = tokenResponse.expiresIn;
		// Seconds, not milliseconds: expiresIn "7200" at 1,000,000 s stores "1007200"; a null or
		// non-numeric expiresIn falls back to 3600, giving "1003600".
		long currentTimeMillis = System.currentTimeMillis() / 1000L;
		try {
			expiry = String.valueOf(Long.parseLong(expiresIn) + currentTimeMillis);
		} catch (NumberFormatException unused) {
			expiry = String.valueOf(3600 + currentTimeMillis);
		}
		authSession.writeUserData(AccountSession.expiryKey, expiry);
		authSession.writeUserData(AccountSession.refreshTokenKey, tokenResponse.refreshToken);
		authSession.writeUserData(AccountSession.accessTokenKey, tokenResponse.accessToken);
	}

	public void storeProfile(AccountSession authSession, IdToken idToken) {
		// Writing null clears any earlier reauthorize_user value; first_name, last_name, guid,
		// full_name, email, esid and image_uri below are the keys AccountSession's getters read.
		authSession.accountManager.setUserData(authSession.account, "reauthorize_user", null);
		authSession.accountManager.setUserData(authSession.account, "first_name", idToken.givenName);
		authSession.accountManager.setUserData(authSession.account, "last_name", idToken.familyName);
		authSession.accountManager.setUserData(authSession.account, "guid", idToken.subject);
		authSession.accountManager.setUserData(authSession.account, "issuer", idToken.issuer);
		authSession.accountManager.setUserData(authSession.account, "full_name", idToken.name);
		authSession.accountManager.setUserData(authSession.account, "email", idToken.email);
		authSession.accountManager.setUserData(authSession.account, "elsid", idToken.elsid);
		authSession.accountManager.setUserData(authSession.account, "esid", idToken.esid);
		authSession.accountManager.setUserData(authSession.account, "username", idToken.alias);
		authSession.accountManager.setUserData(authSession.account, "yid", idToken.yid);
		authSession.accountManager.setUserData(authSession.account, "image_uri", idToken.profileImage);
		authSession.accountManager.setUserData(authSession.account, "registration_time_epoch", idToken.reg);
	}
}
