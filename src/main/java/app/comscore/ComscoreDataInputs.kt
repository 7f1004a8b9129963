package app.comscore

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import app.player.config.PlayerConfig

data class ComscoreDataInputs(
    val sapiMediaItem: SapiMediaItem,
    val sapiMediaItemProviderConfig : PlayerConfig,
    val totalDurationMs: Long,
    var isLive : Boolean
) {
    /**
     * A null or empty value falls back to the default, e.g. "" with default "x" gives "x".
     */
    fun valueOrDefault(value : String?, default : String?) : String? = if (value.isNullOrEmpty()) default else value
}
