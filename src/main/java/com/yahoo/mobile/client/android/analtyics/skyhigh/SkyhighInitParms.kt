/*
 * Pairs the analytics manager with the factory parameters that init hands to SkyhighFactoryImpl.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh

import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighFactoryParms
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

data class SkyhighInitParms(
    val snoopyManager: SnoopyManager,
    val skyhighFactoryParms: SkyhighFactoryParms
)
