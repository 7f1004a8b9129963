/*
 * Single-method callback that hands a license server URL string to its implementer.
 */
package com.google.android.exoplayer2.drm;

public interface DRMLicenseServerListener {
    void onLicenseServerURLAvailable(String licenseServerURL);
}
