package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem

/**
 * An event about one live in-stream ad.
 */
abstract class AbstractLiveInStreamBreakItemEvent(val breakItem: BreakItem) : TelemetryEvent()
