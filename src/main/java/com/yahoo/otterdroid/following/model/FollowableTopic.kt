/*
 * Describes a followable topic's display and follow fields, and provides helpers that turn raw
 * names into labels and short placeholder text.
 */
package com.yahoo.otterdroid.following.model

import android.os.Build
import android.text.Html

import kotlin.text.take

/**
 * Any followable topic, e.g. league, team, celebrity.
 */
interface FollowableTopic {

    val name: String
    val type: String
    val imageUrl: String?
    val namespace: String
    val id: String
    val placeholderText: String

    var following: Boolean

    companion object {
        private const val PLACEHOLDER_TEXT_DEFAULT_MAX_LENGTH = 6

        fun formatTopicLabel(name: String?, id: String?): String {
            return when {
                // An empty or null name falls back to the id, or to an empty string; otherwise
                // HTML in the name is decoded to plain text.
                name.isNullOrEmpty() -> id ?: ""
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                    Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY).toString()
                else -> Html.fromHtml(name).toString()
            }
        }

        fun formatPlaceholderText(shortName: String?, type: String?): String {
            // Celebrity topics always get an empty placeholder; others are cut to 6 characters, so
            // "ABCDEFGH" becomes "ABCDEF".
            return if (shortName.isNullOrEmpty() || FollowableTopicItem.isCelebrityTopic(type)) ""
            else shortName.take(PLACEHOLDER_TEXT_DEFAULT_MAX_LENGTH)
        }
    }
}
