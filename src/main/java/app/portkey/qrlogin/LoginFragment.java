package app.portkey.qrlogin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.AuthSession;
import app.account.DeviceAuthManager;
import app.account.DeviceCodeResponse;

import com.yahoo.otterdroid.R;

/**
 * The device sign-in screen: it asks the sign-in service for a code, shows where and what to
 * enter on another device, and polls until the service grants the tokens; its listener hears of
 * the signed-in session.
 */
public class LoginFragment extends Fragment {
    public UserInfoListener listener;
    /** The code shown; cancelled when the screen goes, which stops the polling. */
    private DeviceCodeResponse deviceCode;

    public interface UserInfoListener {
        void onUserInfo(AuthSession session);
    }

    public interface LoginListener extends UserInfoListener {
        DeviceAuthManager getAuthClient();

        void onAuthError(int errorCode, String errorMessage);

        void onPollFailure(int errorCode, String errorMessage);

        void onSkip();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserInfoListener) {
            listener = (UserInfoListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portkey_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.portkey_login_skip_button).setOnClickListener(v -> {
            if (listener instanceof LoginListener) {
                ((LoginListener) listener).onSkip();
            }
        });
        view.findViewById(R.id.signin_instruction_container).requestFocus();
        if (listener instanceof LoginListener) {
            DeviceAuthManager manager = ((LoginListener) listener).getAuthClient();
            manager.requestDeviceCode(new DeviceCodeListener(this, manager));
        }
    }

    @Override
    public void onDetach() {
        if (deviceCode != null) {
            deviceCode.cancelled = true;
        }
        listener = null;
        super.onDetach();
    }

    /** Shows the code to enter on another device and polls for the tokens. */
    void showCode(DeviceCodeResponse code, DeviceAuthManager manager) {
        View view = getView();
        if (view == null || listener == null) {
            return;
        }
        deviceCode = code;
        ((TextView) view.findViewById(R.id.verification_url)).setText(code.verificationUri.toString().replaceFirst("https?://", ""));
        ((TextView) view.findViewById(R.id.user_code)).setText(code.userCode.toUpperCase());
        manager.pollToken(code, new DeviceLoginCallback(this));
    }

    /** The answer to the device code request: the code is shown, an error goes to the screen's listener on the main thread. */
    static class DeviceCodeListener extends DeviceAuthManager.ListenerAdapter {
        private final LoginFragment fragment;

        DeviceCodeListener(LoginFragment fragment, DeviceAuthManager manager) {
            super(manager);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(DeviceCodeResponse deviceCode, DeviceAuthManager manager) {
            fragment.showCode(deviceCode, manager);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fragment.listener instanceof LoginListener) {
                    ((LoginListener) fragment.listener).onAuthError(errorCode, errorMessage);
                }
            });
        }
    }
}
