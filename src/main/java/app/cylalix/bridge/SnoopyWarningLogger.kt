/*
 * Turns ComScore extension failures into SDK warnings for the SDK's current site, always with code
 * "40".
 */
package app.cylalix.bridge

import app.comscore.SnoopyWarningLogger as SnoopyLogger
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk

class SnoopyWarningLogger(val sdk: UnifiedPlayerSdk) : SnoopyLogger {
    override fun logSnoopyWarning(throwable: Throwable) {
        sdk.logWarning(sdk.site, "$throwable Exception in ComscoreExtent", "40")
    }
}
