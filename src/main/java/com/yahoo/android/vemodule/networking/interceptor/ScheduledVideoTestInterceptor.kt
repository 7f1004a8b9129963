/*
 * Replaces the response to schedule requests sent to "sportsreel" hosts with a JSON asset whose
 * time placeholders are set relative to now. intercept first asks shouldIntercept about the URL,
 * and requests that don't match pass through unchanged. For a match, it loads the asset and fills
 * three placeholders in turn through MockDataUtil. It still sends the real request so it can copy
 * that request's handshake, then returns a built 200 HTTP/1.0 response. The companion lists
 * several asset names, but only TEST_FILE_5 is read.
 */
package com.yahoo.android.vemodule.networking.interceptor

import android.content.Context
import com.yahoo.android.vemodule.networking.interceptor.MockDataUtil.updateTimeFieldInResponse
import com.yahoo.android.vemodule.utils.FileUtils
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

@Singleton
class ScheduledVideoTestInterceptor @Inject constructor(private val appContext: Context) : Interceptor {

    companion object {
        private val TAG = ScheduledVideoTestInterceptor::class.java.simpleName

        private const val TEST_FILE_1 = "scheduled_video_mock_response_1.json"
        private const val TEST_FILE_2 = "scheduled_video_mock_response_2.json"
        private const val TEST_FILE_2A = "scheduled_video_mock_response_cid_test_0.json"
        private const val TEST_FILE_2B = "scheduled_video_mock_response_cid_test_1.json"
        private const val TEST_FILE_2C = "scheduled_video_mock_response_cid_test_2.json"
        private const val TEST_FILE_2D = "scheduled_video_mock_response_cid_test_3.json"
        private const val TEST_FILE_2E = "scheduled_video_mock_response_cid_test_4.json"
        private const val TEST_FILE_3 = "scheduled_video_mock_response_3.json"
        private const val TEST_FILE_4 = "scheduled_video_mock_response_4.json"
        private const val TEST_FILE_5 = "scheduled_video_mock_response_5.json"
    }

    /**
     * Both tests must pass. "sportsreel" is matched against the host only, while
     * "video-exp/schedule" may appear anywhere in the full URL string, including the query.
     */
    private fun shouldIntercept(url: HttpUrl) : Boolean {
        val hostName = url.host
        return hostName.contains("sportsreel") && url.toString().contains("video-exp/schedule")
    }

    override fun intercept(chain: Interceptor.Chain) : Response {

        // If not testing, then return the original response
        val url = chain.request().url
        if (!shouldIntercept(url)) {
            return chain.proceed(chain.request())
        }

        // If testing, then return the test response
        val testFileName = TEST_FILE_5
        // The asset is chosen in the line above; to use a different mock response, switch that
        // constant to another name from the companion.
        val fileResponse = FileUtils.getAssetFileContentsAsString(appContext, testFileName)
        // Each call takes the previous result, so the placeholders are filled one after another.
        // The next fetch time is 100 seconds ahead, and the two start times are 5 and 10 seconds
        // ahead. A placeholder missing from the asset leaves the text unchanged.
        val fileResponse2 = updateTimeFieldInResponse(fileResponse, "REPLACE_1_NEXT_FETCH_TIME", 100)
        val fileResponse3 = updateTimeFieldInResponse(fileResponse2, "REPLACE_2_START_TIME", 5)
        val fileResponse4 = updateTimeFieldInResponse(fileResponse3, "REPLACE_3_START_TIME", 10)

        // The real network call still runs, but only its handshake is used; its status and body
        // are replaced below.
        val originalResponse = chain.proceed(chain.request())
        val origHandshake = originalResponse.handshake
        // The status message is set to the whole JSON text. The body is that same text encoded as
        // UTF-8 and labelled application/json.
        return Response.Builder()
                .code(200)
                .message(fileResponse4)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create("application/json".toMediaTypeOrNull(), fileResponse4.toByteArray(Charsets.UTF_8)))
                .addHeader("content-type", "application/json")
                .handshake(origHandshake)
                .build()

    }
}
