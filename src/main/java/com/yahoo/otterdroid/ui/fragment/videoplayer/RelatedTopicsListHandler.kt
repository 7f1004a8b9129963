/*
 * Success callback that passes a loaded list of topic items to the fragment's relatedTopicsAdapter
 * through setItems.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.otterdroid.following.model.BaseTopicItem

import kotlin.jvm.internal.Lambda

class RelatedTopicsListHandler(private val fragment: VideoPlayerFragment): Lambda<Unit>(1), Function1<List<BaseTopicItem>, Unit> {
  public override fun invoke(it: List<BaseTopicItem>) {
    fragment.relatedTopicsAdapter.setItems(it);
  }
}
