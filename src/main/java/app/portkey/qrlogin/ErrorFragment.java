/*
 * Takes its message from the "message" argument when the view is built, and finds its retry target
 * at attach by checking whether the host context implements RetryListener.
 */
package app.portkey.qrlogin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yahoo.otterdroid.R;

/** The sign-in screen's error: the message it was given and a retry that asks the host to start again. */
public class ErrorFragment extends Fragment {
    private RetryListener listener;

    public interface RetryListener {
        void onRetry();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement RetryListener leaves listener null, and the retry button
        // then does nothing.
        if (context instanceof RetryListener) {
            listener = (RetryListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portkey_fragment_error, container, false);
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.portkey_error_message)).setText(arguments != null ? arguments.getString("message") : null);
        view.findViewById(R.id.portkey_error_retry_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        return view;
    }
}
