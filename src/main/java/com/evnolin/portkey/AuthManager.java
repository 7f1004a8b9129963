/*
 * Drives device sign-in over OAuth and keeps the signed-in accounts. getSession asks the server
 * for a session with a user code and verification URLs. The caller passes that session to
 * addAccount, which polls the token endpoint until the user confirms, stores the account through
 * accountStore and pushes its GUID, eSID and cookies to bCookieProvider. refreshCookies repeats
 * the token exchange with a stored refresh token and updates the same store and provider. Network
 * work goes through the shared OkHttpClient with enqueue, so each handler is called on an OkHttp
 * background thread.
 */
package com.evnolin.portkey;

import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class AuthManager {
    private static final String TAG = AuthManager.class.getSimpleName();

    /**
     * Must stay volatile for the double-checked locking in getInstance, so a thread that reads it
     * outside the lock sees a fully built instance.
     */
    private static volatile AuthManager sInstance;

    private final String clientId;
    /**
     * Built from the scope resource array, so duplicate entries in the array collapse into one
     * scope.
     */
    private final HashSet<String> scopes;
    private final OkHttpClient httpClient;
    final BCookieProvider bCookieProvider;

    final AccountStore accountStore;

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass. The outer null check avoids locking once the instance exists, and the inner check
     * stops two threads that both saw null from each building one.
     */
    public static AuthManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthManager(context, new OkHttpClient.Builder().build(), BCookieProviderFactory.getDefault(context));
                }
            }
        }

        return sInstance;
    }

    @VisibleForTesting
    AuthManager(Context context, OkHttpClient httpClient, BCookieProvider bCookieProvider) {
        // Switching to the application context keeps this long-lived singleton from holding on to
        // the Context passed in, such as an Activity.
        context = context.getApplicationContext();

        clientId = context.getString(R.string.portkey_client_id);
        // setBaseUrl writes static state in AuthRequestBuilder, so it must run before any request
        // is built, and every AuthManager constructed, including in tests, resets it for all
        // requests.
        AuthRequestBuilder.setBaseUrl(context.getString(R.string.portkey_auth_url));
        String[] scopeArray = context.getResources().getStringArray(R.array.portkey_scopes);
        scopes = new HashSet<>();
        Collections.addAll(scopes, scopeArray);

        this.httpClient = httpClient;
        this.bCookieProvider = bCookieProvider;
        accountStore = new AccountStore(
            AccountManager.get(context),
            context.getString(R.string.portkey_account_type));

        // Registers this manager and the package name with Account last, after every field is set,
        // so Account never sees a half-built manager.
        Account.setAuthManager(this, context.getPackageName());
    }

    public Set<IAccount> getAccounts() {
        return accountStore.getAllAccounts();
    }

    /**
     * Linear scan over the stored accounts; returns null when no GUID matches, including when guid
     * itself is null.
     */
    @Nullable
    public IAccount getAccountWitGUID(String guid) {
        for(IAccount account: getAccounts()) {
            if(account.getGUID().equals(guid)) {
                return account;
            }
        }

        return null;
    }

    /**
     * The handler goes to the store, which reports the removal result. The provider update below
     * is sent right away without waiting for that result, and its error codes are only logged and
     * never reach the handler.
     */
    public void removeAccount(IAccount account, final RemoveAccountHandler handler) {
        accountStore.removeAccount(account.getGUID(), handler);
        BCookieProvider.CompletionCallback listener = (errorCode, sender) -> {
            if (errorCode != 0) {
                Log.d(TAG, "Error in BCookieProvider#setGuidWitheSid() in removeAccount. "
                    + "Error code: " + errorCode + ", sender: " + sender.getClass().getSimpleName());
            }
        };

        bCookieProvider.setGuidWitheSid("", "", listener);
    }

    public void getSession(SessionResponseHandler handler) {
        Request request = AuthRequestBuilder.getSessionRequest(clientId, scopes);
        Call call = httpClient.newCall(request);
        Log.d(TAG, "getSession with scopes " + scopes);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "getSession failed NETWORK_ERROR: " + e.getMessage());
                handler.onFailure(SessionResponseHandler.NETWORK_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                try {
                    // For a 4xx status, the error text comes from the JSON body. A non-JSON body,
                    // for example an HTML 403 page, gives null, which becomes INVALID_REQUEST with
                    // "unknown".
                    if (responseCode >= 400 && responseCode <= 499) {
                        String error = AuthResponseParser.parseError(response);
                        if (error == null) {
                            error = "unknown";
                        }
                        handler.onFailure(SessionResponseHandler.INVALID_REQUEST, error);
                    } else if (responseCode >= 500 && responseCode <= 599) {
                        handler.onFailure(SessionResponseHandler.SERVER_ERROR, null);
                    } else if (responseCode >= 200 && responseCode <= 299) {
                        // Null means the body wasn't JSON or building the session hit a
                        // NullPointerException; both are reported as RESPONSE_PARSE.
                        AuthSession session = AuthResponseParser.parseSession(response);
                        if (session != null) {
                            handler.onSuccess(session);
                        } else {
                            handler.onFailure(SessionResponseHandler.RESPONSE_PARSE, null);
                        }
                    } else {
                        // Catches every status outside the three ranges above, e.g. 302 is
                        // reported as "HTTP STATUS 302".
                        handler.onFailure(SessionResponseHandler.UNEXPECTED_HTTP_STATUS, "HTTP STATUS " + responseCode);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "getSession failed RESPONSE_PARSE " + e.getMessage());
                    handler.onFailure(SessionResponseHandler.RESPONSE_PARSE, e.getMessage());
                }
            }
        });
    }

    /**
     * The session must come from getSession, because it is cast to AuthSession to read the device
     * code and polling interval. Each retry re-enters this method through the scheduler, so one
     * call can lead to many requests until a final result arrives.
     */
    public void addAccount(final IAuthSession session, final AccountResponseHandler handler) {
        AuthSession authSession = (AuthSession) session;
        Request request = AuthRequestBuilder.getCredentialsRequest(clientId, authSession.getDeviceCode(), authSession.getUserCode());
        Call call = httpClient.newCall(request);
        Log.d(TAG, "getCredentials with session " + "(userCode: " + session.getUserCode() + ")");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the session is cancelled, neither callback reaches the handler; the outcome
                // is only logged.
                if (session.isCancelled()) {
                    Log.d(TAG, "Session cancelled for " + "(userCode: " + session.getUserCode() + ")");
                } else {
                    handler.onFailure(AccountResponseHandler.NETWORK_ERROR, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (session.isCancelled()) {
                    Log.d(TAG, "Session cancelled for " + "(userCode: " + session.getUserCode() + ")");
                } else {
                    int responseCode = response.code();
                    try {
                        if (responseCode >= 400 && responseCode <= 499) {
                            String error = AuthResponseParser.parseError(response);
                            if (error == null) {
                                error = "unknown";
                            }
                            // The parser upper-cases the error text, so these comparisons use
                            // upper-case constants whatever case the server sends.
                            if (error.equals("AUTHORIZATION_PENDING")) {
                                // User has not confirmed yet; poll again after the session's interval
                                final long interval = ((AuthSession) session).getPollingInterval();
                                // With an interval of 5 the retry runs after 5000 ms. A cancel
                                // made while the retry waits still lets one more request go out,
                                // and that request's result is then dropped by the isCancelled
                                // checks.
                                executeRunnable(
                                        () -> addAccount(session, handler),
                                        TimeUnit.SECONDS.toMillis(interval));
                                // Returning here skips the failure log below, so pending rounds
                                // are not logged as errors and the handler is not called.
                                return;
                            } else if (error.equals("INVALID_SESSION") || error.equals("EXPIRED_TOKEN")) {
                                // Both errors end polling with SESSION_EXPIRED; no retry is
                                // scheduled.
                                handler.onFailure(AccountResponseHandler.SESSION_EXPIRED, error);
                            } else {
                                handler.onFailure(AccountResponseHandler.INVALID_REQUEST, error);
                            }
                            Log.d(TAG, "getCredentials failed with error '" + error + "'");
                        } else if (responseCode >= 500 && responseCode <= 599) {
                            handler.onFailure(AccountResponseHandler.SERVER_ERROR, null);
                        } else if (responseCode >= 200 && responseCode <= 299) {
                            // If the body isn't JSON, tokenResponse is null and the caller is
                            // told of a parse failure.
                            TokenResponse tokenResponse = AuthResponseParser.parseTokenResponse(response);
                            if (tokenResponse == null) {
                                handler.onFailure(AccountResponseHandler.RESPONSE_PARSE, null);
                                return;
                            }
                            // The provider is updated only when the store returns an account.
                            IAccount account = accountStore.addAccount(tokenResponse);
                            if (account != null) {
                                // The GUID and eSID are set before the cookies. Errors from either
                                // provider call are only logged and don't change what the handler
                                // receives.
                                bCookieProvider.setGuidWitheSid(account.getGUID(), account.getEsid(), (errorCode, sender) -> {
                                    if (errorCode != 0) {
                                        Log.d(TAG, "Error in BCookieProvider#setGuidWitheSid() in addAccount. "
                                            + "Error code: " + errorCode + ", sender: " + sender.getClass().getSimpleName());
                                    }
                                });
                                setCookiesOnBCookieProvider(account);
                            }
                            handler.onSuccess(account);
                        } else {
                            handler.onFailure(AccountResponseHandler.UNEXPECTED_HTTP_STATUS, "HTTP STATUS " + responseCode);
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "getCredentials failed with RESPONSE_PARSE. " + "message [" + e.getMessage() + "]");
                        handler.onFailure(AccountResponseHandler.RESPONSE_PARSE, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Uses the account's refresh token and device secret. Unlike addAccount, it has no cancel
     * check and no polling. Only EXPIRED_TOKEN maps to TOKEN_EXPIRED; INVALID_SESSION falls under
     * INVALID_REQUEST here.
     */
    void refreshCookies(final Account account, final IAccount.RefreshCookiesHandler handler) {
        Request request = AuthRequestBuilder.refreshTokenRequest(clientId, account.getRefreshToken(), account.getDeviceSecret());
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "refreshCookies failed with NETWORK_ERROR " + e.getMessage());
                handler.onFailure(IAccount.RefreshCookiesHandler.NETWORK_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                try {
                    if (responseCode >= 400 && responseCode <= 499) {
                        String error = AuthResponseParser.parseError(response);
                        if (error == null) {
                            error = "unknown";
                        }
                        if (error.equals("EXPIRED_TOKEN")) {
                            handler.onFailure(IAccount.RefreshCookiesHandler.TOKEN_EXPIRED, error);
                        } else {
                            handler.onFailure(IAccount.RefreshCookiesHandler.INVALID_REQUEST, error);
                        }
                        Log.d(TAG, "refreshCookies failed with error '" + error + "'");
                    } else if (responseCode >= 500 && responseCode <= 599) {
                        handler.onFailure(IAccount.RefreshCookiesHandler.SERVER_ERROR, null);
                    } else if (responseCode >= 200 && responseCode <= 299) {
                        TokenResponse tokenResponse = AuthResponseParser.parseRefreshTokenResponse(response);
                        if (tokenResponse == null) {
                            handler.onFailure(IAccount.RefreshCookiesHandler.RESPONSE_PARSE, null);
                            return;
                        }
                        // The store update runs before the cookies are pushed, so the provider
                        // gets cookies read from the account after updateAccount has run.
                        accountStore.updateAccount(account, tokenResponse);
                        setCookiesOnBCookieProvider(account);
                        handler.onSuccess();
                    } else {
                        handler.onFailure(IAccount.RefreshCookiesHandler.UNEXPECTED_HTTP_STATUS, "HTTP STATUS " + responseCode);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "refreshCookies failed with RESPONSE_PARSE. " + "message [" + e.getMessage() + "]");
                    handler.onFailure(IAccount.RefreshCookiesHandler.RESPONSE_PARSE, e.getMessage());
                }
            }
        });
    }

    @VisibleForTesting
    final void executeRunnable(Runnable runnable, long delay) {
        // Runs on the app-wide shared scheduled executor; the delay is in milliseconds, which is
        // why addAccount converts its interval from seconds.
        ThreadPoolExecutorSingleton.getInstance().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    @VisibleForTesting
    final void setCookiesOnBCookieProvider(@Nullable IAccount account) {
        if(account == null) {
            return;
        }

        HttpCookie bCookie = null;
        HttpCookie aoCookie = null;
        for(HttpCookie cookie: account.getCookies()) {
            if(cookie.getName().equals("B")) {
                bCookie = cookie;
            }

            if(cookie.getName().equals("AO")) {
                aoCookie = cookie;
            }
        }

        // Both cookies are required, so an account with only a B cookie sends nothing to the
        // provider.
        if(bCookie != null && aoCookie != null) {
            BCookieProvider.CompletionCallback completionListener = (errorCode, sender) -> {
                if (errorCode != 0) {
                    Log.d(TAG, "Error in BCookieProvider#setCookies(). "
                        + "Error code: " + errorCode + ", sender: " + sender.getClass().getSimpleName());
                }
            };
            bCookieProvider.setCookies(bCookie, aoCookie, completionListener);
        }
    }

    /**
     * Each handler numbers its codes on its own, so the same name can have different values, e.g.
     * SERVER_ERROR is -2 here but -3 in AccountResponseHandler. Compare only against the constants
     * of the handler in use.
     */
    public interface SessionResponseHandler {

        @IntDef({INVALID_REQUEST, SERVER_ERROR, INVALID_CONTENT_TYPE, RESPONSE_PARSE, UNEXPECTED_HTTP_STATUS, NETWORK_ERROR})
        @Retention(RetentionPolicy.SOURCE)
        @interface SessionError {}
        int INVALID_REQUEST = -1;
        int SERVER_ERROR = -2;
        int INVALID_CONTENT_TYPE = -3;
        int RESPONSE_PARSE = -4;
        int UNEXPECTED_HTTP_STATUS = -5;
        int NETWORK_ERROR = -6;

        void onSuccess(IAuthSession session) throws MalformedURLException;
        void onFailure(@SessionError int errorCode, String errorMessage);
    }

    public interface AccountResponseHandler {

        @IntDef({INVALID_REQUEST, SESSION_EXPIRED, SERVER_ERROR, INVALID_CONTENT_TYPE, RESPONSE_PARSE, UNEXPECTED_HTTP_STATUS, NETWORK_ERROR})
        @Retention(RetentionPolicy.SOURCE)
        @interface AccountError {}
        int  INVALID_REQUEST = -1;
        int  SESSION_EXPIRED = -2;
        int  SERVER_ERROR = -3;
        int  INVALID_CONTENT_TYPE = -4;
        int  RESPONSE_PARSE = -5;
        int  UNEXPECTED_HTTP_STATUS = -6;
        int  NETWORK_ERROR = -7;
        void onSuccess(IAccount account);
        void onFailure(@AccountError int errorCode, String errorMessage);
    }

    /**
     * Handed to accountStore.removeAccount, which reports the removal outcome through it with one
     * of these codes.
     */
    public interface RemoveAccountHandler {

        @IntDef({AUTHENTICATOR, IO, CANCELLED, UNKNOWN})
        @Retention(RetentionPolicy.SOURCE)
        @interface RemoveAccountError {}
        int  AUTHENTICATOR = -1;
        int  IO = -2;
        int  CANCELLED = -3;
        int  UNKNOWN = -4;
        void onSuccess();
        void onFailure(@RemoveAccountError int errorCode, String errorMessage);
    }
}
