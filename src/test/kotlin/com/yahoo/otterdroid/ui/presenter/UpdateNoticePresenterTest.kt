/*
 * Checks that UpdateNoticePresenter binds an update notice built from kill-switch info. The info's
 * label and button texts are used, and the app's own description string fills in where the info
 * has none. It runs on a plain Application, so no app startup is involved.
 */
package com.yahoo.otterdroid.ui.presenter

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.UpdateNoticeItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateNoticePresenterTest {
    @Test
    fun noticeShowsTheKillSwitchTextsAndLocalOnesForWhatItLacks() {
        val context = RuntimeEnvironment.getApplication()
        // The description argument is null, so the bound description has to come from the local
        // string resource.
        val info = KillSwitchInfo(KillSwitch.Status.NAG, "New version", null, "Get it")
        val presenter = UpdateNoticePresenter()
        val holder = presenter.onCreateViewHolder(FrameLayout(context))
        // a later holder's view must not take the binding
        presenter.onCreateViewHolder(FrameLayout(context))
        // The first holder is bound after a second one was created, so the checks on the first
        // holder's view catch a binding that lands on the latest view.
        presenter.onBindViewHolder(holder, UpdateNoticeItem.fromKillSwitchInfo(context, info))

        // Reads the text of a view with the given id inside the bound holder's view.
        fun text(id: Int) = holder.view.findViewById<TextView>(id).text.toString()
        assertEquals("New version", text(R.id.update_notice_label))
        assertEquals(context.getString(R.string.update_available_description), text(R.id.update_notice_description))
        assertEquals("Get it", text(R.id.update_notice_primary_button))
    }
}
