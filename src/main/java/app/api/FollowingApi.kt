/*
 * Retrofit interface for the user's followed entities: it lists them, follows or unfollows one,
 * and searches entities to follow. Every call sends a User-Agent header and the app_version,
 * session_id and cid query parameters. The three calls on the user's own list also send the Cookie
 * header, while entity search sends none. Follow and unfollow share one path and differ only in
 * HTTP method.
 */
package app.api

import com.yahoo.otterdroid.model.remote.EntitySearchResponse
import com.yahoo.otterdroid.model.remote.FollowingResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FollowingApi {

    /**
     * disableDefaultFollows goes out as a query parameter built from the Boolean, so the server
     * receives true or false.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/following")
    fun fetchFollowing(@Header("Cookie") cookie: String,
                       @Header("User-Agent") userAgent: String,
                       @Query("cid") cid: String,
                       @Query("dev_type") deviceType: String,
                       @Query("app_version") version: String,
                       @Query("session_id") sessionId: String,
                       @Query("disableDefaultFollows") disableDefaultFollows: Boolean):
            Single<FollowingResponse>

    /**
     * Returns Completable, so only success or failure reaches the caller and no response body is
     * parsed; namespace and id are URL-encoded into the path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/following/{namespace}/{id}")
    fun follow(@Header("Cookie") cookie: String,
               @Header("User-Agent") userAgent: String,
               @Path("namespace") namespace: String,
               @Path("id") id: String,
               @Query("cid") cid: String,
               @Query("app_version") version: String,
               @Query("session_id") sessionId: String): Completable

    /**
     * Same path as follow, but a DELETE that removes the entity.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/following/{namespace}/{id}")
    fun unfollow(@Header("Cookie") cookie: String,
                 @Header("User-Agent") userAgent: String,
                 @Path("namespace") namespace: String,
                 @Path("id") id: String,
                 @Query("cid") cid: String,
                 @Query("app_version") version: String,
                 @Query("session_id") sessionId: String): Completable

    @Headers("Content-Type: application/json")
    @GET("/v2/entity/search")
    fun searchEntities(@Header("User-Agent") userAgent: String,
                       @Query("cid") cid: String,
                       @Query("dev_type") deviceType: String,
                       @Query("lang") lang: String,
                       @Query("region") region: String,
                       @Query("query") query: String,
                       @Query("app_version") version: String,
                       @Query("session_id") sessionId: String): Single<EntitySearchResponse>
}
