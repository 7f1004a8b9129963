/*
 * Models a named group of entities that can hold further groups, forming a tree, and picks the
 * label to show for it.
 */
package com.yahoo.otterdroid.model.remote

data class EntityGroup(
    val id: String,
    val type: String?,
    val name: String?,
    val images: List<Image>?,
    val itemsLabel: String?,
    val entities: List<Entity>? = ArrayList(),
    val groups: List<EntityGroup>?
) {
    /**
     * Prefers itemsLabel, then name, then an empty string; for example, itemsLabel "" with name
     * "Teams" gives "Teams".
     */
    fun getDisplayName() = if (itemsLabel.isNullOrEmpty()) name ?: "" else itemsLabel
}
