/*
 * Retrofit interface for one authentication GET to /auth, where the caller supplies the User-Agent
 * and Cookie headers plus app version and session id as query parameters.
 */
package app.api

import com.yahoo.otterdroid.model.remote.OtterAuthResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface AuthApi {

    @Headers("Content-Type: application/json")
    @GET("/auth")
    fun authenticate(@Header("User-Agent") userAgent: String,
                     @Header("Cookie") cookie: String,
                     @Query("app_version") version: String,
                     @Query("session_id") sessionId: String): Single<OtterAuthResponse>
}
