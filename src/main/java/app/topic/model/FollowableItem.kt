/*
 * Fields shared by followable topics, plus text helpers that build their display name and short
 * placeholder label.
 */
package app.topic.model

import android.os.Build
import android.text.Html

interface FollowableItem {
    val id: String
    val name: String
    val type: String
    val namespace: String
    val imageUrl: String?
    val placeholderText: String
    var following: Boolean

    companion object TextHelpers {
        /**
         * Null, empty or celebrity labels give ""; others keep the first six characters, so
         * "Basketball" becomes "Basket".
         */
        fun truncateLabel(labelText: String?, topicType: String?) = if (labelText.isNullOrEmpty() || FollowableTopicItem.isCelebrity(topicType)) {
            ""
        } else {
            labelText.take(6)
        }

        fun stripHtml(labelText: String?, parentContext: String?): String {
            val label = parentContext ?: ""
            // An empty label falls back to parentContext, or "" when that is null. Otherwise the
            // HTML is rendered to plain text, so "<b>Cats</b>" gives "Cats".
            return if (labelText.isNullOrEmpty()) {
                label
            } else if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(labelText, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(labelText).toString()
            }
        }
    }
}
