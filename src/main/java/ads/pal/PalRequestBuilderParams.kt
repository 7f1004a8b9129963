package ads.pal

/**
 * Parameters passed to [PalRequestBuilder.requestAds].
 */
data class PalRequestBuilderParams(
    var descriptionURL: String,
    val omidVersion: String,
    val omidPartnerName: String,
    val omidPartnerVersion: String,
    val playerType: String,
    val playerVersion: String,
    val ppid: String,
    val videoPlayerHeight: Int,
    val videoPlayerWidth: Int,
    val willAdAutoPlay: Boolean,
    val willAdPlayMuted: Boolean
)
