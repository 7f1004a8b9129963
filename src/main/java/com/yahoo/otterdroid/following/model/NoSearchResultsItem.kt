/*
 * A list item with no data, whose class alone marks an empty search.
 */
package com.yahoo.otterdroid.following.model

class NoSearchResultsItem : BaseTopicItem()
