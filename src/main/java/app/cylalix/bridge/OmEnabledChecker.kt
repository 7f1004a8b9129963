/*
 * Exposes FeatureManager's OM flag as CylaLixState, reading it on every call.
 */
package app.cylalix.bridge

import app.cymerio.CylaLixState
import video.player.config.FeatureManager

class OmEnabledChecker(val featureManager: FeatureManager) : CylaLixState {
    override fun isOMEnabled(): Boolean =
        featureManager.isOmEnabled
}
