/*
 * Starts the app as a returning user with the menu's auto-hide off, then opens MainActivity's main
 * menu fragment. The test reads the fragment's leanback ListRows and waits until five exist, then
 * checks My Channel, Featured, the category rows and Featured's card titles. It walks the view
 * tree for the text shown and waits for a thumbnail request at the StubServer. Finally it triggers
 * a schedule refetch and checks that the rows are rebuilt with the same headers and Featured size,
 * not appended.
 */
package com.yahoo.otterdroid.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.model.local.MyChannelItem
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.OtterBackend
import stubs.StubServer
import java.time.Duration

/** From the start: the browse rows show My Channel, then Featured and one row per category from the curated videos stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BrowseRowsStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    /**
     * Collects every TextView's text depth-first in child order; views that are neither TextView
     * nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Advances 100 ms of looper time and sleeps 20 ms of real time per round until done or the
     * timeout, 30 s by default. It returns done's final value.
     */
    private fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun theBrowseRowsShowMyChannelFeaturedAndTheCategories() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        // the menu hides itself after 30 s of real time: a slow run would hide the rows before their cards bind
        OtterDroidApplication.component!!.settings().menuAutoHideEnabled = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.mainMenuFragment
        // the welcome's hand-off hides the menu: it opens once the channel plays, as on the TV
        Remote.handedOver(activity)
        activity.showFragment(fragment, true)

        // A snapshot of the adapter's rows, empty while there is no adapter. Each item is cast to
        // ListRow, so any other row type throws.
        val rows = { (0 until (fragment.adapter?.size() ?: 0)).map { fragment.adapter.get(it) as ListRow } }
        // Each header name followed by its row's items, used only as assertion messages so that a
        // failure shows what the rows held.
        val describe = { rows().map { it.headerItem.name + (0 until it.adapter.size()).map { i -> it.adapter.get(i) } } }
        assertTrue(describe().toString(), runUntil { rows().size >= 5 })
        // Two more looper seconds let late rows arrive before the exact count of 5 is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(describe().toString(), 5, rows().size)
        // Row 0 is My Channel, whose header name is empty, as the final header check shows.
        assertTrue(rows()[0].adapter.get(0) is MyChannelItem)
        assertEquals(listOf("Featured", "News", "Finance", "Sports"), rows().drop(1).map { it.headerItem.name })
        val featured = rows()[1].adapter
        assertEquals(listOf("Morning market update", "Weekend weather outlook"),
                (0 until featured.size()).map { (featured.get(it) as CVPresenterItem).title })
        // the cards show their titles and ask the stand-in for their thumbnails; My Channel lists the schedule's sections
        val screen = { texts(fragment.view!!) }
        // startsWith accepts extra text after the section name in My Channel's entry.
        assertTrue(screen().toString(), runUntil { "Morning market update" in screen() && screen().any { it.startsWith("News") } })
        assertTrue(runUntil { StubServer.requests().any { it.path == "/sapi/thumbs/stub-vod-1.png" } })

        // a schedule refetch (as a follow or a new section order makes it) refreshes the rows in place
        val curatedFetches = { StubServer.requests().count { it.path == OtterBackend.CURATED_VIDEOS_PATH } }
        val before = curatedFetches()
        OtterDroidApplication.component!!.veModule().refetchSchedule()
        assertTrue(runUntil { curatedFetches() > before })
        // the new list's rows come from the io thread: give them time to land
        runUntil(5_000) { rows().size > 5 }
        assertEquals(describe().toString(), listOf("", "Featured", "News", "Finance", "Sports"), rows().map { it.headerItem.name })
        // Featured still holds its two videos after the refetch, so its cards were replaced, not
        // duplicated.
        assertEquals(describe().toString(), 2, rows()[1].adapter.size())
    }
}
