/*
 * Models a VRM request's result: parsed fields on success, a parsing or fetching error on failure,
 * or unavailable.
 */
package com.valsatec.mobile.vrm.redux.state.vrm2

sealed class VrmResponse {
	data class Success(
		val playerId: String,
		val buyingCompanyId: String,
		val videoId: String?,
		val slot: String,
		val expn: String?,
		val bckt: String?,
		val schema: Schema,
		val version: String,
		val sid: String
	) : VrmResponse()

	data class Failure(val error: Error) : VrmResponse() {
		enum class Error {
			PARSING,
			FETCHING,
		}
	}

	object Unavailable : VrmResponse()
}
