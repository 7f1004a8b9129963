/*
 * Row model for the "more topics" cell; it carries no data.
 */
package app.topic.model

class MoreTopicsItem : TopicItem()
