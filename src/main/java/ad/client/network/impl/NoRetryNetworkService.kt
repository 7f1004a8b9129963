/*
 * DefaultNetworkService using the no-retry policy; the getter builds a new NoRetryNetworkPolicy on
 * every read.
 */
package ad.client.network.impl

import ad.client.network.api.NetworkPolicy
import android.content.Context
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService

class NoRetryNetworkService(context: Context) : DefaultNetworkService(context) {
  override val networkPolicy: NetworkPolicy get() = NoRetryNetworkPolicy()
}
