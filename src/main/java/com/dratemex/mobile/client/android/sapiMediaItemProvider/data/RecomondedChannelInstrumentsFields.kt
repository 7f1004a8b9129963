/*
 * Gives each recommended-channel field a fixed attributeName string, and all six strings are
 * distinct.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

internal enum class RecomondedChannelInstrumentsFields(val attributeName: String) {
    ALGO("algo"),
    /**
     * Unlike the other PLAYLIST_ fields, this value has no pl_ prefix.
     */
    PLAYLIST_ID("id"),
    PLAYLIST_BUCKET("pl_bckt"),
    PLAYLIST_POSITION("pl_pos"),
    PLAYLIST_SEED("pl_seed"),
    PLAYLIST_CONTEXT("pl_ctx"),
}
