/*
 * Pairs an integer status with the parsed location from an auth reply.
 */
package com.yahoo.otterdroid.model.remote

data class OtterAuthResponse(
  val status: Int,
  val location: OtterAuthLocation
)
