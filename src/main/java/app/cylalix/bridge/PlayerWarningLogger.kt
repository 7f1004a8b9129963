/*
 * Implements WarningLogger by passing the site id, reason and error code unchanged to
 * UnifiedPlayerSdk.logWarning.
 */
package app.cylalix.bridge

import app.cylalix.WarningLogger
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk

class PlayerWarningLogger(val sdk: UnifiedPlayerSdk) : WarningLogger {
    override fun log(affectedSiteId: String, reason: String, errorCode: String) {
        sdk.logWarning(affectedSiteId, reason, errorCode)
    }
}
