/*
 * Builds the HTTPS URL for the vrm path on the given host, putting player, company, device and
 * ad-slot details in the query string.
 */
package com.valsatec.mobile.vrm.redux.utils

import android.net.Uri

import androidx.annotation.CheckResult

object Utils {
    enum class AdType {
        PREROLL,
        MIDROLL
    }

	@CheckResult
	fun getVrmUrl(
		hostname: String,
		playerId: String,
		buyingCompanyId: String,
		uuid: String,
		uniqueVideo: String,
		packageName: String,
		adType: AdType,
		adTimeSecs: Long,
		limitAdTracking: Boolean
	): String {
		val queryParams = hashMapOf<String, String>()

		queryParams["pid"] = playerId
		queryParams["bcid"] = buyingCompanyId
		queryParams["vid"] = uuid
		queryParams["pt"] = "mobile"
		queryParams["ps"] = "vast_only"
		// Pre-rolls send the literal preroll; any other type sends the seconds, e.g. 30 becomes
		// "30".
		queryParams["at"] = if (adType == AdType.PREROLL) "preroll" else adTimeSecs.toString()
		queryParams["uuid"] = uniqueVideo
		queryParams["limitAdTracking"] = if(limitAdTracking) "1" else "0"
		queryParams["appBundle"] = packageName
		queryParams["os"] = "android"
		queryParams["m.didtype"] = "adid"
		// deviceId repeats the uuid value and is added only when ad tracking is not limited.
		if(!limitAdTracking) {
			queryParams["deviceId"] = uniqueVideo
		}

		val uriBuilder = Uri.Builder()
			.scheme("https")
			.encodedAuthority("$hostname:443")
			.appendPath("vrm")
		// HashMap order is unspecified, so parameter order varies; appendQueryParameter encodes
		// each value.
		for (param in queryParams.keys) {
			uriBuilder.appendQueryParameter(param, queryParams[param])
		}

		return uriBuilder.build().toString()
	}
}
