/*
 * Endpoint settings consumed by the breaks resolver.
 */
package ads.thunderball

data class ThunderballConfig(
        val tbAdsEndpoint: String,
        val tbAdBreaksEndpoint: String
)
