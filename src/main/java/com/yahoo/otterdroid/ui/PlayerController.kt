/*
 * Declares the playback requests a screen can ask its host to start.
 */
package com.yahoo.otterdroid.ui

interface PlayerController {
  fun playCuratedVideos(uuids: List<String>, startIndex: Int = 0)
  fun playChannel(channelId: String)
  fun playVlc(videoId: String? = null, trigger: String = "")
}
