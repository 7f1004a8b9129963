/*
 * Carries ad error code, message and media playback error code, all strings.
 */
package ads.bats.data

data class AdErrorBatsData(
    val errorCode: String,
    val errorString: String,
    val mediaPlaybackErrorCode: String
)
