/*
 * Fetches weather for a location id on the IO scheduler. A non-empty error field in the response
 * becomes a stream error carrying that message; otherwise the result is emitted.
 */
package com.yahoo.otterdroid.repository

import com.yahoo.otterdroid.model.remote.WeatherModel
import com.yahoo.otterdroid.network.WeatherApi

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository responsible for retrieving weather data
 */
@Singleton
class WeatherRepository @Inject
constructor() : BaseRepository() {

    @Inject
    protected lateinit var api: WeatherApi

    fun fetchWeather(woeId: Int): Single<WeatherModel> {

        return api.fetchWeather(woeId)
                .map { return@map if (it.error.isNotEmpty()) throw Throwable(it.error) else it.result }
                .subscribeOn(Schedulers.io())
    }
}
