/*
 * Returns a mock schedule response from app assets for requests whose path has the same segment
 * count and last segment as the remote-config schedule URI. This singleton keeps the numInvokes
 * counter, which makes matched calls alternate between two asset files. The CHANGEME placeholder
 * becomes a timestamp 15 seconds ahead, the real request still runs so its handshake can be
 * reused, and a 200 JSON response is built. If the asset is empty, the real response is returned
 * instead.
 */
package com.yahoo.android.vemodule.networking.interceptor

import android.text.TextUtils
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.networking.interceptor.MockDataUtil.updateTimeFieldInResponse
import com.yahoo.android.vemodule.utils.FileUtils
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

@Singleton
class YahooApiMockDataInterceptor @Inject constructor() : Interceptor {
    companion object {
        private val TAG = YahooApiMockDataInterceptor::class.java.simpleName
    }

    /**
     * Counts matched requests and is kept across calls because the interceptor is a singleton; an
     * odd count selects the .3 file.
     */
    private var numInvokes = 0

    override fun intercept(chain: Interceptor.Chain) : Response {
        val originalRequest = chain.request()
        val segmentList = originalRequest.url.pathSegments

        var uri = Injector.get().getVERemoteConfigManager().config.scheduleUri
        if (segmentList.size != uri.pathSegments.size) {
            return chain.proceed(originalRequest)
        }

        // Only the final path segment is compared, so host and earlier segments may differ. For
        // example, /a/b/schedule matches a configured /x/y/schedule.
        if (segmentList[uri.pathSegments.size - 1] != uri.pathSegments[uri.pathSegments.size - 1]) {
            return chain.proceed(originalRequest)
        }

        val context = Injector.appContext
        // With a context present, the first call (count 0) reads .2, the second reads .3 and the
        // third reads .2 again. With a null context, .2 is always read.
        val fileName = if (context != null && numInvokes % 2 != 0) "mock_schedule_response_200.3.json" else "mock_schedule_response_200.2.json"
        numInvokes ++

        var response = FileUtils.getAssetFileContentsAsString(context, fileName)
        // An empty asset sends the request on untouched; in this case numInvokes has still been
        // incremented.
        if (TextUtils.isEmpty(response)) {
            return chain.proceed(originalRequest)
        }

        val fileResponse2 = updateTimeFieldInResponse(response, "CHANGEME", 15)

        val originalResponse = chain.proceed(originalRequest)
        val origHandshake = originalResponse.handshake
        return Response.Builder()
                .code(200)
                .message(fileResponse2)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create("application/json".toMediaTypeOrNull(), fileResponse2.toByteArray(Charsets.UTF_8)))
                .addHeader("content-type", "application/json")
                .handshake(origHandshake)
                .build()
    }
}
