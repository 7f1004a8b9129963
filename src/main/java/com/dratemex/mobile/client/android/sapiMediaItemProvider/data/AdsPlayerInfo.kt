package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.commondatautils.PalConstants

/**
 * This internal data class contains playerinfo object in the json
 *
 * @property autoPlay autoplay param indicating if auto play is enabled or not
 * @property muteState mute state of the player param for indicating if its muted or not
 * @property experienceName player experience configured
 * @property playerType player type info
 * @property playerWidthPixels player width
 * @property playerHeightPixels player height
 *
 */
internal data class AdsPlayerInfo(
    var autoPlay : Boolean = false,
    var muteState: Boolean = false,
    var playerHeightPixels: Int = -1,
    var playerWidthPixels:Int = -1
) {
    /**
     * Declared outside the constructor, these fields are left out of equals, hashCode, copy and
     * toString.
     */
    var experienceName: String = ""
    /**
     * A -1 constructor default marks a dimension as unset. hasNoDimensionInfo needs both to be -1,
     * so 0 or a single set dimension counts as info.
     */
    var playerType: String = PalConstants.PlType.value

    /**
     * True when neither player height nor width has been set.
     */
    fun hasNoDimensionInfo(): Boolean = playerHeightPixels == -1 && playerWidthPixels == -1
}
