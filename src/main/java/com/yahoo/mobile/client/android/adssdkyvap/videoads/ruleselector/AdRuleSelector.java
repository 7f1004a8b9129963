/*
 * Returns a boxed Boolean for a call's metadata, so an implementation may give null as well as
 * true or false.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.ruleselector;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

/**
 * Decides whether an ad call is an ad opportunity; written from RefreshRuleSelector.
 */
public interface AdRuleSelector {
    Boolean isAdOppurtunity(VideoAdCallMetadata adCallMetaData);
}
