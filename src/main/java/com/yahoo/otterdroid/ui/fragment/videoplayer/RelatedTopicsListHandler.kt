package com.yahoo.otterdroid.ui.fragment.videoplayer

import app.topic.model.TopicItem

import kotlin.jvm.internal.Lambda

/**
 * Each emitted list replaces the adapter's topics; an empty list empties the menu.
 */
class RelatedTopicsListHandler(private val fragment: VideoPlayerFragment): Lambda<Unit>(1), Function1<List<TopicItem>, Unit> {
  public override fun invoke(it: List<TopicItem>) {
    fragment.relatedTopicsAdapter.setTopics(it);
  }
}
