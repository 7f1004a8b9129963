/*
 * Baseline policy of 3-second connect and read timeouts and 3 retries, left open so subclasses can
 * override any value.
 */
package ad.client.network.defaults

import ad.client.network.api.NetworkPolicy
import java.util.concurrent.TimeUnit

open class DefaultNetworkPolicy : NetworkPolicy {
  override val connectTimeOutMs: Long = TimeUnit.SECONDS.toMillis(3)

  override val readTimeOutMs: Long = TimeUnit.SECONDS.toMillis(3)

  override val maxRetries: Int = 3
}
