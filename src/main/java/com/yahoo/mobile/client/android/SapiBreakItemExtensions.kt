/*
 * Returns the break item's stored ad event mediator if there is one; otherwise it creates one,
 * stores it on the item so later calls reuse it, and returns it.
 */
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.yahoo.mobile.client.android.mediator.AdEventMediator

fun SapiBreakItem.getOrCreateAdEventMediator(): AdEventMediator {
    if (getAdEventMediator() != null) {
        return getAdEventMediator() as AdEventMediator
    }
    return AdEventMediator.create().also { setAdEventMediator(it) }
}
