package com.yahoo.otterdroid.following

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.otterdroid.MenuStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.ConfigBackend
import stubs.StubServer

/** The Following tab, More topics (started for result 103) and topic search. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FollowingMenuFragmentTest {

    @After
    fun resetConfig() {
        ConfigBackend.reset()
    }

    @Test
    fun moreTopicsSearchesTheTopicsOfTheStandIn() {
        // remote config lets guests follow topics on the device
        ConfigBackend.set("allow_local_account", true)
        val activity = MenuStart.start()

        // Back from the player opens the menus; the navbar's Following tab, then its first card
        MenuStart.key(activity, KeyEvent.KEYCODE_BACK)
        activity.findViewById<View>(R.id.navbar_menu_following).performClick()
        assertTrue(MenuStart.idleUntil { activity.activeFragment is FollowingMenuFragment })
        val menuGrid = activity.findViewById<RecyclerView>(R.id.following_grid)
        assertTrue(MenuStart.idleUntil { menuGrid.findViewHolderForAdapterPosition(0) != null })
        menuGrid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MoreTopicsActivity.MORE_TOPICS_ACTIVITY_REQUEST_CODE, started.requestCode)

        val more = Robolectric.buildActivity(MoreTopicsActivity::class.java, started.intent).setup().get()
        more.findViewById<EditText>(R.id.lb_search_text_editor).setText("giants")
        val grid = more.findViewById<RecyclerView>(R.id.more_topics_grid)
        val adapter = grid.adapter as TopicsAdapter
        assertTrue(MenuStart.idleUntil { adapter.getTopics().any { it is FollowableTopicItem && it.id == "nfl.t.1" } })
        // the search went to the stand-in, which filtered its topics by the query
        assertTrue(StubServer.requests().any { it.path == "/v2/entity/search" && it.query?.contains("query=giants") == true })
        assertEquals(listOf("nfl.t.1"), adapter.getTopics().map { (it as FollowableTopicItem).id })

    }
}
