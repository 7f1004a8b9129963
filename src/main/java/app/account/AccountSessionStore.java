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

/**
 * Creates and updates accounts of a single account type from token responses.
 */
public class AccountSessionStore {
	public final AccountManager accountManager;

	public final String accountType;

	/**
	 * Checked against the token nonce once and then cleared, so a value is used for one response
	 * at most.
	 */
	public String expectedState;

	public AccountSessionStore(AccountManager manager, String accountType) {
		accountManager = manager;
		this.accountType = accountType;
	}

	/**
	 * Returns null when the id token fails to parse, the nonce differs from the pending value, or
	 * a new account cannot be added.
	 */
	public AuthSession createSession(TokenResponse tokenResponse) {
		IdToken idToken;
		try {
			idToken = IdToken.parse(tokenResponse.idToken);
		} catch (JSONException e) {
			e.getMessage();
			return null;
		} catch (IllegalArgumentException e2) {
			e2.getMessage();
			return null;
		}
		String state = this.expectedState;
		// Cleared before the check, so a mismatch also consumes the pending value.
		this.expectedState = null;
		// A pending expected value must match the token's nonce.
		if (state != null && !state.equals(idToken.nonce)) {
			return null;
		}
		// Existing accounts are matched by guid, the token subject, not by name; a match updates
		// in place.
		Account findAccount = findAccount(idToken.subject);
		if (findAccount != null) {
			AccountSession accountSession = new AccountSession(accountManager, findAccount);
			storeProfile(accountSession, idToken);
			storeTokens(accountSession, tokenResponse);
			return accountSession;
		}
		// A new account is named after the alias but is found later only through its stored guid.
		Account account = new Account(idToken.alias, accountType);
		if (!accountManager.addAccountExplicitly(account, null, null)) {
			return null;
		}
		AccountSession accountSession2 = new AccountSession(accountManager, account);
		storeProfile(accountSession2, idToken);
		storeTokens(accountSession2, tokenResponse);
		return accountSession2;
	}

	public Account[] getAccounts() {
		return accountManager.getAccountsByType(accountType);
	}

	public Account findAccount(String guid) {
		Account[] accounts = getAccounts();
		if (!(accounts == null || accounts.length == 0)) {
			for (Account account : accounts) {
				// guid must be non-null or this line throws.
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
		// The same value is written to every account of this type under the shared lock, so all
		// accounts always hold the latest device secret.
		if (!TextUtils.isEmpty(deviceSecret)) {
			// The device secret is shared by every account of this type.
			synchronized (AccountSession.class) {
				Account[] accounts = getAccounts();
				List emptyList;
				if (!(accounts == null || accounts.length == 0)) {
					emptyList = new ArrayList();
					for (Account account : accounts) {
						emptyList.add(new AccountSession(accountManager, account));
					}
				} else {
					emptyList = Collections.emptyList();
				}
				Iterator iterator = emptyList.iterator();
				while (iterator.hasNext()) {
					AccountSession accountSession = (AccountSession)iterator.next();
					accountSession.accountManager.setUserData(accountSession.account, "device_secret", deviceSecret);
				}
			}
		}
		String idToken = tokenResponse.idToken;
		if (!TextUtils.isEmpty(idToken)) {
			authSession.accountManager.setUserData(authSession.account, "id_token", idToken);
		}
		// Written unconditionally, so a null cookies value overwrites the stored one.
		authSession.writeUserData(AccountSession.cookiesKey, tokenResponse.cookies);
		String expiresIn = tokenResponse.expiresIn;
		// Holds seconds, not milliseconds: expiry is an absolute epoch second, for example
		// 1700000000 plus expires_in 7200 gives 1700007200.
		long currentTimeMillis = System.currentTimeMillis() / 1000L;
		try {
			expiry = String.valueOf(Long.parseLong(expiresIn) + currentTimeMillis);
		} catch (NumberFormatException unused) {
			// A missing or non-numeric expires_in falls back to one hour, 3600 seconds.
			expiry = String.valueOf(3600 + currentTimeMillis);
		}
		authSession.writeUserData(AccountSession.expiryKey, expiry);
		authSession.writeUserData(AccountSession.refreshTokenKey, tokenResponse.refreshToken);
		authSession.writeUserData(AccountSession.accessTokenKey, tokenResponse.accessToken);
	}

	public void storeProfile(AccountSession authSession, IdToken idToken) {
		// Clearing this flag marks the account as freshly signed in.
		authSession.accountManager.setUserData(authSession.account, "reauthorize_user", null);
		AccountManager accountManager = authSession.accountManager;
		Account account = authSession.account;
		accountManager.setUserData(account, "first_name", idToken.givenName);
		AccountManager accountManager2 = authSession.accountManager;
		Account account2 = authSession.account;
		accountManager2.setUserData(account2, "last_name", idToken.familyName);
		AccountManager accountManager3 = authSession.accountManager;
		Account account3 = authSession.account;
		accountManager3.setUserData(account3, "guid", idToken.subject);
		AccountManager accountManager4 = authSession.accountManager;
		Account account4 = authSession.account;
		accountManager4.setUserData(account4, "issuer", idToken.issuer);
		AccountManager accountManager5 = authSession.accountManager;
		Account account5 = authSession.account;
		accountManager5.setUserData(account5, "full_name", idToken.name);
		AccountManager accountManager6 = authSession.accountManager;
		Account account6 = authSession.account;
		accountManager6.setUserData(account6, "email", idToken.email);
		AccountManager accountManager7 = authSession.accountManager;
		Account account7 = authSession.account;
		accountManager7.setUserData(account7, "elsid", idToken.elsid);
		AccountManager accountManager8 = authSession.accountManager;
		Account account8 = authSession.account;
		accountManager8.setUserData(account8, "esid", idToken.esid);
		AccountManager accountManager9 = authSession.accountManager;
		Account account9 = authSession.account;
		accountManager9.setUserData(account9, "username", idToken.alias);
		AccountManager accountManager10 = authSession.accountManager;
		Account account10 = authSession.account;
		accountManager10.setUserData(account10, "yid", idToken.yid);
		AccountManager accountManager11 = authSession.accountManager;
		Account account11 = authSession.account;
		accountManager11.setUserData(account11, "image_uri", idToken.profileImage);
		AccountManager accountManager12 = authSession.accountManager;
		Account account12 = authSession.account;
		accountManager12.setUserData(account12, "registration_time_epoch", idToken.reg);
	}
}
