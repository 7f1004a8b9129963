package com.quatador.mobile.privacy;

/**
 * These callbacks are triggered based on gdpr status and any error fetching it
 */
public interface GDPRStatusCallback {

    /** Called when GDPR status is fetched successfully*/
    void success(boolean isGDPR);

    /** Called when there was an error in fetching the GDPR status */
    void failure(Exception e);
}
