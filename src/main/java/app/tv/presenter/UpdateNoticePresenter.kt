/*
 * Creates and fills full-width update notice cards. d inflates a focusable card whose width comes
 * from the screen width. c copies an UpdateNoticeItem's label, message and button text into that
 * card, and logs any other item as a handled exception.
 */
package app.tv.presenter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.UpdateNoticeItem
import k.p.q.w0

class UpdateNoticePresenter : w0() {

    private lateinit var rootView : View

    override fun c(viewHolder: w0.a, item: Any) {

        if(item is UpdateNoticeItem) {
            // The lookups go through viewHolder.view, so binding writes to the card of the
            // passed holder.
            viewHolder.view.findViewById<AppCompatTextView>(ViewIds.update_notice_label)
                    .text = item.label

            viewHolder.view.findViewById<AppCompatTextView>(ViewIds.update_notice_description)
                    .text = item.message

            viewHolder.view.findViewById<AppCompatTextView>(ViewIds.update_notice_primary_button)
                    .text = item.buttonText
        }
        else {
            // The card keeps whatever text it already had, and binding returns without throwing.
            PririTraManager.logHandledException(Throwable("UpdateNoticePresenter missing UpdateNoticeItem"))
        }
    }

    /**
     * Nothing is released on unbind.
     */
    override fun e(viewHolder: w0.a) {

    }

    override fun d(parent: ViewGroup): w0.a {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.update_notice_card, parent, false)
        view.isFocusable = true

        // The width uses the whole device screen, not the parent: a 1920 px screen with a 40 px
        // margin gives 1920 - 80 = 1840 px.
        val width = (Resources.getSystem().displayMetrics.widthPixels - (parent.context.resources.getDimensionPixelSize(R.dimen.update_notice_card_margin)) * 2 )
        view.layoutParams.width = width

        // This is overwritten on every d() call.
        rootView = view
        return w0.a(view)
    }

}
