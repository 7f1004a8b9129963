/*
 * Mutable channel playback state: the playingVlc flag, playlist sections with the current one,
 * playing video metadata, and nullable position and duration in milliseconds.
 */
package com.yahoo.otterdroid.model.local

import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata

data class MyChannelItem(
    var playingVlc: Boolean,
    var sections: List<VEPlaylistSection>?,
    var curSection: VEPlaylistSection?,
    var playingVideoMetadata: VEVideoMetadata?,
    var positionMs: Long?,
    var durationMs: Long?
)
