package com.yahoo.otterdroid.video

object VideoConstants {

    /**
     * Channel ID used to fetch content from VLC.
     */
    const val VLC_CHANNEL_ID = "android-ott"

    /**
     * Channel ID used to fetch content from VLC in debug builds.
     */
    const val DEBUG_LIVE_VLC_CHANNEL_ID = "video-exp-ott-dev"

    /**
     * Mock channel IDs.
     */
    private var mockChannels = listOf("58c52b50-216f-11e3-bfd3-05678ea2ca61",
                                      "d55b0230-36c7-11e3-8967-67c7a77559ee",
                                      "fc5a3ae0-c736-11e3-9f7f-e5b8936e1729")

    /**
     * Experience name for the fullscreen player.
     */
    const val VSDK_FULLSCREEN_EXPERIENCE_NAME = "feed-content"

    /**
     * Experience name for the preview window.
     */
    const val VSDK_PREVIEW_EXPERIENCE_NAME = "feed-content"

    /**
     * Experience type for VLC "my channel" requests.
     */
    const val VSDK_VLC_MY_CHANNEL_EXPERIENCE_TYPE = "mychannel"

    /**
     * Site, device type and app id below are passed as-is to the video SDK; nothing in this object
     * changes them at runtime.
     */
    const val VSDK_SITE_ID = "frontpage"

    const val VSDK_DEV_TYPE = "tv-widget"

    /**
     * Kept negative as given; don't infer meaning from its sign.
     */
    const val VSDK_YVAPID = -456
}
