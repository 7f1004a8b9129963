/*
 * Renders an update notice as a focusable leanback card whose label, description and button text
 * come from an UpdateNoticeItem. Creating a holder inflates the card and sizes its width to the
 * screen width minus twice the card margin. Binding copies the three strings into their text
 * views. The presenter keeps a single view reference, replaced on each create and each successful
 * bind. requestFocus therefore targets whichever card was touched last, and does nothing before
 * the first create.
 */
package com.yahoo.otterdroid.ui.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.Presenter
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.UpdateNoticeItem
import com.yahoo.otterdroid.util.ViewUtils
import javax.inject.Inject

class UpdateNoticePresenter @Inject constructor() : Presenter() {

    private lateinit var rootView: View

    companion object {
        private const val TAG = "UpdateNoticePresenter"
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.update_notice_card, parent, false)
        view.isFocusable = true
        with(view.layoutParams) {
            // Example: on a 1920-pixel-wide screen with a 40-pixel margin, the card is 1840 pixels
            // wide, leaving equal room on each side.
            width = ViewUtils.getScreenWidth() - (parent.context.resources.getDimensionPixelSize(R.dimen.update_notice_card_margin)*2)
        }
        val vh = Presenter.ViewHolder(view)
        // Only the most recently created view is kept here; binding points it at the bound
        // holder's view.
        rootView = view
        return vh
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items of any other type are logged as handled exceptions and left unbound, so a reused
        // card keeps its earlier text and rootView is not moved.
        if (item !is UpdateNoticeItem) {
            PririTraManager.logHandledException(Throwable("UpdateNoticePresenter missing UpdateNoticeItem"))
            return
        }

        rootView = viewHolder.view
        val label = rootView.findViewById<AppCompatTextView>(R.id.update_notice_label)
        label.text = item.label

        val description = rootView.findViewById<AppCompatTextView>(R.id.update_notice_description)
        description.text = item.message

        val updateNoticeButton = rootView.findViewById<AppCompatTextView>(R.id.update_notice_primary_button)
        updateNoticeButton.text = item.buttonText
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

    }

    fun requestFocus() {
        // The lateinit field would throw if read before any holder was created, so this check
        // comes first.
        if(this::rootView.isInitialized) {
            rootView.requestFocus()
        }
    }
}
