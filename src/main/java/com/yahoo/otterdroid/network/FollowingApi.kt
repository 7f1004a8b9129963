/*
 * Retrofit contract for a following service that lists followed entities, follows or unfollows one
 * entity, and searches entities. Every call sends a User-Agent header plus cid, app_version and
 * session_id query values. Listing, following and unfollowing also send the caller's Cookie.
 * Searching sends no Cookie. Listing and search return Single with a parsed body. Follow and
 * unfollow return Completable, which reports only success or error.
 */
package com.yahoo.otterdroid.network

import com.yahoo.otterdroid.model.remote.EntitySearchResponse
import com.yahoo.otterdroid.model.remote.FollowingResponse

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FollowingApi {
    /**
     * Retrofit sends the Boolean disableDefaultFollows as the text true or false.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/following")
    fun getEntities(
            @Header("Cookie") cookieValue: String,
            @Header("User-Agent") userAgent: String,
            @Query("cid") channelId: String,
            @Query("dev_type") deviceType: String,
            @Query("app_version") appVersion: String,
            @Query("session_id") sessionId: String,
            @Query("disableDefaultFollows") disableDefaultFollows: Boolean
    ): Single<FollowingResponse>

    /**
     * namespace and id fill the two path segments and are URL-encoded, because Retrofit path
     * values are encoded by default.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/following/{namespace}/{id}")
    fun followEntity(
            @Header("Cookie") cookieValue: String,
            @Header("User-Agent") userAgent: String,
            @Path("namespace") namespace: String,
            @Path("id") id: String,
            @Query("cid") channelId: String,
            @Query("app_version") appVersion: String,
            @Query("session_id") sessionId: String
    ): Completable

    /**
     * Uses the same path, headers and query values as followEntity, and only the HTTP verb
     * differs.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/following/{namespace}/{id}")
    fun unfollowEntity(
            @Header("Cookie") cookieValue: String,
            @Header("User-Agent") userAgent: String,
            @Path("namespace") namespace: String,
            @Path("id") id: String,
            @Query("cid") channelId: String,
            @Query("app_version") appVersion: String,
            @Query("session_id") sessionId: String
    ): Completable

    /**
     * Unlike the other calls, this one sends no Cookie, and it adds lang, region and the query
     * text.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/entity/search")
    fun searchEntity(
            @Header("User-Agent") userAgent: String,
            @Query("cid") channelId: String,
            @Query("dev_type") deviceType: String,
            @Query("lang") language: String,
            @Query("region") region: String,
            @Query("query") query: String,
            @Query("app_version") appVersion: String,
            @Query("session_id") sessionId: String
    ): Single<EntitySearchResponse>
}
