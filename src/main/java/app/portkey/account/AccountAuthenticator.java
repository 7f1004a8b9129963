/*
 * Answers the platform AccountManager for this account type. addAccount creates no account itself:
 * it returns an intent for the sign-in screen, carrying AccountManager's response so the screen
 * can report the outcome of the request. getAuthToken makes no network call; it reads the access
 * token stored through AccountSession and returns it with the account's name and type. The other
 * callbacks refuse or return nothing: editing properties throws, confirming and updating
 * credentials return null, and hasFeatures never reports a feature as present.
 */
package app.portkey.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnolin.portkey.ui.AuthIntent;

import app.account.AccountSession;

/**
 * The authenticator of the sign-in account type: adding an account opens the sign-in screen, and
 * an auth token is the access token the sign-in stored on the account.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used both to build the sign-in intent and to reach AccountManager for the account's stored
     * user data.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Only the sign-in action is used: accountType, authTokenType, requiredFeatures and
        // options are not read.
        Intent intent = new AuthIntent.Builder(AuthIntent.Builder.ACTION_SIGN_IN).build(context);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Bundle result = new Bundle();
        // The name and type repeat the requested account, so the caller can match the token to it.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN,
                new AccountSession(AccountManager.get(context), account).readUserData(AccountSession.accessTokenKey));
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
