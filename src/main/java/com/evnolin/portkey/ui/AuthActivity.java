/*
 * Hosts a login flow in one fragment container: onCreate fetches the DeviceAuthManager instance
 * and shows the login fragment, which reaches the activity through the listener callbacks. A
 * user-info callback finishes with RESULT_OK and the session id under "guid", and skip finishes
 * with RESULT_CANCELED. Authentication or polling errors swap in the error fragment, whose retry
 * brings login back. An error-fragment transaction made before the activity is started waits in
 * pendingTransaction until onStart.
 */
package com.evnolin.portkey.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.account.AuthSession;
import app.account.DeviceAuthManager;
import app.portkey.qrlogin.ErrorFragment;
import app.portkey.qrlogin.LoginFragment;
import app.portkey.qrlogin.LayoutIds;
import app.portkey.qrlogin.ViewIds;

public class AuthActivity extends FragmentActivity
  implements LoginFragment.LoginListener,
  ErrorFragment.RetryListener {
    public DeviceAuthManager authSession;
    /**
     * Error-fragment transaction waiting for the activity to reach STARTED; it is set only by
     * showErrorFragment, committed and cleared in onStart, and dropped in onDestroy.
     */
    public FragmentTransaction pendingTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.portkey_activity_auth);
        authSession = DeviceAuthManager.getInstance(this);
        showLoginFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingTransaction = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the field after commit stops a later onStart from committing the same
        // transaction twice.
        if (pendingTransaction != null) {
            pendingTransaction.commit();
            pendingTransaction = null;
        }
    }

    @Override
    public DeviceAuthManager getAuthClient() {
        return authSession;
    }

    @Override
    public void onUserInfo(AuthSession session) {
        // Posted to the UI thread so setResult and finish run there, whichever thread delivers the
        // callback.
        runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.putExtra("guid", session.getId());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onAuthError(int errorCode, String errorMessage) {
        // The error code is ignored; only the message reaches the error fragment.
        showErrorFragment(errorMessage);
    }

    @Override
    public void onPollFailure(int errorCode, String errorMessage) {
        showErrorFragment(errorMessage);
    }

    @Override
    public void onSkip() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onRetry() {
        showLoginFragment();
    }

    public final void showLoginFragment() {
        LoginFragment fragment = (LoginFragment)getSupportFragmentManager()
                .findFragmentByTag("LoginFragment");
        // Reuses a fragment already registered under the tag before creating a new one.
        if (fragment == null) fragment = new LoginFragment();

        // Commits at once, without the started check that showErrorFragment applies.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragment_holder, fragment, "LoginFragment")
                .commit();
    }

    public final void showErrorFragment(String message) {
        ErrorFragment fragment = (ErrorFragment)getSupportFragmentManager()
                .findFragmentByTag("ErrorFragment");
        // Arguments are set only on a new fragment, so a reused one keeps the message it was first
        // given.
        if (fragment == null) {
            fragment = new ErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            fragment.setArguments(bundle);
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragment_holder, fragment, "ErrorFragment");
        pendingTransaction = transaction; // replace previous transaction

        // commit now only once started; otherwise onStart commits it
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            pendingTransaction.commit();
            pendingTransaction = null;
        }
    }
}
