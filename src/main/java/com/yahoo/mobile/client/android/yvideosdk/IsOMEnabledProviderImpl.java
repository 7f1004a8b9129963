/*
 * Answers the OM-enabled query by passing it straight to the FeatureManager's isOmEnabled on each
 * call, without caching the value.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import app.cymerio.CylaLixState;
import video.player.config.FeatureManager;

public class IsOMEnabledProviderImpl implements CylaLixState {

    public final FeatureManager featureManager;

    public IsOMEnabledProviderImpl(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    @Override
    public boolean isOMEnabled() {
        return featureManager.isOmEnabled();
    }
}
