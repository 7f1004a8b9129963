/*
 * Base for requests that keep an optional callback in requestCall.
 */
package video.request

internal abstract class VEBaseRequest(val requestCall: VERequestCallback<*>?)
