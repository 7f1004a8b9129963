package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A helper class to retrieve ad break details
 */
class YAdBreaksUtil {

    private static final String TAG = YAdBreaksUtil.class.getSimpleName();

    /**
     * This method is used to create map of ad-break time in millis to position.
     *
     * @param adBreaksContentMap map of position to ad break time stamp
     * @return map of ad-break time in millis to position
     */
    static LinkedHashMap<Integer, Integer> getAdBreaksMap(@NonNull final LinkedHashMap<Integer, String> adBreaksContentMap) {
        LinkedHashMap<Integer, Integer> adBreakPosition = new LinkedHashMap<>();
        for (Integer position : adBreaksContentMap.keySet()) {
            String timeStamp = adBreaksContentMap.get(position);
            Integer timeInMillis = timeStampToMillis(timeStamp);
            if (timeInMillis != null) {
                // If two positions share a time, the later position overwrites the earlier one.
                adBreakPosition.put(timeInMillis, position);
            }
        }
        return adBreakPosition;
    }

    /**
     * This method is used to create list of time in millis where ad breaks start.
     *
     * @param adBreaksContentMap map of position to ad break time stamp
     * @return list of ad break time in millis
     */
    static ArrayList<Integer> getAdBreaksTime(final LinkedHashMap<Integer, String> adBreaksContentMap) {
        ArrayList<Integer> adBreaksTime = new ArrayList<>();
        for (String timeStamp : adBreaksContentMap.values()) {
            Integer timeInMillis = timeStampToMillis(timeStamp);
            // Duplicates are removed before sorting, so each start time appears once, in ascending
            // order.
            if (timeInMillis != null && !adBreaksTime.contains(timeInMillis)) {
                adBreaksTime.add(timeInMillis);
            }
        }
        Collections.sort(adBreaksTime, new Comparator<Integer>() {
            @Override
            public int compare(final Integer time1, final Integer time2) {
                return time1.compareTo(time2);
            }
        });
        return adBreaksTime;
    }

    /**
     * This method converts the ad break timestamp (hours:minutes:seconds:millis) to millis
     *
     * @param timeStamp ad break timestamp
     * @return ad break timestamp in millis
     */
    private static Integer timeStampToMillis(final String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return null;
        }
        // Fields are read from the left as hours, minutes, seconds and millis. For example,
        // "0:1:30:500" gives 90500, and "5" gives 5 hours. A non-numeric part throws
        // NumberFormatException.
        String[] timeStampSplit = timeStamp.split(":");
        int hour = timeStampSplit.length > 0 ? Integer.parseInt(timeStampSplit[0]) : 0;
        int min = timeStampSplit.length > 1 ? Integer.parseInt(timeStampSplit[1]) : 0;
        int sec = timeStampSplit.length > 2 ? Integer.parseInt(timeStampSplit[2]) : 0;
        int millis = timeStampSplit.length > 3 ? Integer.parseInt(timeStampSplit[3]) : 0;
        long totalMillis = TimeUnit.HOURS.toMillis(hour)
                + TimeUnit.MINUTES.toMillis(min)
                + TimeUnit.SECONDS.toMillis(sec)
                + millis;
        // Totals above Integer.MAX_VALUE, about 596 hours, wrap when cast to int.
        return (int) totalMillis;
    }
}
