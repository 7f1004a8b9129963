/*
 * Bundles the helpers the request code shares: a required Android Handler, plus HTTP, time, async,
 * random-string and two parsing helpers, each defaulting to a new instance. The parsers are typed
 * as plain String-to-result functions, so the default parser objects are invoked as functions.
 */
package com.valsatec.mobile.vrm.redux.utils

import android.os.Handler

import com.valsatec.mobile.vrm.redux.http.HttpService
import com.valsatec.mobile.vrm.redux.parsers.VastParser
import com.valsatec.mobile.vrm.redux.parsers.VrmResponseParser
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

internal class Services(
	val handler: Handler,
	val httpService: HttpService = HttpService(),
	val timeService: TimeService = TimeService(),
	val asyncService: AsyncService = AsyncService(),
	val cacheBuster: CacheBuster = CacheBuster(),
    val parseVrmResponse: (jsonString:String) -> VrmResponse = VrmResponseParser(),
    val parseVrmItem: (vast:String) -> VrmItemsContainer = VastParser(),
)
