/*
 * Groups the annotation type and the integer playback time that both annotation event classes
 * carry.
 */
package com.dratemex.mobile.client.android.analytics.events.player

data class VideoAnnotationCommonParams(val annotationType: String,
                                       val playbackTime: Int)
