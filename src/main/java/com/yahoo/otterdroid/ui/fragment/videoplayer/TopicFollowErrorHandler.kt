/*
 * On a failed follow toggle, asks the related-topics adapter to redraw the item at the captured
 * position, leaving the Throwable itself unused.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import kotlin.jvm.internal.Lambda

class TopicFollowErrorHandler(private val fragment: VideoPlayerFragment, private val position: Int) : Lambda<Unit>(1), Function1<Throwable, Unit> {
  public override fun invoke(it: Throwable) {
    this.fragment.relatedTopicsAdapter.notifyItemChanged(this.position);
  }
}
