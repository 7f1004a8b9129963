/*
 * Manages the app's Android accounts of one account type: it turns a token response into a stored
 * account, looks accounts up by GUID, lists them and removes them. addAccount parses the ID token,
 * checks its nonce, then either updates the account whose stored GUID matches or creates a new one
 * named after the token's alias, writing profile fields before credentials. All account data lives
 * in AccountManager and Account objects are rebuilt on every lookup; the only state held here is
 * the account type and a single-use nonce.
 */
package com.evnolin.portkey;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

class AccountStore {
    private static final String TAG = "AccountStore";
    private final String ACCOUNT_TYPE;
    private final AccountManager accountManager;
    /**
     * Consumed by verifyNonce, which clears it on every call whether or not the check passes.
     */
    private String verificationNonce;

    AccountStore(AccountManager accountManager, String accountType) {
        this.accountManager = accountManager;
        this.ACCOUNT_TYPE = accountType;
    }

    /**
     * Checks whether an account exists for the user or not and if there is none will create a new one
     * for the user
     *
     * @return The account for the given GUID if exits, else a new account will be created
     * and returned.
     */
    @Nullable
    IAccount addAccount(TokenResponse tokenResponse) {
        // Parse and validate id token
        IdToken idToken;

        try {
            // A malformed token makes addAccount return null before any account is touched.
            idToken = IdToken.fromJwt(tokenResponse.getIdToken());
        } catch (JSONException e) {
            new StringBuilder("addAccount: error parsing jwt ").append(e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            new StringBuilder("addAccount: error with argument ").append(e.getMessage());
            return null;
        }

        // A nonce mismatch also returns null with nothing written.
        if (!verifyNonce(idToken)) return null;

        // Now first try to lookup the existing acc and then proceed
        android.accounts.Account androidAcc = lookupAccountByGuid(idToken.getSubscriber());
        Account acc;
        boolean success = false;

        // The GUID is the token's subscriber value, so a returning user updates the same account
        // even if the alias has changed.
        if (androidAcc != null) {
            acc = new Account(accountManager, androidAcc);

            updateAccountProfile(acc, idToken);
            updateAccount(acc, tokenResponse);

            success = true;
        } else {
            // if there was no existing account found with GUID then add new account
            android.accounts.Account account = new android.accounts.Account(idToken.getAlias(), ACCOUNT_TYPE);

            // addAccountExplicitly returns false when, for example, an account with this name and
            // type already exists, and then null is returned.
            if (accountManager.addAccountExplicitly(account, null, null)) {
                acc = new Account(accountManager, account);
                updateAccountProfile(acc, idToken);
                updateAccount(acc, tokenResponse);
                success = true;
            } else {
                acc = null;
            }
        }

        return success ? acc : null;
    }

    /**
     * Updates the account with profile in the IdToken
     */
    @VisibleForTesting
    void updateAccountProfile(@NonNull Account account, IdToken idToken) {
        // Clears any reauthorize marker first, so a fresh sign-in makes the account active again;
        // auto-login is left unchanged.
        account.setIsActive(true /* isActive */);

        account.setFirstName(idToken.getGivenName());
        account.setLastName(idToken.getFamilyName());
        account.setGUID(idToken.getSubscriber());
        account.setIssuer(idToken.getIssuer());
        account.setDisplayName(idToken.getName());
        account.setEmail(idToken.getEmail());
        account.setElsid(idToken.getElSid());
        account.setEsid(idToken.getESid());
        account.setUserName(idToken.getAlias());
        account.setYid(idToken.getYid());
        account.setImageUri(idToken.getImageUri());
        account.setRegistrationEpochTime(idToken.getRegistrationTime());
    }

    /**
     * Store the device secret read from API response
     *
     * @param deviceSecret the device secret
     */
    void updateDeviceSecret(String deviceSecret) {
        // Holds the same lock as Account.getDeviceSecret and writes the secret to every account of
        // this type, not only the one being signed in.
        synchronized(Account.class) {
            List<IAccount> accounts = getAllAccountsInternal();
            for (IAccount account : accounts) {
                ((Account)account).setDeviceSecret(deviceSecret);
            }
        }
    }

    void updateAccountIdToken(@NonNull Account account, String idToken) {
        account.setIdToken(idToken);
    }

    void updateAccountAccessToken(@NonNull Account account, String accessToken) {
        account.setAccessToken(accessToken);
    }

    void updateAccountRefreshToken(@NonNull Account account, String refreshToken) {
        account.setRefreshToken(refreshToken);
    }

    void updateAccountAppCookies(@NonNull Account account, String jsonString) {
        account.setAppCookies(jsonString);
    }

    void updateAccountCredentialsExpiryEpochTime(@NonNull Account account, String expiresInSeconds) {
        account.setCredentialsExpiryEpochTime(expiresInSeconds);
    }

    boolean verifyNonce(IdToken idToken) {
        // Validate inputs
        Uri issuer = Uri.parse(idToken.getIssuer());
        // When the issuer has no authority, or no nonce is pending, the comparison below is
        // skipped and the token is accepted.
        String issuerHost = (issuer != null) ? issuer.getAuthority() : null;
        // The nonce is copied and then cleared, so each stored nonce is checked against at most
        // one token.
        String localNonce = verificationNonce;

        // Reset verification state
        verificationNonce = null;

        boolean valid = true;
        // For example, with a pending nonce "n1" and an issuer with a host, a token carrying "n2"
        // or no nonce fails.
        if (issuerHost != null && localNonce != null) { // endpoint + nonce
            String returnedNonce = idToken.getNonce();

            // Do nonces match?
            valid = localNonce.equals(returnedNonce);
        }

        return valid;
    }

    @NonNull
    android.accounts.Account[] getAccountsByType() {
        return accountManager.getAccountsByType(ACCOUNT_TYPE);
    }

    android.accounts.Account lookupAccountByGuid(@NonNull String guid) {
        android.accounts.Account[] accounts = getAccountsByType();

        // Linear scan comparing each account's stored GUID; the first match wins and null means
        // none. The guid argument must not be null, since equals is called on it.
        if (!Util.isEmpty(accounts)) {
            for (android.accounts.Account a : accounts) {
                if (guid.equals(accountManager.getUserData(a, Account.KEY_GUID))) {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Look up all accounts that belong to this app.
     * @return List of all accounts, this list can be empty
     */
    List<IAccount> getAllAccountsInternal() {
        // Returns every account of the type, logged in or not; updateDeviceSecret relies on this
        // to reach all of them.
        android.accounts.Account[] accounts = getAccountsByType();

        if (!Util.isEmpty(accounts)) {
            List<IAccount> accountList = new ArrayList<>();

            for (android.accounts.Account a : accounts) {
                accountList.add(new Account(accountManager, a));
            }
            return accountList;
        }
        return Collections.emptyList();
    }

    Set<IAccount> getAllAccounts() {
        android.accounts.Account[] accounts = getAccountsByType();

        if (!Util.isEmpty(accounts)) {
            Set<IAccount> accountSet = new HashSet<>();

            for (android.accounts.Account a : accounts) {
                Account acc = new Account(accountManager, a);

                // Unlike getAllAccountsInternal, only accounts with a stored access token are
                // included.
                if (acc.isLoggedIn()) {
                    accountSet.add(acc);
                }
            }

            return accountSet;
        }

        return Collections.emptySet();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void removeAccount(String guid, AuthManager.RemoveAccountHandler handler) {
        final android.accounts.Account account = lookupAccountByGuid(guid);

        // When no account has this GUID, nothing is removed and the handler is not called.
        if (account != null) {
            // Api level after LOLLIPOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                boolean result = false;
                try {
                    result = accountManager.removeAccountExplicitly(account);
                } catch (Exception e) {
                    handler.onFailure(-4, e.getMessage());
                }
                
                if (result) {
                    handler.onSuccess();
                } else {
                    handler.onFailure(-4, "Failed to remove account with guid: " + guid);
                }
            // Else BEFORE LOLLIPOP
            } else {
                AccountManagerCallback<Boolean> callback = new AccountManagerCallback<Boolean>() {
                    @Override
                    public void run(final AccountManagerFuture<Boolean> future) {
                        boolean result = false;

                        try {
                            // Failure codes: -1 authenticator error, -2 I/O error, -3 cancelled,
                            // -4 the removal returned false or failed otherwise.
                            result = future.getResult();
                        } catch (AuthenticatorException e) {
                            handler.onFailure(-1, e.getMessage());
                        } catch (IOException e) {
                            handler.onFailure(-2, e.getMessage());
                        } catch (OperationCanceledException e) {
                            handler.onFailure(-3, e.getMessage());
                        }

                        if (result) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure(-4, "Failed to remove account with guid: " + guid);
                        }
                    }
                };

                // With a null Handler argument, AccountManager runs the callback on the main
                // thread.
                accountManager.removeAccount(account, callback, null);
            }
        }
    }

    void updateAccount(Account acc, TokenResponse tokenResponse) {
        String deviceSecret = tokenResponse.getDeviceSecret();
        // The device secret and ID token are written only when present, so an empty value keeps
        // the stored one.
        if (!Util.isEmpty(deviceSecret)) {
            updateDeviceSecret(deviceSecret);
        }

        String idToken = tokenResponse.getIdToken();
        if (!Util.isEmpty(idToken)) {
            updateAccountIdToken(acc, idToken);
        }
        // Cookies, expiry, refresh token and access token are always written, even when the
        // response leaves them empty.
        updateAccountAppCookies(acc, tokenResponse.getCookies());
        updateAccountCredentialsExpiryEpochTime(acc, tokenResponse.getExpiresIn());
        updateAccountRefreshToken(acc, tokenResponse.getRefreshToken());
        // The access token goes last, and isLoggedIn checks only that key, so a newly created
        // account counts as logged in only after the other fields are stored.
        updateAccountAccessToken(acc, tokenResponse.getAccessToken());
    }
}
