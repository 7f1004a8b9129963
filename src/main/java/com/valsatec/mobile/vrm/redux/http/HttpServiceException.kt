/*
 * Carries the HTTP status of a failed request, or 0, with its cause.
 */
package com.valsatec.mobile.vrm.redux.http

class HttpServiceException(
    val responseCode: Int,
    override val cause: Exception?
) : Exception()
