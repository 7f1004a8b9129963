/*
 * A list item that carries no data; its class alone identifies it.
 */
package com.yahoo.otterdroid.following.model

class MoreTopicsItem : BaseTopicItem()
