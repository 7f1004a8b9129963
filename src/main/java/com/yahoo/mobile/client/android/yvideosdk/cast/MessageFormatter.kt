/*
 * Builds the JSON command strings sent to the cast receiver: two requestCast payloads for live and
 * on-demand video, and fixed one-line commands for play, pause, status query and debug. Values are
 * placed with string templates, not a JSON library.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

class MessageFormatter {

    fun formatJSONForLiveRequestCastWithUUID(isCCM: Boolean, uuid: String, mimetype: String, site: String, region: String, lang: String, showCC: Boolean): String {
        val msg = """
            {
                "cmd": "requestCast",
                "data": {
                    "isCCM": $isCCM,
                    "uuid": "$uuid",
                    "mimetype": "$mimetype",
                    "site": "$site",
                    "region": "$region",
                    "lang": "$lang",
                    "showCC": $showCC
                } 
            }
            """
        // trimIndent strips the shared leading spaces and the blank first and last lines, so the
        // message starts with "{"; the Boolean arguments print as true or false.
        return msg.trimIndent()
    }

    /**
     * Same as the live payload plus startTime, which is written without quotes: passing "30"
     * yields "startTime": 30, a JSON number.
     */
    fun formatJSONForVODRequestCastWithUUID(isCCM: Boolean, uuid: String, mimetype: String, site: String, region: String, lang: String, startTime: String, showCC: Boolean): String {
        val msg = """
            {
                "cmd": "requestCast",
                "data": {
                    "isCCM": $isCCM,
                    "uuid": "$uuid",
                    "mimetype": "$mimetype",
                    "site": "$site",
                    "region": "$region",
                    "lang": "$lang",
                    "startTime": $startTime,
                    "showCC": $showCC
                } 
            }
            """
        return msg.trimIndent()
    }

    fun formatJSONForPlay(): String {
        val msg = """{ "cmd": "castPlay"}"""
        return msg
    }

    fun formatJSONForPause(): String {
        val msg = """{ "cmd": "castPause"}"""
        return msg
    }

    fun formatJSONForQueryStatus(): String {
        val msg = """{ "cmd": "queryStatus"}"""
        return msg
    }

    fun formatJSONForDebug(): String {
        val msg = """{ "cmd": "castDebug"}"""
        return msg
    }
}
