/*
 * Shows a leanback guided-step screen of hardware level choices and saves the chosen one as a
 * setting. The fragment builds one action per entry of two parallel string arrays, with the label
 * as title and the parsed value as the action id. A click turns that id back into a string, stores
 * it in hardwareLevelOverride and closes the guided steps.
 */
package com.yahoo.otterdroid.ui.activity

import android.os.Bundle
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

class HardwareLevelOverrideActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, HardwareLevelOverrideFrag(), android.R.id.content)
        }
    }

    class HardwareLevelOverrideFrag : GuidedStepSupportFragment() {

        override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            return GuidanceStylist.Guidance(getString(R.string.extras_hardware_levels_override_label),
                         getString(R.string.extras_hardware_levels_override_description),
                         "",
                         null)
        }

        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            val labels = resources.getStringArray(R.array.extras_hardware_levels_override_labels)
            val values = resources.getStringArray(R.array.extras_hardware_levels_override_values)

            for ((index, label) in labels.withIndex()) {
                // The values array needs at least as many entries as labels, each a valid Long, or
                // this throws; for example, value "2" becomes action id 2.
                val value = values[index].toLong()
                actions.add(GuidedAction.Builder(context)
                    .id(value)
                    .title(label)
                    .build())
            }
        }

        override fun onGuidedActionClicked(action: GuidedAction?) {
            // The id is turned back into its decimal text, so id 2 is stored as "2".
            val value = action?.id.toString()

            Injector.get().settings().hardwareLevelOverride = value

            finishGuidedStepSupportFragments()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
