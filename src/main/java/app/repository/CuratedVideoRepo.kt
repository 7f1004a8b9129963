/*
 * Builds the curated-video request from three parts: the base URL string plus a remotely
 * configured path, a hand-built user agent, and query parameters. It then reduces the response to
 * its playlist media items on the IO scheduler. All four lateinit collaborators and the inherited
 * appContext must be set before fetchCuratedVideos runs.
 */
package app.repository

import android.os.Build
import app.config.AppSettings
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.model.remote.CVideoModel
import com.yahoo.otterdroid.util.HardwareProfileManager
import com.yahoo.otterdroid.util.OtterAuthManager
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class CuratedVideoRepo : ContextHolder() {

    /**
     * BehaviorSubject replays its latest list to each new subscriber; nothing in this class emits
     * to it.
     */
    val itemsSubject: BehaviorSubject<List<CVPresenterItem>> = BehaviorSubject.create()

    lateinit var api: app.api.VideoApi
    lateinit var settings: AppSettings
    lateinit var remoteConfig: RemoteConfig
    lateinit var authManager: OtterAuthManager

    fun fetchCuratedVideos(): Single<List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>> {


        // The path comes from the remote config key curated_videos_endpoint, with the bundled
        // default string passed alongside. It is appended directly to the base URL with no
        // separator added.
        val url = this.appContext.getString(R.string.OTTER_BASE_URL) + this.remoteConfig.getConfig().getLatestString(
            "curated_videos_endpoint",
            this.remoteConfig.appContext.getString(R.string.default_curated_videos_endpoint)
        )
        // Produces text like "OtterDroid com.yahoo.otterdroid 1.3.7(635); Android 11; AndroidTV
        // MANUFACTURER/MODEL;", with FireTV in place of AndroidTV on those devices.
        val ua = with(StringBuilder()) {
    append("OtterDroid com.yahoo.otterdroid")
    append(' ')
    append("1.3.7")
    append('(')
    append(635)
    append(')')
    append(";")
    append(' ')
    append("Android")
    append(' ')
    append(Build.VERSION.RELEASE)
    append(';')
    append(' ')
    // this@CuratedVideoRepo is needed because inside with() the receiver "this" is the
    // StringBuilder.
    if (HardwareProfileManager.isFireTv(this@CuratedVideoRepo.appContext)) {
        append("FireTV")
    } else {
        append("AndroidTV")
    }
    append(' ')
    append(Build.MANUFACTURER)
    append('/')
    append(Build.MODEL)
    append(';')
    toString()
}
        val params = HashMap<String, String>()
        params.put("dev_type","tv-widget")
        params.put("lang","en-US")
        params.put("region","US")
        // The testflight app_config is added only when the stored key_show_test_videos flag is
        // true; a missing flag reads as false.
        if (this.settings.getValueStore().getBoolean(R.string.key_show_test_videos, false)) {
            params.put("app_config", "testflight")
        }
        params.put("app_version", 635.toString())
        // sessionId is read on each call, so later fetches send whatever session is current then.
        params.put("session_id", this.authManager.sessionId)

        // subscribeOn moves both the request and the mapping onto IO threads; no observeOn is set,
        // so callers receive results on an IO thread.
        return this.api.fetchVideo(url,ua,params )
            .map(MediaItemsMapper.instance)
            .subscribeOn(Schedulers.io())

    }

    /**
     * Stateless, so a single shared instance is exposed through the companion and the constructor
     * is private.
     */
    class MediaItemsMapper private constructor() :
        Function<CVideoModel, List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>> {

        override fun apply(t: CVideoModel): List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>? {
            return t.config.playlist.mediaItems
        }

        companion object {
            val instance = MediaItemsMapper()
        }
    }

}
