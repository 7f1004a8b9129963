package com.yahoo.otterdroid.onboarding

import com.yahoo.otterdroid.R

import k.p.q.u_2
import k.p.q.z

open class BaseOnboardingButtonActionsStylist : z() {
    override fun n(): Int = R.layout.item_onboarding_button_action

    /**
     * Background is chosen on every bind because holders are recycled, so a disabled style would
     * otherwise stick to an enabled action.
     */
    override fun g(viewHolder: z.e, action: u_2) {
        super.g(viewHolder, action)
        viewHolder.itemView?.setBackgroundResource(
            if (action.f()) {
                R.drawable.onboarding_button_selector
            } else {
                R.drawable.onboarding_button_selector_disabled
            }
        )
    }
}
