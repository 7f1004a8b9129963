/*
 * Error callback like TopicFollowErrorHandler: any failure only makes the related-topics adapter
 * redraw the row at the captured position.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import kotlin.jvm.internal.Lambda

class TopicFollowRetryErrorHandler(private val fragment: VideoPlayerFragment, private val position: Int) : Lambda<Unit>(1), Function1<Throwable, Unit> {
  public override fun invoke(it: Throwable) {
    this.fragment.relatedTopicsAdapter.notifyItemChanged(this.position);
  }
}
