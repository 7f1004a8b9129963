/*
 * Decides whether and how to report playback to ComScore and to the playback tracker. ComScore
 * events are sent only when the feature manager enables them. The current ad response and the
 * configured log URL are passed on to `ComScore`. A one-shot flag makes sure each video counts as
 * watched at most once, after `resetVideoWatchedReporter` arms it.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;

public class YAdsComscoreLogger {

    private FeatureManager mFeatureManager;
    private ComScore mComScore;

    /**
     * Starts false, so nothing counts as watched until `resetVideoWatchedReporter` is called. It
     * is cleared again on the first report.
     */
    private boolean mNeedToReportVideoWatched;

    public YAdsComscoreLogger(ComScore comScore, FeatureManager featureManager) {
        mComScore = comScore;
        mFeatureManager = featureManager;
    }

    public void logComScoreEvent(@ComScore.Event int event, YVideoInfo videoInfo, int volume) {
        // The ad response stays null when there is no container. The media item is cast to
        // SapiMediaItem, so any other media item type throws here.
        if (videoInfo != null && mFeatureManager.isComScoreEnabled()) {
            VideoAdCallResponse adCallResponse = videoInfo.getAdCallResponseContainer() == null
                    ? null : videoInfo.getAdCallResponseContainer().getCurrentAd();

            mComScore.logComscoreEvent(
                    event,
                    (SapiMediaItem) videoInfo.getMediaItem(),
                    adCallResponse,
                    mFeatureManager.getComscoreLogUrl(), volume);
        }
    }

    /**
     * Chooses the completion kind. A true condition reports AD_COMPLETE, and false reports
     * VIDEO_COMPLETE. Both go through the same feature-flag gate.
     */
    public void logComscoreVideoComplete(boolean conditionForAdComplete, YVideoInfo currentVideo,
    		int volume){
        if (conditionForAdComplete) {
            logComScoreEvent(
                    ComScore.Event.AD_COMPLETE,
                    currentVideo,
                    volume);
        } else {
            logComScoreEvent(
                    ComScore.Event.VIDEO_COMPLETE,
                    currentVideo,
                    volume);
        }
    }

    /**
     * Report person's time spent to seconds watched tracker.
     */
    public void reportTrackerSecondsWatched(final YVideoInfo currentVideoInfo, final YPlaybackTracker yPlaybackTracker) {
        // Each call reports one unit to the tracker. Media items that are not SapiMediaItem are
        // ignored.
        if (currentVideoInfo != null && currentVideoInfo.getMediaItem() != null && currentVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            final String identifier = yPlaybackTracker.resolveIdentifierForSecondsWatched((SapiMediaItem) currentVideoInfo.getMediaItem());
            yPlaybackTracker.reportSecondsWatched(identifier, 1);
        }
    }

    /**
     * Report video watched to tracker.
     */
    public void reportTrackerVideoWatched(final YVideoInfo currentVideoInfo, final YPlaybackTracker yPlaybackTracker) {
        // The flag is cleared before reporting, so repeated calls for the same video report once.
        // With a null video info, a null media item is passed to the identifier resolver.
        if (mNeedToReportVideoWatched) {
            mNeedToReportVideoWatched = false;
            final SapiMediaItem mediaItem = (currentVideoInfo != null) ? (SapiMediaItem) currentVideoInfo.getMediaItem() : null;
            final String identifier = yPlaybackTracker.resolveIdentifierForNumWatched(mediaItem);
            yPlaybackTracker.reportNumVideosWatched(identifier, 1);
        }
    }

    /**
     * If playing a new video, we need to mark it as needing to report that the video is watched
     */
    public void resetVideoWatchedReporter() {
        mNeedToReportVideoWatched = true;
    }


}
