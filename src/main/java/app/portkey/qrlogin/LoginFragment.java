package app.portkey.qrlogin;

import androidx.fragment.app.Fragment;

import app.account.AuthSession;
import app.account.DeviceAuthManager;

/**
 * The device sign-in screen; its listener hears of the signed-in session.
 */
public class LoginFragment extends Fragment {
    public UserInfoListener listener;

    public interface UserInfoListener {
        void onUserInfo(AuthSession session);
    }

    public interface LoginListener extends UserInfoListener {
        DeviceAuthManager getAuthClient();

        void onAuthError(int errorCode, String errorMessage);

        void onPollFailure(int errorCode, String errorMessage);

        void onSkip();
    }
}
