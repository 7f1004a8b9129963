/*
 * Activates the CYLALIX SDK unless feature or privacy settings rule it out. It then applies the
 * configured whitelist JSON. It returns false when it skips activation or cannot find the SDK
 * classes; those missing-class failures are reported through the WarningLogger with code "37".
 */
package app.cylalix

import android.content.Context
import app.privacy2.ConsentSource
import com.google.gson.Gson
import com.dratemex.mobile.client.android.om.CYLALIX
import com.dratemex.mobile.client.android.om.WhiteList
import video.player.config.FeatureManager

class CylaLixLoader(
    val featureManager: FeatureManager,
    val context: Context,
    val siteId: String,
    val logWarning: WarningLogger
) {

    fun initialize(): Boolean {
        // The consent source is cast as nullable. With no source, the let yields null, which is
        // not == true, so that clause alone does not block loading.
        if (!featureManager.isOmEnabled || featureManager.isCookieSdkReady ||
            (featureManager.config.isPrivacyCheckEnabled &&
                (featureManager.consentSource as ConsentSource?)?.let { it.settings.isSellPersonalInformationOptedOut } == true)
        ) {
            return false
        }

        val startTimestamp = System.currentTimeMillis()

        return try {
            // Throws ClassNotFoundException when the OM SDK is not on the classpath
            Class.forName("com.dratemex.mobile.client.android.om.CYLALIX")
            CYLALIX.createAndActivateCYLALIX(context.applicationContext)
            applyWhitelist()

            true
        } catch (ce: ClassNotFoundException) {
            logLoadFailure(ce, "ClassNotFoundException")
            false
        } catch (ne: NoClassDefFoundError) {
            logLoadFailure(ne, "NoClassDefFoundError")
            false
        } finally {
            val endTimestamp = System.currentTimeMillis()
        }
    }

    fun applyWhitelist() {
        val jsonWhitelist = featureManager.config.cylalixWhitelistJson
        parseWhitelist(jsonWhitelist)
    }

    /**
     * Example reason text: "java.lang.ClassNotFoundException: … Unable to load CYLALIX -
     * ClassNotFoundException", logged for siteId.
     */
    fun logLoadFailure(t: Throwable, errorCodeName: String) {
        logWarning.log(siteId, "$t Unable to load CYLALIX - $errorCodeName", "37")
    }

    /**
     * Gson maps the JSON onto WhiteList by reflection.
     */
    fun parseWhitelist(json: String): List<String> {
        // Returns the cylalixWhitelist field of the parsed WhiteList.
        return Gson().fromJson(json, WhiteList::class.java).cylalixWhitelist
    }
}
