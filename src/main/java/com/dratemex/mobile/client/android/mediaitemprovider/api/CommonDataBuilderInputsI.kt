/*
 * Gathers player, session, placement and setup values together with the current item, break,
 * position in ms and player size, so that a single object feeds a builder.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup

/**
 * The inputs that the common part of every ad telemetry event is built from.
 */
interface CommonDataBuilderInputsI {
    val closedCaptionsAvailable: Boolean
    /**
     * playerType, playerVersion, site and spaceId are var, so holders may rewrite them; every
     * other member is read-only.
     */
    var playerType: String
    val videoPlayerEventTag: String
    val videoPlayerPlaybackEventTag: String
    var playerVersion: String
    val playerRendererType: String
    val playerLocation: String
    val randomValue: Int
    var site: String
    val region: String
    val nonceManagerInitMs: Long
    val palInit: Int
    val palInitErr: String
    var spaceId: String
    val source: String
    val bucketGroup: BucketGroup
    val om: Int
    val pal: Int
    val videoSessionId: String
    val playerSessionId: String
    val soundState: String
    val auto: Boolean
    /**
     * mediaItem and breakItem have non-null types, so every implementation must supply both.
     */
    val mediaItem: MediaItem<*, *, *, *, *, *>
    val breakItem: BreakItem
    val positionMs: Long
    val playerSize: PlayerDimensions
    val currentPlaylistPosition: Int
}
