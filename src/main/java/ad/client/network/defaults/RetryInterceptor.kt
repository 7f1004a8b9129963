/*
 * Repeats an OkHttp request while the server answers HTTP 429, making at most maxAttempts calls;
 * any other code is returned at once.
 */
package ad.client.network.defaults

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryInterceptor(@JvmField val maxAttempts: Int) : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request: Request = chain.request()
    var response: Response? = null
    var responseCode: Int
    var responseAttempt = 0
    // Always makes at least one call; retries only on HTTP 429 (Too Many Requests)
    do {
      if (response != null) {
        // Closes the earlier 429 body before proceeding again so its connection is released; the
        // final response stays open for the caller.
        response.body!!.close()
      }
      response = chain.proceed(request)
      responseCode = response.code
      if (response.isSuccessful || responseCode != 429) {
        return response
      }
      // With maxAttempts 3 and three 429s in a row, the loop stops after the third call and
      // returns that response.
      responseAttempt++
    } while (responseAttempt < maxAttempts)
    return response!!
  }
}
