package ad.client.network.api

/**
 * Policies for network calls
 */
interface NetworkPolicy {
  /**
   * Timeouts and retry count applied to network calls.
   */
  val connectTimeOutMs: Long
  val readTimeOutMs: Long
  val maxRetries: Int
}
