/*
 * Separator row model with no fields; its type alone identifies it.
 */
package app.topic.model

class TopicSeparatorItem : TopicItem()
