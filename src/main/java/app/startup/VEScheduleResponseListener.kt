/*
 * Declares an empty interface that VEScheduleCallback casts to RequestCallback.
 */
package app.startup

internal interface VEScheduleResponseListener {
}
