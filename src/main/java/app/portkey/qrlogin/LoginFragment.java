package app.portkey.qrlogin;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import app.account.AuthSession;
import app.account.DeviceAuthManager;
import app.account.DeviceCodeResponse;

import com.yahoo.otterdroid.R;
import com.yahoo.otterdroid.util.QrCodeHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * The primary fragment of the PortkeyAuth, this fragment shows the user the data required to
 * authenticate the user through a secondary device.
 *
 */
public class LoginFragment extends Fragment {
    /**
     * Scale factor applied to each module of the QR code when generating its bitmap.
     */
    private static final int DESIRED_QR_SCALE_FACTOR = 10;
    /**
     * The countdown text appears only while fewer than 60 whole seconds remain.
     */
    static final long SESSION_EXPIRING_WARNING_THRESHOLD_SECS = 60;

    private TextView activationUrlView;
    private TextView userCodeView;
    private ImageView qrCodeView;
    private TextView sessionExpiringTextView;
    ContentLoadingProgressBar loadingProgressBar;

    private int qrColor0;
    private int qrColor1;

    private DeviceCodeResponse session;
    private CountDownTimer sessionTimer;
    public UserInfoListener listener;
    /**
     * Decremented at the start of every beginLogin, so the first login uses one and at most two
     * retries remain on session expiry.
     */
    private int numberOfAutomaticSessionRefreshes = 3; // Number of refresh attempts.

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portkey_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activationUrlView = view.findViewById(R.id.verification_url);
        userCodeView = view.findViewById(R.id.user_code);
        qrCodeView = view.findViewById(R.id.qr_code_view);
        sessionExpiringTextView = view.findViewById(R.id.session_expiring_text);
        loadingProgressBar = view.findViewById(R.id.portkey_auth_loading_progress_bar);

        view.findViewById(R.id.portkey_login_skip_button).setOnClickListener(
                view1 -> onContinueAsGuest());

        // Set the initial focus on the instruction container.
        view.findViewById(R.id.signin_instruction_container).requestFocus();

