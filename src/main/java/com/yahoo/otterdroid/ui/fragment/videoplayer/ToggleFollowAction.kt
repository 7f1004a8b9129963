/*
 * No-argument action that calls VideoPlayerFragment.handleTopicFollowToggle with the fragment and
 * topic item captured at construction; the item may be null.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.otterdroid.following.model.RelatedTopicItem

import kotlin.jvm.internal.Lambda

class ToggleFollowAction(private val fragment: VideoPlayerFragment, private val item: RelatedTopicItem?) : Lambda<Unit>(0), () -> Unit {
  public override fun invoke() {
    VideoPlayerFragment.handleTopicFollowToggle(this.fragment, this.item);
  }
}
