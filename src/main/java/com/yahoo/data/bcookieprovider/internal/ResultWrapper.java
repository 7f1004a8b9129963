/*
 * Plain holder whose public fields carry the combined provider result: bcookie, AO and OOC cookies
 * and values, ad ids, opt-out flags and device identifiers. The Boolean fields start null, while
 * the primitive ones start false or 0.
 */
package com.yahoo.data.bcookieprovider.internal;

import java.net.HttpCookie;
import java.util.List;

public class ResultWrapper {
    public HttpCookie mBCookie;
    public HttpCookie mAOCookie;
    public List<HttpCookie> mOOCCookieList;
    public String mOOCCookie;
    public String mAmazonAdId;
    public String mAdId;
    public String mAOCookieValue;
    public String mBCookieValue;
    public Boolean mOptout;
    public Boolean mLimitAdTracking;
    public Boolean mConfigOptout;
    public String mDI;
    public String mAndroidId;
    public String mHashedMacAddress;
    public String mAIM;
    public int mBCookieSource;
    public boolean mIsAOCookieSet;
    public boolean mIsBCookieSet;
}
