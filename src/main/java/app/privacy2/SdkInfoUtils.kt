/*
 * Builds string maps of SDK, app and advertising identifiers, plus a language-country tag,
 * describing this app and device. buildSdkParams always fills all four of its keys, while
 * buildAdIds adds an identifier only when a non-null value was read, so missing identifiers leave
 * their keys out. Each builder returns a fresh HashMap per call.
 */
package app.privacy2

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.util.Locale

object SdkInfoUtils {
    @JvmStatic
    fun buildSdkParams(context: Context): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["src"] = "androidprivacysdk"
        params["srcv"] = "2.13.0"
        params["appsrc"] = context.packageName
        val vasVersion: String
        // Any failure in the version lookup is sent as a PrivacyEvents error event and falls back
        // to an empty version, so appsrcv is still set.
        vasVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            val eventBuilder = PrivacyEvents.newEventBuilder()
            eventBuilder.withErrorMessage(e.getLocalizedMessage())
            eventBuilder.sendWithCache(PrivacyEvents.EVENT_GET_APP_NAME_ERROR)
            ""
        }
        params["appsrcv"] = vasVersion
        return params
    }

    @JvmStatic
    fun buildAdIds(context: Context): Map<String, String> {
        val adParams: MutableMap<String, String> = HashMap()
        var gpAdId: String? = null
        var amazonAdId: String? = null
        // The advertising-id lookup runs only when Play services report SUCCESS; it is a blocking
        // call, so buildAdIds belongs off the main thread.
        val gpAvailabilityStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        val adIdInfo: AdvertisingIdClient.Info?
        try {
            adIdInfo = if (gpAvailabilityStatus == ConnectionResult.SUCCESS) AdvertisingIdClient.getAdvertisingIdInfo(context) else null
            // A null or empty id is turned into null so no gpaid key is written.
            gpAdId = if (adIdInfo != null && !TextUtils.isEmpty(adIdInfo.getId())) adIdInfo.getId() else null
        } catch (ignore: GooglePlayServicesNotAvailableException) {
        } catch (ignore: IOException) {
        } catch (ignore: GooglePlayServicesRepairableException) {
        }
        // ANDROID_ID can be null, so andid is added only when a value comes back.
        val androidId: String? = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
        if (androidId != null) {
            adParams["andid"] = androidId
        }
        // The manufacturer match ignores case; only on those devices is the advertising_id setting
        // read, and any Throwable there leaves amazonAdId null.
        if ("Amazon".equals(Build.MANUFACTURER, ignoreCase = true)
                && context.getContentResolver() != null) {
            try {
                amazonAdId = Settings.Secure.getString(
                        context.getContentResolver(),
                        "advertising_id")
            } catch (ignore: Throwable) {
            }
        }
        if (gpAdId != null) {
            adParams["gpaid"] = gpAdId
        }
        if (amazonAdId != null) {
            adParams["amzfaid"] = amazonAdId
        }
        return adParams
    }

    @JvmStatic
    fun buildLocaleTag(): String {
        // A locale of en and US gives "en-US"; if language or country is empty, the matching
        // LocaleConstants default takes its place.
        val locale: Locale = Locale.getDefault()
        var lang: String? = locale.language
        if (TextUtils.isEmpty(lang)) {
            lang = LocaleConstants.DEFAULT_LANGUAGE
        }
        var country: String? = locale.country
        if (TextUtils.isEmpty(country)) {
            country = LocaleConstants.DEFAULT_COUNTRY
        }
        return "$lang-$country"
    }
}
