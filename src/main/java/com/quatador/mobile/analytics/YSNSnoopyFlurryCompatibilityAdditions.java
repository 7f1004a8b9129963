/*
 * Declares Flurry-style extra settings: location criteria and coordinates, user id, session
 * continuation time and version name.
 */
package com.quatador.mobile.analytics;

import android.location.Criteria;

interface YSNSnoopyFlurryCompatibilityAdditions {
    void setLocationCriteria(Criteria criteria);
    void setLocation(float latitude, float longitude);
    void setUserId(String userId);
    void setContinueSessionMillis(long milliseconds);
    void setVersionName(String versionName);
}
