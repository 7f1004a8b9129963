package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName

/**
 *
 * This class is for parsing the audioInput request for parsing
 *
 *	@Property videoConfig REquest params
 *
 */
internal data class AudioInput(
    @SerializedName("videoConfig")
    val videoConfig: VideoConfig = VideoConfig()
)
