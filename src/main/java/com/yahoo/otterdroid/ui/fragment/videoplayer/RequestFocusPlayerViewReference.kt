/*
 * Gives read and write access to a VideoPlayerFragment's playerView through a property-reference
 * object, with the same get and set behaviour as ClearVideoPlayerViewReference.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.otterdroid.video.TvPlayerView

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RequestFocusPlayerViewReference(recipient: VideoPlayerFragment): MutablePropertyReference0Impl(recipient, VideoPlayerFragment::class.java, "playerView", "getPlayerView()Lcom/yahoo/otterdroid/video/TvPlayerView;", 0) {
  /**
   * The receiver is the fragment given to the constructor, so each get reads the fragment's
   * current playerView, not a value taken at construction.
   */
  public override fun get(): Any? {
    return (this.receiver as VideoPlayerFragment).playerView;
  }
  public override fun set(value: Any?) {
    (this.receiver as VideoPlayerFragment).playerView = value as TvPlayerView;
  }
}
