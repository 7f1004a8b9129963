/*
 * Forwards poll errors to the fragment's listener only when it is a LoginListener; any other
 * listener drops the error.
 */
package app.portkey.qrlogin;

import app.account.DeviceAuthManager;

/**
 * The token poll's callback for the sign-in screen: a failed poll goes to the screen's listener.
 */
public class DeviceLoginCallback implements DeviceAuthManager.DeviceAuthCallback {
    public final LoginFragment fragment;

    public DeviceLoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(int errorCode, String errorMessage) {
        // A null listener also fails the instanceof test, so no separate null check is needed.
        if (fragment.listener instanceof LoginFragment.LoginListener) {
            ((LoginFragment.LoginListener) fragment.listener).onPollFailure(errorCode, errorMessage);
        }
    }
}
