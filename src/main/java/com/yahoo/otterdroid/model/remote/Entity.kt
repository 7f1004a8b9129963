/*
 * Holds one entity as received in JSON, mapping the snake_case name keys onto camelCase
 * properties.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

data class Entity(
    val id: String,
    val type: String?,
    @SerializedName("short_name") val shortName: String?,
    @SerializedName("long_name") val longName: String?,
    val images: List<Image>?,
    val ns: String?
)
