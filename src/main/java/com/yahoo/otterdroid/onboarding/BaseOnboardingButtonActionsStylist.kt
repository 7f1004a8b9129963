/*
 * Gives each onboarding guided action a button item layout and, after leanback binds the action,
 * swaps the item's background according to whether the action is enabled.
 */
package com.yahoo.otterdroid.onboarding

import com.yahoo.otterdroid.R

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist

open class BaseOnboardingButtonActionsStylist : GuidedActionsStylist() {
    override fun onProvideItemLayoutId(): Int = R.layout.item_onboarding_button_action

    override fun onBindViewHolder(viewHolder: GuidedActionsStylist.ViewHolder, action: GuidedAction) {
        super.onBindViewHolder(viewHolder, action)
        // Runs after super so this drawable replaces any background set during the default bind;
        // disabled actions get the separate disabled drawable.
        viewHolder.itemView?.setBackgroundResource(
            if (action.isEnabled) {
                R.drawable.onboarding_button_selector
            } else {
                R.drawable.onboarding_button_selector_disabled
            }
        )
    }
}
