package app.topic.model

/**
 * A copy of FollowableTopic item
 */
data class RelatedTopicItem(
    override val id: String,
    override val name: String,
    override val imageUrl: String?,
    override var following: Boolean,
    override val type: String,
    override val placeholderText: String,
    override val namespace: String
) : TopicItem(), FollowableItem
