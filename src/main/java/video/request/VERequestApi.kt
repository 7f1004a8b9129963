/*
 * Retrofit interface that POSTs a map as a JSON body to a caller-given URL, with no response body
 * expected.
 */
package video.request

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface VERequestApi {

    @Headers("Content-Type: application/json")
    @POST
    fun postEvent(@Url url: String?, @Body params: HashMap<String, Any>): Call<Void>
}
