/*
 * Accessibility delegate for topic views that gives the click action a spoken usage hint and, on
 * Fire TV devices, adds a remote-control usage hint to the node's extras.
 */
package com.yahoo.otterdroid.following

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.HardwareProfileManager

class TopicAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View?,
        info: AccessibilityNodeInfo?
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (info != null) {
            val text = host?.context?.getString(R.string.following_topic_usage_hint) ?: ""
            // Reusing the ACTION_CLICK id with a custom label relabels the standard click action;
            // the label is empty when the host or its context is null.
            val action = AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                text
            )
            info.addAction(action)
        }

        // Comparing to true treats a null host or context as not Fire TV, so the extra is then
        // skipped.
        if (host?.context?.let { HardwareProfileManager.isFireTv(it) } == true) {
            info?.extras?.putString(
                "com.amazon.accessibility.usageHint.remote",
                host.context.getString(R.string.following_topic_usage_hint_firetv)
            )
        }
    }
}
