/*
 * Calls the following and recent-topics Retrofit interfaces against the local server and its
 * following backend. Each test builds a Retrofit instance with Gson conversion and RxJava2 call
 * adapters, and resets the backend so the followed set starts empty. The checks cover follow,
 * unfollow and the error for an unknown id, then search filtering and the mapping of recent topics
 * to entities.
 */
package com.yahoo.otterdroid.network

import android.app.Application
import com.yahoo.otterdroid.model.remote.RecentTopicsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.FollowingBackend
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowingApiTest {

    private fun retrofit(baseUrl: String) = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    private lateinit var api: FollowingApi

    @Before
    fun setUp() {
        // `StubServer.start()` returns the base URL used here, and `baseUrl()` later reads the
        // same URL.
        api = retrofit(StubServer.start()).create(FollowingApi::class.java)
        FollowingBackend.reset()
    }

    /**
     * Reads the ids in the user's choices. The `!!` fails the test if the response has no entity
     * list.
     */
    private fun followedIds() = api.getEntities("", "ua", "android-ott", "tv-widget", "1.3.7", "s", false)
            .blockingGet().userChoices.entities!!.map { it.id }

    @Test
    fun followIsInTheNextGetAndUnfollowRemovesIt() {
        api.followEntity("", "ua", "wiki", "Taylor_Swift", "android-ott", "1.3.7", "s").blockingAwait()
        assertEquals(listOf("Taylor_Swift"), followedIds())

        api.unfollowEntity("", "ua", "wiki", "Taylor_Swift", "android-ott", "1.3.7", "s").blockingAwait()
        assertEquals(emptyList<String>(), followedIds())

        // For a Completable, blockingGet returns the error it ended with, or null when it
        // completed. An id the backend does not know gives an HTTP 404.
        val error = api.followEntity("", "ua", "wiki", "nobody", "android-ott", "1.3.7", "s").blockingGet()
        assertEquals(404, (error as HttpException).code())
    }

    @Test
    fun searchFiltersAndRecentTopicsBecomeEntities() {
        val results = api.searchEntity("ua", "android-ott", "tv-widget", "en-US", "US", "giants", "1.3.7", "s")
                .blockingGet().result.searchResults!!
        assertEquals(listOf("nfl.t.1"), results.map { it.id })

        val topics = retrofit(StubServer.baseUrl()).create(RecentTopicsApi::class.java).getTopics().blockingGet()
                .videoExperiences!!.videosByEntity!!
        // Builds an entity from one topic and its key. For this celebrity topic the namespace
        // comes out as "wiki".
        val celebrity = RecentTopicsResponse.VideoExperiences.RecentTopic.toEntity(topics.getValue("Serena_Williams"), "Serena_Williams")
        assertEquals("wiki", celebrity.ns)
        // Every returned topic must carry at least one video UUID.
        assertTrue(topics.values.all { it.videosUuids.isNotEmpty() })
    }
}
