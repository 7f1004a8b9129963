package com.dratemex.mobile.client.android.mediaitemprovider.data

/**
 * What identifies an Open Measurement session: the live ad it measures and the video session.
 */
class OMCustomReferenceData(val liveInStreamBreakItem: BreakItem, val videoSessionId: String)
