/*
 * Pairs the entity group a user has chosen with the group offered as options.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

data class FollowingResponse(@SerializedName("user_choices") val userChoices: EntityGroup, val options: EntityGroup)
