package com.yahoo.otterdroid.following.model

/**
 * Base type for every element shown in the topics list.
 */
open class BaseTopicItem
