/*
 * Turns a JSON payload shaped as response, then links, then named sections into a holder of six
 * optional legal strings. The companion's fromJsonObject is the only place the fields get values,
 * since their setters are private. Callers read the properties afterwards and must handle null for
 * any section the payload left out.
 */
package com.quatador.mobile.privacy

import org.json.JSONException
import org.json.JSONObject

class LegalLinksResponse {
    var privacyDashboardDescription: String? = null
        private set
    var privacyDashboardLink: String? = null
        private set
    var manageSellInfoDescription: String? = null
        private set
    var manageSellInfoLink: String? = null
        private set
    var utosLink: String? = null
        private set
    var privacyLink: String? = null
        private set

    companion object {
        private const val KEY_RESPONSE = "response"
        private const val KEY_LINKS = "links"
        private const val KEY_PRIVACYDASHBOARD = "privacyDashboard"
        private const val KEY_MANAGESELLINFO = "manageSellInfo"
        private const val KEY_UTOS = "utos"
        private const val KEY_PRIVACY = "privacy"
        private const val KEY_LINK = "link"
        private const val KEY_LINK_DESCRIPTION = "description"

        @Throws(JSONException::class)
        fun fromJsonObject(jsonObject: JSONObject?): LegalLinksResponse? {
            // Returns null for a null input or when response has no links entry; a missing or
            // non-object response makes getJSONObject throw the declared JSONException instead of
            // returning null.
            if (jsonObject != null && jsonObject.getJSONObject(KEY_RESPONSE).has(KEY_LINKS)) {
                val responseObject = jsonObject.getJSONObject(KEY_RESPONSE)
                val response = LegalLinksResponse()
                val linksObject = responseObject.getJSONObject(KEY_LINKS)
                val privacyDashboardObject = linksObject.optJSONObject(KEY_PRIVACYDASHBOARD)
                val manageSellInfoObject = linksObject.optJSONObject(KEY_MANAGESELLINFO)
                // An absent or non-object section leaves both of its fields null, while a present
                // section missing a key gets the empty string that optString returns.
                if (privacyDashboardObject != null) {
                    response.privacyDashboardLink = privacyDashboardObject.optString(KEY_LINK)
                    response.privacyDashboardDescription =
                            privacyDashboardObject.optString(KEY_LINK_DESCRIPTION)
                }
                if (manageSellInfoObject != null) {
                    response.manageSellInfoLink = manageSellInfoObject.optString(KEY_LINK)
                    response.manageSellInfoDescription =
                            manageSellInfoObject.optString(KEY_LINK_DESCRIPTION)
                }
                // For utos and privacy only the link is read; the safe call keeps the field null
                // when the section is absent.
                response.utosLink = linksObject.optJSONObject(KEY_UTOS)?.optString(KEY_LINK)
                response.privacyLink = linksObject.optJSONObject(KEY_PRIVACY)?.optString(KEY_LINK)
                return response
            }
            return null
        }
    }
}
