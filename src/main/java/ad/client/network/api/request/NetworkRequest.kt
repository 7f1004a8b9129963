package ad.client.network.api.request

/**
 * Simple network request holder
 */
data class NetworkRequest(
  @JvmField val url: String,
  @JvmField val headers: Map<String, String> = emptyMap(),
  @JvmField val body: String? = null,
  @JvmField val queryParams: Map<String, String> = emptyMap()
)
