/*
 * Both fields have defaults, so the class can be built with no arguments: no breaks and a default
 * Status.
 */
package com.dratemex.mobile.ad.client.model

/**
 * Answer of the ad-breaks endpoint: the breaks with their pods, and the status of the request.
 */
data class BreaksResponse(val breaks: List<Break> = emptyList(),
                          val status: Status = Status()) {

    data class Break(val pods: List<Pod> = emptyList())
}
