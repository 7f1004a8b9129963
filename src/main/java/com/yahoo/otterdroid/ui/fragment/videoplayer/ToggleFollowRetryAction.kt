/*
 * No-argument action with the same body as ToggleFollowAction: it calls handleTopicFollowToggle
 * with the captured fragment and possibly null item.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.otterdroid.following.model.RelatedTopicItem

import kotlin.jvm.internal.Lambda

class ToggleFollowRetryAction(private val fragment: VideoPlayerFragment, private val item: RelatedTopicItem?) : Lambda<Unit>(0), () -> Unit {
  public override fun invoke() {
    VideoPlayerFragment.handleTopicFollowToggle(this.fragment, this.item);
  }
}
