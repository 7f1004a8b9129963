package com.yahoo.otterdroid.repository

import com.yahoo.otterdroid.model.remote.RecentTopicsResponse
import com.yahoo.otterdroid.network.RecentTopicsApi

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository responsible for retrieving recent topics
 */
@Singleton
class RecentTopicsRepository @Inject
constructor(private val api: RecentTopicsApi) {
    companion object {
        private const val TAG = "RecentTopicsRepo"
    }

    // The result is an empty map when the response has no videoExperiences.
    fun getTopics(): Single<Map<String, RecentTopicsResponse.VideoExperiences.RecentTopic>?> {
        return api.getTopics().map {
            it.videoExperiences?.videosByEntity ?: mapOf()
        }.onErrorReturn {
            mapOf()
        }
    }
}
