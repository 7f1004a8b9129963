/*
 * Shows a full-screen prompt with sign-in and maybe-later buttons and reports the choice to an
 * optional listener. Sign-in reports true, sends a tap event and asks the user manager to start
 * sign-in. Maybe-later reports false and sends its own tap event.
 */
package app.ui.components

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.analytics.EventTracker
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.injection.Injector

class SignInPromptDialog(val listener: SignInPromptListener?) : DialogFragment() {

    /**
     * The framework recreates fragments through a no-argument constructor. This one leaves the
     * listener null, so every listener call below uses a null-safe call and results go nowhere.
     */
    constructor() : this(null)

    interface SignInPromptListener {
        fun onResult(trySignIn: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sign_in_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.sign_in_prompt_maybe_later)
                .setOnClickListener(SignInPromptClickListener(false, this))
        requireView().findViewById<AppCompatButton>(R.id.sign_in_prompt_sign_in)
                .setOnClickListener(SignInPromptClickListener(true, this))
        // The sign-in button gets the initial focus, which makes it the default choice for key
        // navigation.
        requireView().findViewById<AppCompatButton>(R.id.sign_in_prompt_sign_in)
                .requestFocus()
    }

    /**
     * Cancelling gives the same false result as maybe-later, but no tap event is sent.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onResult(false)
    }

    /**
     * type picks the button: true for sign-in, false for maybe-later.
     */
    class SignInPromptClickListener(private val type: Boolean, private val dialog: SignInPromptDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            // Both branches dismiss the dialog before they notify the listener. Only sign-in also
            // asks the user manager to sign in.
            if (type) {
                dialog.dismiss()
                dialog.listener?.onResult(true)
                EventTracker.trackTap("follow_signin_tap")
                        .send()
                Injector.get().userManager().requestSignIn(true)
            } else {
                dialog.dismiss()
                dialog.listener?.onResult(false)
                EventTracker.trackTap("follow_maybe_later_tap")
                        .send()
            }
        }

    }
}
