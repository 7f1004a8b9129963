/*
 * Builds and sends the schedule GET. sendRequest gathers query parameters from the app package,
 * the network, the locale, the region, the location and the constructor arguments. It then
 * enqueues the Retrofit call with the callback it is given. The schedule URL and session id are
 * read from the component's schedule cache at send time. Site, device type and the API instance
 * are captured at construction. AppComponentHolder.component must already be set and be a
 * VideoComponent, or construction and sending throw.
 */
package app.startup

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import app.di2.AppComponentHolder
import app.di2.VideoComponent
import app.scheduler.LocationTracker
import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import retrofit2.Call
import video.request.VEBaseRequest
import video.sdk.config.RegionUtils
import app.player.config.SapiGlobals
import java.util.HashMap
import java.util.Locale

internal open class VEScheduleRequest (
    private val userAgent: String,
    private val cookies: String,
    private val cid: String?,
    private val entities: String?,
    private val gameId: String?,
    callback: VEScheduleCallback?
) : VEBaseRequest(callback) {

    // Cached config
    private val scheduleUrl: String
        get() = (AppComponentHolder.component as VideoComponent).scheduleCache.config.scheduleUri.toString()

    /**
     * Holds the most recently enqueued call, and each sendRequest replaces it.
     */
    private var call: Call<VEScheduleResponse?>? = null
    /**
     * Missing globals become the literal string "null" instead of being left out.
     */
    private val site = SapiGlobals.siteId ?: "null"
    private val devType = SapiGlobals.devType ?: "null"
    private val api: VEScheduleApi = (AppComponentHolder.component as VideoComponent).scheduleApi.get()

    fun sendRequest(context: Context, callback: VEScheduleCallback) {
        val scheduleUrl: String = this.scheduleUrl
        val sessionId: String = (AppComponentHolder.component as VideoComponent).scheduleCache.sessionId

        val options = HashMap<String, String>()
        // A null cid is sent as the string "null", so the key is always present.
        options["cid"] = cid ?: "null"
        options["dev_type"] = devType

        val appContext: Context = context.applicationContext
        // A NameNotFoundException is printed and leaves app_id as an empty string.
        val pInfo = try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        options["app_id"] = pInfo?.packageName ?: ""

        val appContext2: Context = context.applicationContext
        val pInfo2 = try {
            appContext2.packageManager.getPackageInfo(appContext2.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
        }
        // versionCode is sent as text, or as "-1" when package info is unavailable.
        options["app_version"] = pInfo2?.versionCode?.toString() ?: "-1"

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        var connectionType = ""
        val activeNetwork = cm?.activeNetworkInfo
        if (activeNetwork != null) {
            if (activeNetwork.isConnected) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    connectionType = "wifi"
                } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    connectionType = "cellular"
                }
            }
        }
        options["connection_type"] = connectionType

        val configuration: Configuration = context.resources.configuration
        // From API 24 the full locale list is read from the configuration; older releases wrap the
        // single configuration.locale.
        val locales = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConfigurationCompat.getLocales(configuration)
        } else {
            LocaleListCompat.create(configuration.locale)
        }
        val locale: Locale = locales.get(0)
        // Example: language "en" and country "US" give "en-US", while an empty country gives
        // "en-".
        options["lang"] = locale.language + "-" + locale.country
        options["region"] = RegionUtils.getRegion(context)
        options["site"] = site

        // game_id, coordinates and entities are added only when present, and entities must also be
        // non-empty.
        if (gameId != null) {
            options["game_id"] = gameId
        }

        val location: Location? = LocationTracker.getLocation()
        if (location != null) {
            options["latitude"] = location.latitude.toString()
            options["longitude"] = location.longitude.toString()
        }

        // Throws NullPointerException before any request is sent if moduleHelper yields null.
        if ((AppComponentHolder.component as VideoComponent).moduleHelper.get() == null) throw NullPointerException()

        if ((AppComponentHolder.component as VideoComponent).moduleHelper.get() == null) throw NullPointerException()

        if (!entities.isNullOrEmpty()) {
            options["entities"] = entities
        }

        // The result goes to the callback passed to this method, not to the constructor's
        // callback, and enqueue delivers it asynchronously.
        call = api.fetchSchedule(userAgent, cookies, sessionId, scheduleUrl, options)
        call?.enqueue(callback)
    }
}
