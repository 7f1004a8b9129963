/*
 * Empty open base type that the topic row models here extend.
 */
package app.topic.model

open class TopicItem
