/*
 * Resolves preroll ad pods by posting the ad configuration to a breaks endpoint and parsing the
 * JSON reply. When the configuration cannot be read or has no preroll, no request is made: a fixed
 * no-op response is parsed instead, and the listener is called before resolve returns. Otherwise
 * the request is sent asynchronously with client details as query parameters, and the callback
 * reports the pods or an error. Every outcome reaches the listener exactly once, and the same
 * cancellation signal is both passed to the network call and returned.
 */
package ads.thunderball

import android.os.CancellationSignal

import ad.client.requester.NonceString
import ad.client.network.api.NetworkClient
import ad.client.network.api.callback.NetworkCallback
import ad.client.network.api.request.NetworkRequest
import ads.resolution.AdResolutionStats
import ads.resolution.AdResolver

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.dratemex.mobile.ad.client.model.BreaksResponse
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.model.vrmadconfig.VRMAdConfig
import com.dratemex.mobile.ad.client.network.model.NetworkStats
import com.dratemex.mobile.client.android.commondatautils.AdPosition

import java.io.PrintWriter
import java.io.StringWriter

import kotlin.math.min

/**
 * Fixed breaks reply holding one pre-offset break with a single resolved preroll pod of type noopp
 * and a status of 200, used when no network call is needed.
 */
private const val DUMMY_AD_BREAKS_WITH_NOOPP_RESPONSE = "{\n    \"breaks\": [\n        {\n            \"offsets\": [\n                \"pre\"\n            ],\n            \"pods\": [\n                {\n                    \"ads\": [\n                        {\n                            \"logging\": {\n                                \"pos\": \"preroll\",\n                                \"taken\": 2,\n                                \"tbckt\": \"prod\",\n                                \"tmout\": 3000\n                            },\n                            \"resolved\": true,\n                            \"type\": \"noopp\"\n                        }\n                    ],\n                    \"label\": \"preroll\",\n                    \"resolved\": true\n                }\n            ],\n            \"resolved\": true,\n            \"type\": \"linear\"\n        }\n    ],\n    \"status\": {\n        \"code\": 200,\n        \"msg\": \"OK\"\n    }\n}"

class ThunderballAdResolver(
    internal val config: ThunderballConfig,
    private val networkService: NetworkClient
): AdResolver {

    override fun resolve(refId: String, adConfig: String, clientConfig: ClientConfig, adPosition: AdPosition,
                         nonceString: NonceString, listener: AdResolver.Listener): CancellationSignal {

        val cancelSignal = CancellationSignal()

        var hasPrerollAd = false
        // Any failure while reading the config, including a null parse result, leaves this false,
        // so unreadable configs take the no-request path.
        try {
            hasPrerollAd = (Gson()).fromJson(adConfig, VRMAdConfig::class.java).hasPrerollAd()
        } catch (ex: Exception) {
        }

        if (!hasPrerollAd) {
            //Avoid Adbreaks call as there are no prerolls. Just fill dummy adbreaks response
            val startTime = System.currentTimeMillis()
            var resp = BreaksResponse()
            try {
                resp = (Gson()).fromJson(DUMMY_AD_BREAKS_WITH_NOOPP_RESPONSE, BreaksResponse::class.java)
            } catch (ex: Exception) {
            }
            val responseParseTime = System.currentTimeMillis() - startTime
            // Only the first break's pods are used, and they are always keyed as preroll.
            val responseMap = mapOf("preroll" to resp.breaks.first().pods)
            // Latency is 0 because no network call was made; only the local parse time is
            // reported.
            listener.onResult(refId, responseMap, ErrorInfo(), AdResolutionStats(0, responseParseTime))
            return cancelSignal
        }

        // The nonce is joined with an ampersand, so the configured endpoint is expected to already
        // contain a query string.
        var networkUrl = "${config.tbAdBreaksEndpoint}&nonce=${nonceString.nonceString}"

        var networkHeaders = clientConfig.networkHeaders
        val queryParams = mapOf(
            "refid" to refId,
            "os" to clientConfig.os,
            "vsdkVer" to clientConfig.vsdkVer,
            "asdkVer" to clientConfig.asdkVer,
            "appName" to clientConfig.appName,
            "region" to clientConfig.region,
            "site" to clientConfig.site,
            "experience" to clientConfig.experienceName,
            "device" to clientConfig.devType,
            "pbckt" to clientConfig.pbckt,
            "height" to clientConfig.height.toString(),
            "width" to clientConfig.width.toString()
        )

        // The raw ad config string is posted unchanged as the JSON body.
        val networkRequest = NetworkRequest(
            url = networkUrl,
            headers = networkHeaders,
            body = adConfig,
            queryParams = queryParams
        )


        networkService.executeJsonPostAsync(networkRequest, object : NetworkCallback<String> {

            override fun onSuccess(responseCode: Int, response: String, networkStats: NetworkStats) {
                try {
                    val startTime = System.currentTimeMillis()
                    val breaksResponse = Gson().fromJson(response, BreaksResponse::class.java)
                    val responseParseTime = System.currentTimeMillis() - startTime
                    // Success is decided by the status code inside the response body, not by the
                    // HTTP responseCode, which is ignored here.
                    if (breaksResponse.status.code == 200) {
                        val responseMap = mapOf("preroll" to breaksResponse.breaks.first().pods)
                        listener.onResult(refId, responseMap, ErrorInfo(), AdResolutionStats(networkStats.value, responseParseTime))
                    } else {
                        // A non-200 body status is reported with an empty map, carrying the body's
                        // own code and message.
                        listener.onResult(refId, mapOf(), ErrorInfo(breaksResponse.status.code, breaksResponse.status.msg), AdResolutionStats(networkStats.value, responseParseTime))
                    }
                } catch (ex: Exception) {
                    // Gson parse failures map to 1055 with the exception message; anything else,
                    // such as a missing status or an empty breaks list, maps to 1050 with a short
                    // stack excerpt. Both report latency only, so parse time stays -1.
                    when (ex) {
                        is JsonSyntaxException, is JsonParseException -> {
                        listener.onResult(refId, mapOf(), ErrorInfo(1055,
                                    "Break response parse exception : ${ex.message}"), AdResolutionStats(networkStats.value))
                        }
                        else -> {
                            val sw = StringWriter()
                            ex.printStackTrace(PrintWriter(sw))
                            val split = sw.toString().split("\n")
                            val top5Stacks = StringBuilder()
                            // At most four lines are kept: for a 20-line trace, indexes 0 to 3,
                            // which are the exception line and its first three frames.
                            for (i in 0 until min(split.size, 4)) {
                                top5Stacks.append(split[i])
                                top5Stacks.append("\n")
                            }
                            listener.onResult(refId, mapOf(), ErrorInfo(1050,
                                "Generic Break response exception : " + top5Stacks.toString()), AdResolutionStats(networkStats.value))
                        }
                    }
                }
            }

            // Transport failures pass the network layer's status code and message straight
            // through, with an empty result.
            override fun onError(statusCode: Int, message: String, networkStats: NetworkStats) {
                listener.onResult(refId, mapOf(), ErrorInfo(statusCode, message), AdResolutionStats(networkStats.value))
            }
        }, cancelSignal)

        return cancelSignal
    }

}
