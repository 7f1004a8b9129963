/*
 * Reports whether crash management is enabled by reading the SDK feature manager's flag anew on
 * each call.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

class CrashManagerEnabledCheck(
        private val sdk: UnifiedPlayerSdk
) : () -> Boolean {
    override fun invoke(): Boolean { return sdk.featureManager.isCrashManagerEnabled }
}
