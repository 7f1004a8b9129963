/*
 * Adds a click action labelled with the topic usage hint to a view's accessibility node. When
 * HardwareProfileManager.isFireTv reports true, it also puts a remote-specific hint into the
 * node's extras.
 */
package app.di

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.HardwareProfileManager

class UsageHintAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // With no host context, the action label falls back to an empty string rather than null.
        info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, host?.context?.getString(R.string.following_topic_usage_hint) ?: ""))

        host?.let {
            if (HardwareProfileManager.isFireTv(it.context)) {
                info?.extras?.putString("com.amazon.accessibility.usageHint.remote",
                    it.context.getString(R.string.following_topic_usage_hint_firetv))
            }
        }
    }
}