        // Make the call to the portkey service to get a DeviceCodeResponse, then show the info
        // pertaining to that session.
        beginLogin(((LoginListener) listener).getAuthClient());
    }

    public void onContinueAsGuest() {
        if (listener != null) {
            ((LoginListener) listener).onSkip();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginListener) {
            listener = (LoginListener) context;
        } else {
            // The host activity must implement LoginListener; failing fast here avoids a
            // null listener in onViewCreated.
            throw new RuntimeException(context.toString()
                    + " must implement OnUserInfoFragmentListener");
        }
        // colour 0 is BitmapGeneratorTask's QR background and colour 1 its foreground; the QR code
        // is drawn by QrCodeHelper, black on white.
        qrColor0 = ContextCompat.getColor(context, R.color.portkey_signin_qr_0);
        qrColor1 = ContextCompat.getColor(context, R.color.portkey_signin_qr_1);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelling the session and timer here stops callbacks and ticks from touching views
        // after the fragment is detached.
        if(this.session != null) {
            this.session.cancelled = true;
            this.session = null;
        }

        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }

        // Cleared last; the response handlers check it so late results after detach are dropped.
        listener = null;
    }

    /**
     * Begins the login process by asking for a {@link DeviceCodeResponse} via {@code requestDeviceCode}
     * method on {@code authManager}. This must only be called from the main thread. Once a session
     * is obtained, display the info for the user to sign in.
     *
     * @param authManager Required to interact with the Authentication Manager to sign in the user.
     */
    @MainThread
    private void beginLogin(@NonNull DeviceAuthManager authManager) {
        // Counted before the request, so a session failure also uses up an attempt.
        numberOfAutomaticSessionRefreshes--;

        new Handler(Looper.getMainLooper()).post(() -> loadingProgressBar.show());

        authManager.requestDeviceCode(new DeviceAuthManager.ListenerAdapter(authManager) {
            @Override
            public void onSuccess(DeviceCodeResponse session, DeviceAuthManager manager) {
                // Session callbacks may arrive off the main thread, so view updates are posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    loadingProgressBar.hide();
                    displaySessionAndWaitForAuthorization(session, authManager);
                });
            }

            @Override
            public void onError(int responseCode, String message) {
                // Only hiding the progress bar is posted; the listener is called on the callback's
                // own thread.
                new Handler(Looper.getMainLooper()).post(() -> loadingProgressBar.hide());
                if (listener != null) {
                    ((LoginListener) listener).onAuthError(responseCode, message);
                }
            }


        });
    }

    /**
     * Takes in a {@link DeviceCodeResponse} object to display this sessions information to the user.
     * Waits for the session to become authorized. This step involves the user taking action by
     * signing in on another device. If waiting fails, the listener is notified.
     *
     * @param session     Valid session object for the response.
     * @param authManager Authentication Manager used to complete the login
     */
    final void displaySessionAndWaitForAuthorization(DeviceCodeResponse session, DeviceAuthManager authManager) {
        // Do not update the UI if this Fragment is being removed from the FragmentManager.
        if (isRemoving()) return;

        String verUrl = session.verificationUri.toString().replaceFirst("https?://", "");
        activationUrlView.setText(verUrl);
        userCodeView.setText(session.userCode.toUpperCase());

        //Generate the Bitmap from the qr matrix, scale up the image and set the bitmap in ImageView
        QrCodeHelper.INSTANCE.getQrImageForText(session.verificationUriComplete.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(qrCodeBitmap -> qrCodeView.setImageBitmap(qrCodeBitmap));

        // The timer starts before addAccount so the countdown reflects the session's lifetime
        // while waiting for authorization.
        beginSessionTimer(session);
        addAccount(authManager, session);
    }

    private void beginSessionTimer(DeviceCodeResponse session) {
        // A refreshed session replaces the old timer; hiding the warning avoids a stale countdown
        // showing until the new timer's first tick.
        if(sessionTimer != null) {
            sessionTimer.cancel();
            sessionExpiringTextView.setVisibility(View.GONE);
        }
        // Ticks once per second over the session's lifetime, so 300 seconds gives about 300 ticks.
        sessionTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(session.expiresIn),
                TimeUnit.SECONDS.toMillis(1)) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can outlive the fragment's attachment; getString needs an attached
                // context.
                if(isAdded() && getContext() != null) {
                    // toSeconds truncates, so 59,999 ms shows as 59 and the warning appears just
                    // under a minute out.
                    long secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                    if(secondsLeft < SESSION_EXPIRING_WARNING_THRESHOLD_SECS) {
                        sessionExpiringTextView.setVisibility(View.VISIBLE);
                        Spanned expiresIn = HtmlCompat.fromHtml(getString(
                                R.string.portkey_signin_code_expires_in_html, secondsLeft), 0);
                        sessionExpiringTextView.setText(expiresIn);
                    }
                }
            }

            @Override
            public void onFinish() {
                sessionExpiringTextView.setVisibility(View.GONE);
                sessionExpiringTextView.setText("");
            }
        };

        sessionTimer.start();
    }

    /**
     * Takes in a {@link DeviceCodeResponse} object and Authenticates the user; the token poll
     * passes the resulting account to the listener.
     *
     * @param authManager Authentication Manager used to complete the login
     * @param session     Valid session object to add an account
     */
    private void addAccount(DeviceAuthManager authManager, DeviceCodeResponse session) {
        // Kept so onDetach can cancel this session.
        this.session = session;

        authManager.pollToken(session, new DeviceLoginCallback(this) {
            @Override
            public void onError(int responseCode, String message) {
                // Nothing is reported or retried once the fragment has been detached.
                if (listener == null)
                    return;

                // Retry when the session expired (error code -2).
                 if (responseCode == -2
                         && numberOfAutomaticSessionRefreshes > 0) {
                     beginLogin(((LoginListener) listener).getAuthClient());
                 }
                 else
                     ((LoginListener) listener).onPollFailure(responseCode, message);
            }
        });
    }

    /**
     * To be implemented by the host activity
     */
    public interface LoginListener extends UserInfoListener {
        /**
         * Called in {@code beginLogin} when a user must be signed in via Portkey Auth
         *
         * @return Portkey initializer object used to sign in. Cannot be null.
         */
        DeviceAuthManager getAuthClient();

        /**
         * Called in {@code beginLogin} when a session with the portkey service cannot be
         * established.
         *
         * @param responseCode The error code representing the type of error
         * @param message      The message describing the error in detail, never user facing
         */
        void onAuthError(int responseCode, String message);

        /**
         * Called in {@code displaySessionAndWaitForAuthorization} when the login operation fails,
         * failing to return a valid {@link AuthSession} object to be passed into {@code onUserInfo}.
         *
         * @param responseCode The error code representing the type of error
         * @param message      The message describing the error in detail, never user facing
         */
        void onPollFailure(int responseCode, String message);

        void onSkip();
    }

    /** Told by the token poll of the signed-in user. */
    public interface UserInfoListener {
        /**
         * Called when the user is authenticated.
         *
         * @param account Object describing the authenticated user.
         */
        void onUserInfo(AuthSession account);
    }

    // For Testing
    CountDownTimer getSessionTimer() {
        return sessionTimer;
    }
}
