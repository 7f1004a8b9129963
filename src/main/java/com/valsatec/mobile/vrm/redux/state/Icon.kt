/*
 * Describes one icon by its size, placement, timing, optional static resource and lists of
 * tracking URLs.
 */
package com.valsatec.mobile.vrm.redux.state

import java.util.UUID

/**
 * Each instance gets a fresh random UUID as its id unless one is passed, so two icons with the
 * same fields still differ under equality.
 */
data class Icon(
        val program: String?,
        val width: Int,
        val height: Int,
        val xPosition: String?,
        val yPosition: String?,
        val offset: Int,
        val duration: Int,
        val apiFramework: String?,
        val pxratio: String?,
        val staticResource: String?,
        val staticResourceCreativeType: String?,
        val iconClickThrough: String?,
        val iconClickTracking: List<String>,
        val iconViewTracking: List<String>,
        val id : String = UUID.randomUUID().toString()
)
