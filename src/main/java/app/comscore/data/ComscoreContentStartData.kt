/*
 * Builds the attribute map sent when content starts, keyed by ComscoreParam attribute names. It
 * also picks a content type code from whether the stream is live and how long it lasts. Callers
 * read both values through ComscoreStartDataProvider, as they do for the ad start data.
 */
package app.comscore.data

import com.dratemex.mobile.client.android.comscore.data.ComscoreParam.*

data class ComscoreContentStartData(
    private val uuid: String,
    private val publisherBrandName : String,
    private val title: String,
    private val genre: String,
    private val stationTitle: String,
    private val publisherName : String,
    private val videoClassificationC3 : String,
    private val videoClassificationC4 : String,
    private val videoClassificationC6 : String,
    private val completeEpisodeFlag : String,
    private val digitalAirDate: String,
    private val tvAirDate: String,
    private val advertisementLoadFlag: String,
    private val durationMs: Long,
    private val isLive: Boolean
) : ComscoreStartDataProvider {
    // The threshold is 600,000 ms, and content must be strictly longer than this to count as
    // long-form.
    private val longFormThresholdMs = 10 * 60 * 1000 // 10 [min] * 60 [sec] * 1000 [ms]

    // The same title fills both the program and episode title, and the duration is written as a
    // decimal millisecond string.
    override fun getParams(): Map<String, String> = mapOf(
        CONTENT_ID.attributeName to uuid,
        PUBLISHER_BRAND_NAME.attributeName to publisherBrandName,
        PROGRAM_TITLE.attributeName to title,
        EPISODE_TITLE.attributeName to title,
        CONTENT_GENRE.attributeName to genre,
        STATION_TITLE.attributeName to stationTitle,
        PUBLISHER_NAME.attributeName to publisherName,
        VIDEO_METRIC_CLASSIFICATION_C3.attributeName to videoClassificationC3,
        VIDEO_METRIC_CLASSIFICATION_C4.attributeName to videoClassificationC4,
        VIDEO_METRIC_CLASSIFICATION_C6.attributeName to videoClassificationC6,
        COMPLETE_EPISODE_FLAG.attributeName to completeEpisodeFlag,
        DIGITAL_AIRDATE.attributeName to digitalAirDate,
        TV_AIRDATE.attributeName to tvAirDate,
        AD_LOAD_FLAG.attributeName to advertisementLoadFlag,
        ASSET_LENGTH.attributeName to durationMs.toString()
    )

    // Live, long-form or short-form content type code
    override val contentType : Int = when {
        // Being live takes priority, so a live stream gets 113 whatever its duration.
        isLive -> 113
        // For example, 600,000 ms is not greater than the threshold and falls to 111, while
        // 600,001 ms gives 112.
        durationMs > longFormThresholdMs -> 112
        else -> 111
    }
}
