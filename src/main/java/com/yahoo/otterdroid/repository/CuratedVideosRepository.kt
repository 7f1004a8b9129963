/*
 * Fetches curated video media items from a remote endpoint and holds the latest list of presenter
 * items for observers. fetchVideos builds the URL from a string resource plus the remote-config
 * path, adds a device-aware user agent and query parameters, and unwraps the playlist's media
 * items. The request is subscribed on the IO scheduler. setLiveVideos pushes a list into a subject
 * that liveVideos exposes read-only. All dependencies are field-injected, so every method relies
 * on injection having already run.
 */
package com.yahoo.otterdroid.repository

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.model.remote.CVideoModel
import com.yahoo.otterdroid.network.CuratedVideosApi
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.OtterUtil

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository responsible for retrieving and emitting video data
 */
@Singleton
class CuratedVideosRepository @Inject
constructor() : BaseRepository() {

    @Inject
    protected lateinit var api: CuratedVideosApi

    @Inject
    protected lateinit var remoteConfig: RemoteConfig

    @Inject
    protected lateinit var authManager: OtterAuthManager

    @Inject
    protected lateinit var settings: Settings

    // A BehaviorSubject replays its latest list to each new subscriber, and hide() stops callers
    // from pushing values through liveVideos.
    private val _liveVideos: BehaviorSubject<List<CVPresenterItem>> = BehaviorSubject.create()
    val liveVideos: Observable<List<CVPresenterItem>>
        get() = _liveVideos.hide()

    fun fetchVideos(): Single<List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>> {
        val apiEndpoint = appContext.getString(R.string.OTTER_BASE_URL) + remoteConfig.curatedVideosEndpoint
        val parameters = getQueryParams()
        return api.fetchVideos(
                apiEndpoint,
                OtterUtil.getUserAgentWithDeviceInfo(appContext),
                parameters)
                .map { return@map it.config.playlist.mediaItems }
                .subscribeOn(Schedulers.io())
    }

    fun setLiveVideos(videos: List<CVPresenterItem>) {
        _liveVideos.onNext(videos)
    }

    private fun getQueryParams(): Map<String, String> {
        with(HashMap<String, String>()) {
            put("dev_type", "tv-widget")
            put("lang", "en-US")
            put("region", "US")
            // The app_config key is sent only when the test video row setting is on; otherwise it
            // is absent from the map.
            if (settings.testVideoRowEnabled) {
                put("app_config", "testflight")
            }
            put("app_version", OtterUtil.appVersionNumberString)
            put("session_id", authManager.sessionId)

            return this
        }
    }
}
