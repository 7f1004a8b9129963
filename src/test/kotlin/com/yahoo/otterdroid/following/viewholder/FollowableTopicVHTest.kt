/*
 * Binds one followed topic to the focusable topic view holder and checks what the view shows and
 * reports. The layout is inflated without being attached. The click listener records each reported
 * item, so a single click must yield exactly the bound topic.
 */
package com.yahoo.otterdroid.following.viewholder

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowableTopicVHTest {
    @Test
    fun followedTopicShowsItsMarkAndReportsItsClick() {
        val context = RuntimeEnvironment.getApplication()
        // Passing a parent with attachToRoot false gives the root its layout parameters without
        // adding it to that parent.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_focusable_topic_vh, FrameLayout(context), false)
        val holder = CelebrityTopicVH(view, null)
        val clicked = mutableListOf<BaseTopicItem>()
        // `following = true` makes the following icon visible and adds ", following" to the
        // content description.
        val topic = FollowableTopicItem("taylor", "Taylor Swift", null, following = true, placeholderText = "TS")

        holder.bind(topic, object : OnTopicItemClickListener {
            override fun onTopicItemClick(item: BaseTopicItem, pos: Int, view: View?) { clicked += item }
        })
        view.performClick()

        assertEquals("Taylor Swift", view.findViewById<TextView>(R.id.focusable_topic_label_text).text.toString())
        assertEquals("TS", view.findViewById<TextView>(R.id.focusable_topic_logo_placeholder_text).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.focusable_topic_following_icon).visibility)
        // The content description is the label followed by ", following", as a screen reader would
        // announce it.
        assertEquals("Taylor Swift, following", view.contentDescription)
        assertEquals(listOf<BaseTopicItem>(topic), clicked)
    }
}
