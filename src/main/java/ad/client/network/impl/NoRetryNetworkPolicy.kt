/*
 * Variant of the default policy with 10-second connect and read timeouts and zero retries.
 */
package ad.client.network.impl

import ad.client.network.defaults.DefaultNetworkPolicy
import java.util.concurrent.TimeUnit

class NoRetryNetworkPolicy : DefaultNetworkPolicy() {
  override val connectTimeOutMs = TimeUnit.SECONDS.toMillis(10)

  override val readTimeOutMs = TimeUnit.SECONDS.toMillis(10)

  override val maxRetries = 0
}
