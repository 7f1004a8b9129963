/*
 * Provides the shared behavior for settings detail panes. onCreate reads the display name from the
 * arguments. onCreateView inflates the default layout, puts that name in the settings label and
 * sets D-pad focus neighbors, and onViewCreated attaches a no-op click listener to the label.
 * Subclasses that override onCreateView must still assign rootView, because onViewCreated here
 * reads it. generateAndDisplayQrCode renders a QR bitmap off the main thread and returns its
 * Disposable for the caller to keep.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.QrCodeHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import dagger.android.support.DaggerFragment

open class BaseSettingsDetailFragment : DaggerFragment() {
    lateinit var rootView: View
    /**
     * Shown until arguments supply a name; a bundle that lacks the key replaces it with null.
     */
    protected var displayName: String? = "---"

    /**
     * Builds the bitmap on the computation scheduler and applies it on the main thread, making the
     * view visible only on success; a failure is wrapped and logged, and the view is left
     * untouched.
     */
    fun generateAndDisplayQrCode(url: String, qrCodeView: AppCompatImageView): Disposable {
        return QrCodeHelper.getQrImageForText(url)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    PririTraManager.logHandledException(
                        Throwable("Error in generating QR code bitmap for a link.", it)
                    )
                },
                onSuccess = {
                    qrCodeView.setImageBitmap(it)
                    qrCodeView.visibility = View.VISIBLE
                }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        args?.let {
            displayName = args.getString("arg_display_name")
            args.getString("arg_tag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_base_settings_detail, container, false)

        rootView.findViewById<AppCompatTextView>(ViewIds.settings_label)?.let {
            it.text = displayName
        }

        // Right and down both lead to the label; left and up point at IDs outside this layout.
        rootView.setNextFocusRightId(rootView.findViewById<AppCompatTextView>(ViewIds.settings_label).id)
        rootView.setNextFocusDownId(rootView.findViewById<AppCompatTextView>(ViewIds.settings_label).id)
        rootView.setNextFocusLeftId(R.id.settings_tab_bar)
        rootView.setNextFocusUpId(R.id.navbar_menu_avatar)

        return rootView
    }

    object EmptyClickListener: View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips layouts without the label; attaching any click listener makes the
        // label clickable.
        rootView.findViewById<AppCompatTextView>(ViewIds.settings_label)?.setOnClickListener(
            EmptyClickListener
        )
    }
}
