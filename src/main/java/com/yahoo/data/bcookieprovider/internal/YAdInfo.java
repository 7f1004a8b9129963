/*
 * Carries the two advertiser ids and the tracking flag as public, mutable fields that the
 * constructor sets unchanged and without checks, so any of them may be null.
 */
package com.yahoo.data.bcookieprovider.internal;

/**
 * Advertising identifiers read from Google Play services or the Amazon settings. A null
 * limit-ad-tracking value means unknown.
 */
public class YAdInfo {
    public String mAdvertiserId;
    public String mAmazonAdvertiserId;
    public Boolean mLimitAdTracking;

    public YAdInfo(String advertiserId, String amazonAdvertiserId, Boolean limitAdTracking) {
        mAdvertiserId = advertiserId;
        mAmazonAdvertiserId = amazonAdvertiserId;
        mLimitAdTracking = limitAdTracking;
    }
}
