package com.yahoo.data.bcookieprovider.internal;

/**
 * Advertising ids and the limit-ad-tracking flag (null when unknown) read from the device.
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
