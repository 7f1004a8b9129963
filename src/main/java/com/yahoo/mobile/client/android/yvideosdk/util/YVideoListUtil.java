/*
 * Filters a video list in place, keeping only entries whose status code is exactly the string
 * "100".
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.Iterator;
import java.util.List;

/**
 * Util class for {@link YVideo} lists, written from its callers (the related-videos requester).
 */
public class YVideoListUtil {

    /**
     * Removes the videos whose status code is not "100"; a null status code is removed too.
     */
    public static void removeInvalidVideosFromList(List<YVideo> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        Iterator<YVideo> videoIterator = videoList.iterator();
        while (videoIterator.hasNext()) {
            // Comparing from the literal keeps a null status code from throwing; such entries are
            // dropped.
            if (!"100".equals(videoIterator.next().getStatusCode())) {
                // Removing through the iterator avoids ConcurrentModificationException; the list
                // itself must support remove.
                videoIterator.remove();
            }
        }
    }
}
