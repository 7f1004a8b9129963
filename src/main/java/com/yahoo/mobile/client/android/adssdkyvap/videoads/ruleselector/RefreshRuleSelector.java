/*
 * Decides whether an ad call at a given position counts as an ad opportunity, using the ad break
 * parsed for that position in the shared static MvidParserObject.adBreakMap. A position with no
 * parsed break never qualifies. A midroll break always qualifies. A preroll break qualifies by
 * comparing the clip count from the call's view metrics with the break's startAtClip and frequency
 * extensions, and any other position yields false.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.ruleselector;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.Extensions;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

public class RefreshRuleSelector implements AdRuleSelector {


    private static final String TAG = "videoadsdk_";

    @Override
    public Boolean isAdOppurtunity(VideoAdCallMetadata adCallMetaData) {

        YLog.i(TAG, "RefreshRuleSelector: ", Constants.LogSensitivity.YAHOO_SENSITIVE);

        String position = adCallMetaData.getPosition();

        AdBreak adBreak = MvidParserObject.adBreakMap.get(position);

        YLog.i(TAG, "RefreshRuleSelector: position" + position, Constants.LogSensitivity.YAHOO_SENSITIVE);

        if (adBreak == null) {

            return false;
        }


        if ("midroll".equals(position)) {

            return true;

        } else if ("preroll".equals(position)) {

            Extensions extensions = adBreak.getExtensions();

            Integer startAtClip = null;
            Integer frequency = null;

            if (extensions != null) {

                startAtClip = extensions.getStartAtClip();
                frequency = extensions.getFrequency();
            }

            // A missing start clip or frequency defaults to 1, which together give an ad on every
            // clip from the first.
            if (startAtClip == null) {
                //Default value
                startAtClip = 1;
            }

            if (frequency == null) {

                //Default value
                frequency = 1;
            }

            // A missing clip count is treated as the first clip; a present value is cast straight
            // to Integer.
            Integer numClip =  adCallMetaData.getViewMetrics().get(Constants.ViewMetrics.NUM_OF_CLIPS.toString()) == null ?
                    1 : (Integer) adCallMetaData.getViewMetrics().get(Constants.ViewMetrics.NUM_OF_CLIPS.toString());

            // With startAtClip 2 and frequency 3, clips 2, 5 and 8 show ads: clip 1 fails the
            // first test and clip 4 gives (4-2)%3 = 2. A frequency of 0 would make the modulo
            // throw ArithmeticException.
            boolean showAd = numClip >= startAtClip && (numClip - startAtClip) % frequency == 0;

            YLog.i(TAG, "RefreshRuleSelector: " + startAtClip + " , " + frequency + " , " + numClip + " , " + showAd, Constants.LogSensitivity.YAHOO_SENSITIVE);
            return showAd;
        }

        return false;
    }
}
