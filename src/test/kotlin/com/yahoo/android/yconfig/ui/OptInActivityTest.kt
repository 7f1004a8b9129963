/*
 * Opens OptInActivity on an experiment served by ConfigBackend and checks both the list it shows
 * and what OK stores. The class setup gives ConfigBackend one experiment, row_style, assigned
 * control with variants control and big_rows. The test waits for ConfigManagerImpl to finish
 * setup, builds the activity, waits for its list adapter and inspects the first row's checkboxes.
 * With the looper paused, main-thread work runs only when idled, so waitFor idles it between
 * checks.
 */
package com.yahoo.android.yconfig.ui

import android.os.Looper
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.R
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.android.yconfig.internal.data.IOUtils
import com.yahoo.otterdroid.ProcessStart
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.ConfigBackend

/** The experiments screen lists the config service's experiments with their variants; OK keeps the user's pick. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OptInActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun serve() {
            ProcessStart.prepare()
            // The experiment is marked as assigned to control, which the row is expected to label
            // with a (default) suffix.
            ConfigBackend.setExperiment("row_style",
                JSONObject("{\"assigned\":\"control\",\"variants\":{\"control\":{},\"big_rows\":{}}}"))
        }

        @AfterClass
        @JvmStatic
        fun reset() = ConfigBackend.reset()
    }

    private fun waitFor(done: () -> Boolean) {
        // waitFor returns quietly after 20 s; the assertion that follows is what fails if the
        // condition never held.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun pickedVariantIsKeptAsTheBucketSelection() {
        val manager = ConfigManager.getInstance(RuntimeEnvironment.getApplication()) as ConfigManagerImpl
        waitFor { manager.isSetupFinished }

        val activity = Robolectric.buildActivity(OptInActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.experiment_list)
        waitFor { list.adapter != null }
        // getView is called directly for row 0, with no view to recycle.
        val row = list.adapter.getView(0, null, list)

        assertEquals("row_style", row.findViewById<TextView>(R.id.experiment_name).text.toString())
        val boxes = (0 until 2).map { (row.findViewById<android.view.ViewGroup>(R.id.variant_selection_group)).getChildAt(it) as CheckBox }
        // Compared as sets, so checkbox order does not matter; the assigned variant's label gets
        // the suffix while its tag stays plain control.
        assertEquals(setOf("control (default)", "big_rows"), boxes.map { it.text.toString() }.toSet())

        boxes.first { it.tag == "big_rows" }.performClick()
        activity.findViewById<android.view.View>(R.id.btn_ok).performClick()

        assertEquals("big_rows", IOUtils.readBucketSelection().getString("row_style"))
        // Picking big_rows must leave control unchecked, so only one variant of the experiment
        // stays picked.
        assertTrue(boxes.first { it.tag == "control" }.isChecked.not())
    }
}
