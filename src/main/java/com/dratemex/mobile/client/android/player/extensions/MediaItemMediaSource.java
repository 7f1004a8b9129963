/*
 * Combines one content stream and any separately streamed break items into a single ExoPlayer
 * media source that exposes breaks as ad groups. Preparation asks the provider for one child
 * source per stream and prepares all of them with a shared listener. Each refreshed child timeline
 * is stored, and once every child has reported, MediaMetadata rebuilds the period and ad layout
 * and the combined timeline goes both to the player and to the listener given at construction. For
 * non-DASH content, content periods are cut around server-inserted break spans, and createPeriod
 * maps player periods back to clipped child periods. For DASH content, the content timeline and
 * period ids pass through unchanged.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ClippingMediaPeriod;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediaItemMediaSource extends BaseMediaSource {
    private static final String TAG = "MediaItemMediaSource";
    /**
     * Creates the child MediaSource for each Source, both in preparation and when breaks are
     * updated later.
     */
    private final MediaSourceProvider mediaSourceProvider;
    private final MediaItem contentMediaItem;
    /**
     * One child per Source key; its size is compared with sourceTimelineMap to tell when every
     * child has reported a timeline.
     */
    private final Map<Source, MediaSource> sourceItemMap = new HashMap<>();
    /**
     * Latest timeline reported by each child, filled by sourceTimelineListener and read when
     * metadata is rebuilt.
     */
    private final Map<MediaSource, Timeline> sourceTimelineMap = new HashMap<>();
    /**
     * Records which child created each period returned by createPeriod, so releasePeriod can hand
     * the period back to that child.
     */
    private final Map<MediaPeriod, MediaSource> mediaPeriodSourceMap = new HashMap<>();
    private ExoPlayer exoPlayer;
    @Nullable
    private TransferListener transferListener;
    /**
     * Rebuilt on every successful maybeNotifyTimeline; createPeriod and the offset getters read
     * it, so they rely on a timeline having been published first.
     */
    private MediaMetadata mediaMetadata;
    /**
     * Set only on the non-DASH path; createPeriod uses it to turn a player period uid into an
     * index into mediaMetadata.
     */
    private SingleWindowTimeline timeline;
    /**
     * Manifest of the content child's first window, or null while that timeline is empty.
     */
    private Object manifest;
    private MediaSource.MediaSourceCaller telemetryishListener;
    /**
     * Set during preparation when the content child is a DashMediaSource; it switches publishing
     * and period creation to pass-through.
     */
    private boolean isDashContent;

    public Object getManifest() {
        return manifest;
    }

    /**
     * Shared by every child, so refreshes from content and break sources all land in the same map
     * and trigger the same rebuild.
     */
    private final MediaSourceCaller sourceTimelineListener = new MediaSourceCaller() {
        @Override
        public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
            Object manifest = timeline.isEmpty() ? null : timeline.getWindow(0, new Timeline.Window()).manifest;
            sourceTimelineMap.put(source, timeline);
            // Identity comparison against the content child, so break timelines never replace the
            // content manifest.
            if (sourceItemMap.get(contentMediaItem.getSource()) == source) {
                MediaItemMediaSource.this.manifest = manifest;
            }
            // Called on every refresh; it does nothing until all children have reported, then
            // rebuilds on each later refresh.
            maybeNotifyTimeline();
        }
    };

    /**
     * Creates no children here; they are built in prepareSourceInternal.
     */
    public MediaItemMediaSource(MediaSourceProvider mediaSourceProvider, MediaItem mediaItem,
                                @NonNull MediaSource.MediaSourceCaller telemetryishListener) {
        contentMediaItem = mediaItem;
        this.mediaSourceProvider = mediaSourceProvider;
        this.telemetryishListener = telemetryishListener;
    }

    @Override
    public com.google.android.exoplayer2.MediaItem getMediaItem() {
        return com.google.android.exoplayer2.MediaItem.EMPTY;
    }

    @Override
    protected synchronized void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        transferListener = mediaTransferListener;
        exoPlayer = exoPlayer;
        // The content child is created and stored before any break child.
        Source contentSource = contentMediaItem.getSource();
        final MediaSource contentMediaSource = mediaSourceProvider.createMediaSource(contentSource);
        sourceItemMap.put(contentSource, contentMediaSource);
        if (contentMediaSource instanceof DashMediaSource) {
            isDashContent = true;
        }
        List<Break> breaks = contentMediaItem.getBreaks();
        for (int i = 0; i < breaks.size(); i++) {
            List<BreakItem> breakItems = breaks.get(i).getBreakItems();
            for (int j = 0; j < breakItems.size(); j++) {
                BreakItem breakItem = breakItems.get(j);
                Source breakSource = breakItem.getSource();
                // Break items without a source or streaming URL get no child; MediaMetadata treats
                // source-less items as ads inserted in the content stream.
                if (breakSource != null && !TextUtils.isEmpty(breakSource.getStreamingUrl())) {
                    MediaSource breakMediaSource = mediaSourceProvider.createMediaSource(breakSource);
                    sourceItemMap.put(breakItem.getSource(), breakMediaSource);
                }
            }
        }

        // Children are prepared only after the map is complete, so the size check in
        // maybeNotifyTimeline cannot pass on a partial set of children.
        for (MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.prepareSource(sourceTimelineListener, mediaTransferListener, getPlayerId());
        }
    }

    /**
     * Adds and prepares a child for each break item whose source has no child yet and is valid,
     * using the transfer listener stored at preparation. The new timelines arrive through
     * sourceTimelineListener, which then rebuilds. An item that is deactivated but not newly added
     * triggers a rebuild right away so its errored state is shown.
     */
    public void updateAdBreak(Break dynamicBreak) {
        if (dynamicBreak == null || dynamicBreak.getBreakItems() == null
                || dynamicBreak.getBreakItems().isEmpty()) {
            return;
        }
        boolean needsMetadataUpdate = false;
        for (BreakItem breakItem : (List<BreakItem>) dynamicBreak.getBreakItems()) {
            Source breakItemSource = breakItem.getSource();
            if (breakItemSource != null) {
                if (sourceItemMap.get(breakItemSource) == null && breakItem.hasValidSource()) {
                    MediaSource breakMediaSource = mediaSourceProvider.createMediaSource(breakItemSource);
                    sourceItemMap.put(breakItem.getSource(), breakMediaSource);
                    breakMediaSource.prepareSource(sourceTimelineListener, transferListener, getPlayerId());
                } else if (breakItem.isDeactivated()) {
                    needsMetadataUpdate = true;
                }
            }
        }
        if (needsMetadataUpdate) {
            maybeNotifyTimeline();
        }
    }

    /**
     * Waits until every child has a timeline. Example: content plus two break sources gives three
     * map entries, so nothing is published until the third refresh arrives.
     */
    public synchronized void maybeNotifyTimeline() {
        if (sourceItemMap.size() != sourceTimelineMap.size()) {
            return;
        }
        mediaMetadata = new MediaMetadata(contentMediaItem, sourceItemMap, sourceTimelineMap);
        // Empty when the content timeline has no periods, in which case nothing is published.
        if (mediaMetadata.periodMetaData.isEmpty()) {
            return;
        }
        // DASH content is reported with its own timeline
        if (isDashContent) {
            // DASH content is published as reported, but mediaMetadata is still rebuilt above, so
            // the offset getters keep working.
            Timeline contentTimeline = sourceTimelineMap.get(sourceItemMap.get(contentMediaItem.getSource()));
            refreshSourceInfo(contentTimeline);
            telemetryishListener.onSourceInfoRefreshed(this, contentTimeline);
            return;
        }
        // The combined timeline wraps the fresh metadata and the content timeline, which supplies
        // window fields and period uids.
        timeline = new SingleWindowTimeline(
                mediaMetadata,
                sourceTimelineMap.get(sourceItemMap.get(contentMediaItem.getSource())));

        refreshSourceInfo(timeline);
        telemetryishListener.onSourceInfoRefreshed(this, timeline);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        // Rethrows the first child error found; the children are checked in map order.
        for (MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        if (id.isAd()) {
            PeriodMetaData periodMetadata = mediaMetadata.periodMetaData
                    .get(timeline.getIndexOfPeriod(id.periodUid));
            AdMetaData adMetaData = periodMetadata.periodGroups.get(id.adGroupIndex).adData
                    .get(id.adIndexInAdGroup);
            MediaSource mediaSource = sourceItemMap.get(adMetaData.getSource());
            // DASH ad ids are passed to the child unchanged.
            if (isDashContent) {
                MediaPeriod preparedPeriod = mediaSource.createPeriod(id, allocator, startPositionUs);
                mediaPeriodSourceMap.put(preparedPeriod, mediaSource);
                return preparedPeriod;
            }
            // Server ads carry the content source, so mediaSource here is the content child. Their
            // clip times are positions in the content window; subtracting the durations of earlier
            // content periods makes them relative to the hosting period. Example: a clip of
            // 60_000_000 to 75_000_000 in content period 1 after a 50_000_000 period is clipped to
            // 10_000_000 to 25_000_000.
            if (adMetaData instanceof ServerAdMetaData) {
                long contentOffset = getMediaPeriodOffsetFor(mediaSource, periodMetadata.contentPeriodIndex);
                ServerAdMetaData serverAdMetaData = (ServerAdMetaData) adMetaData;
                //For server inserted ads the id period uid does not map to the ad period uid
                MediaPeriodId adMediaPeriodId = new MediaPeriodId(periodMetadata.uniquePeriodId);
                MediaPeriod preparedPeriod = mediaSource.createPeriod(
                        adMediaPeriodId,
                        allocator, startPositionUs);
                // Built with empty bounds and an initial discontinuity; the real bounds are set by
                // updateClipping on the next line.
                final ClippingMediaPeriod clippingMediaPeriod = new ClippingMediaPeriod(preparedPeriod, true, 0, 0);
                clippingMediaPeriod.updateClipping(serverAdMetaData.clipStartUs - contentOffset,
                        serverAdMetaData.clipEndUs - contentOffset);
                mediaPeriodSourceMap.put(clippingMediaPeriod, mediaSource);
                return clippingMediaPeriod;
            }
            // A separately streamed ad is identified by the uid of the first period of its own
            // timeline.
            MediaPeriodId adMediaPeriodId = new MediaPeriodId(adMetaData.uniquePeriodId);
            MediaPeriod preparedPeriod = mediaSource.createPeriod(adMediaPeriodId, allocator, startPositionUs);
            mediaPeriodSourceMap.put(preparedPeriod, mediaSource);
            return preparedPeriod;
        }
        //Content period
        MediaSource contentMediaSource = sourceItemMap.get(contentMediaItem.getSource());
        if (isDashContent) {
            MediaPeriod preparedPeriod = contentMediaSource.createPeriod(id, allocator, startPositionUs);
            mediaPeriodSourceMap.put(preparedPeriod, contentMediaSource);
            return preparedPeriod;
        }
        // Several player periods split from one content period share its uid, so each gets the
        // same child period clipped to its own range. Example: content from 0 to 600s with a 30s
        // server break at 120s yields ranges 0 to 120s and 150s to 600s.
        PeriodMetaData periodMetadata = mediaMetadata.periodMetaData.get(timeline.getIndexOfPeriod(id.periodUid));
        MediaPeriod preparedPeriod = contentMediaSource.createPeriod(new MediaPeriodId(periodMetadata.uniquePeriodId),
                allocator, startPositionUs);
        // Clipping is applied for either special end marker or any end at or after zero; any other
        // negative end leaves the child period unclipped.
        if (periodMetadata.endUs == C.TIME_UNSET
                || periodMetadata.endUs == C.TIME_END_OF_SOURCE || periodMetadata.endUs >= 0) {
            long contentOffset = getMediaPeriodOffsetFor(contentMediaSource, periodMetadata.contentPeriodIndex);
            long startUs = periodMetadata.startUs - contentOffset;
            long endUs = periodMetadata.endUs - contentOffset;
            final ClippingMediaPeriod clippingMediaPeriod = new ClippingMediaPeriod(preparedPeriod, true, 0, 0);
            clippingMediaPeriod.updateClipping(startUs, endUs);
            preparedPeriod = clippingMediaPeriod;
        }
        mediaPeriodSourceMap.put(preparedPeriod, contentMediaSource);
        return preparedPeriod;
    }

    /**
     * Sums the durations of the child's periods before contentPeriodIndex, so index 0 gives 0.
     * Example: periods of 30s and 40s with index 2 give 70_000_000.
     */
    private long getMediaPeriodOffsetFor(MediaSource periodMediaSource, int contentPeriodIndex) {
        Timeline timeline = sourceTimelineMap.get(periodMediaSource);
        long contentOffset = 0;
        for (int j = 0; j < contentPeriodIndex; j++) {
            Timeline.Period period = timeline.getPeriod(j, new Timeline.Period());
            contentOffset += period.getDurationUs();
        }
        return contentOffset;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        // Clipping wrappers are unwrapped so the child releases the period it created itself.
        if (mediaPeriod instanceof ClippingMediaPeriod) {
            mediaPeriodSourceMap.get(mediaPeriod).releasePeriod(((ClippingMediaPeriod) mediaPeriod).mediaPeriod);
        } else if (mediaPeriodSourceMap.get(mediaPeriod) != null) {
            mediaPeriodSourceMap.get(mediaPeriod).releasePeriod(mediaPeriod);
        }
    }

    @Override
    protected synchronized void releaseSourceInternal() {
        // Children are released once no caller holds this source.
        for (MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.releaseSource(sourceTimelineListener);
        }
        sourceItemMap.clear();
        sourceTimelineMap.clear();
    }

    /**
     * Returns the start of a split period inside its content period. Missing metadata, an index
     * past the end, or any lookup failure gives 0.
     */
    public long getPeriodStartOffsetUs(int period) {
        //will also return 0 if metadata was not created
        if (mediaMetadata == null || mediaMetadata.periodMetaData == null || period >= mediaMetadata.periodMetaData.size()) {
            return 0;
        }
        try {
            return mediaMetadata.periodMetaData.get(period).startUs;
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * For server ads this is the absolute clip start in the content window; for separately
     * streamed ads AdMetaData returns 0. Unknown indexes give 0.
     */
    public long getPeriodAdStartOffsetUs(int period, int adGroup, int ad) {
        //will also return 0 if metadata was not created
        if (mediaMetadata == null || mediaMetadata.periodMetaData == null || period >= mediaMetadata.periodMetaData.size()) {
            return 0;
        }
        try {
            return mediaMetadata.periodMetaData.get(period).periodGroups.get(adGroup).adData.get(ad).getAdStartUs();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return 0;
        }
    }


    /**
     * Exposes one window spanning every PeriodMetaData. Each period uid is a pair of the content
     * period uid and a sub-index that tells apart the splits of the same content period.
     */
    static final class SingleWindowTimeline extends Timeline {
        private final MediaMetadata mediaMetadata;
        private final Timeline contentTimeline;

        public SingleWindowTimeline(MediaMetadata mediaMetadata, Timeline contentTimeline) {
            this.mediaMetadata = mediaMetadata;
            this.contentTimeline = contentTimeline;
        }

        @Override
        public final int getWindowCount() {
            return 1;
        }

        @Override
        public final Window getWindow(int windowIndex, Window window,
                                      long defaultPositionProjectionUs) {
            // With no content timeline, the fields already in the passed window are left as they
            // were.
            if (contentTimeline != null) {
                contentTimeline.getWindow(0, window, defaultPositionProjectionUs);
            }
            if (window.isDynamic) {
                //Dynamic windows are returned as reported by the content timeline
                return window;
            }
            window.firstPeriodIndex = 0;
            window.lastPeriodIndex = getPeriodCount() - 1;
            long duration = 0;
            // An open-ended period makes the whole duration unknown. Example: periods of 120s and
            // 450s give 570_000_000.
            for (PeriodMetaData periodMetaData : mediaMetadata.periodMetaData) {
                if (periodMetaData.getDuration() == Long.MAX_VALUE) {
                    duration = C.TIME_UNSET;
                    break;
                }
                duration += periodMetaData.getDuration();
            }
            window.durationUs = duration;
            return window;
        }

        @Override
        public final int getPeriodCount() {
            return mediaMetadata.periodMetaData.size();
        }

        @Override
        public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
            PeriodMetaData periodMetaData = mediaMetadata.periodMetaData.get(periodIndex);
            Timeline.Period contentPeriod = contentTimeline.getPeriod(periodMetaData.contentPeriodIndex, new Period(), true);
            int i = findPeriodSubIndex(periodMetaData);
            period.set(period.id,
                    Pair.create(contentPeriod.uid, i), 0,
                    periodMetaData.getDuration(),
                    periodMetaData.windowOffsetUs, periodMetaData.createAdPlaybackState(), false);
            return period;
        }

        @Override
        public final int getIndexOfPeriod(Object uid) {
            for (PeriodMetaData periodMetaData : mediaMetadata.periodMetaData) {
                Timeline.Period contentPeriod = contentTimeline.getPeriod(periodMetaData.contentPeriodIndex, new Period(), true);
                int i = findPeriodSubIndex(periodMetaData);
                if (Pair.create(contentPeriod.uid, i).equals(uid)) {
                    return mediaMetadata.periodMetaData.indexOf(periodMetaData);
                }
            }
            return C.INDEX_UNSET;
        }

        @Override
        public final Object getUidOfPeriod(int periodIndex) {
            return getPeriod(periodIndex, new Period(), true).uid;
        }

        /**
         * Counts earlier entries sharing the same uid by reference. Successive splits of one
         * content period therefore get 0, 1, 2, and so on.
         */
        private int findPeriodSubIndex(PeriodMetaData periodMetaData) {
            int i = 0;
            for (PeriodMetaData metaData : mediaMetadata.periodMetaData) {
                if (metaData.uniquePeriodId != periodMetaData.uniquePeriodId) {
                    continue;
                }
                if (metaData == periodMetaData) {
                    break;
                }
                i++;
            }
            return i;
        }
    }


    /**
     * Builds the layout in stages: it reads content period ranges, collects server-ad spans,
     * splits content periods around those spans, and then attaches every break as an ad group to
     * the split period that contains it.
     */
    static class MediaMetadata {
        List<PeriodMetaData> periodMetaData = new ArrayList<>();

        /**
         * Creates metadata based on content timeline and MediaItem playlist
         * @param mediaItem Underlying mediaItem to construct metadata from
         * @param sourceMediaSourceMap Map between sources and Exo MediaSources
         * @param mediaSourceTimelineMap Map between Exo MediaSources and their corresponding timelines
         */
        private MediaMetadata(MediaItem mediaItem, Map<Source, MediaSource> sourceMediaSourceMap, Map<MediaSource, Timeline> mediaSourceTimelineMap) {
            List<ContentPeriodMetadata> contentPeriods = new ArrayList<>();
            Timeline contentTimeline = mediaSourceTimelineMap.get(sourceMediaSourceMap.get(mediaItem.getSource()));
            //Iterate through content timeline and MediaItems to store periods that will be used
            // to compute period start and end times later
            if (contentTimeline != null && contentTimeline.getPeriodCount() > 0) {
                for (int i = 0; i < contentTimeline.getPeriodCount(); i++) {
                    Timeline.Period timelinePeriod = contentTimeline.getPeriod(i, new Timeline.Period(), true);
                    contentPeriods.add(new ContentPeriodMetadata(timelinePeriod.getPositionInWindowUs(),
                            timelinePeriod.getPositionInWindowUs() + timelinePeriod.getDurationUs(),
                            timelinePeriod.uid));
                }
            }
            // Only source-less items add to a span, since their media sits inside the content
            // stream. Example: a break at 120.5s with server ads of 15s and 10s adds 120_500_000
            // to 145_500_000; a break with no such items adds no span.
            List<Pair<Long, Long>> intervals = new ArrayList<>();
            for (Break breakItem : (List<Break>) mediaItem.getBreaks()) {
                long startOffsetUs = TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getStartOffset() * 1000));
                long adGroupDurationUs = 0;
                for (BreakItem adItem : (List<BreakItem>) breakItem.getBreakItems()) {
                    if (adItem.getSource() == null) {
                        long adDurationUs = TimeUnit.MILLISECONDS.toMicros((long)(adItem.getDuration() * 1000));
                        adGroupDurationUs += adDurationUs;
                    }
                }
                if (adGroupDurationUs != 0) {
                    intervals.add(Pair.create(startOffsetUs, startOffsetUs + adGroupDurationUs));
                }
            }
            // windowOffsetUs carries the combined-window position from one content period's splits
            // to the next.
            long windowOffsetUs = 0;
            for (int i = 0; i < contentPeriods.size(); i++) {
                ContentPeriodMetadata contentPeriodMetadata = contentPeriods.get(i);
                Pair<Long, List<PeriodMetaData>> contentPeriodsMetadata = findContentPeriodsWithin(
                        i, contentPeriodMetadata.uniquePeriodId,
                        contentPeriodMetadata.startPosition,
                        contentPeriodMetadata.endPosition, intervals, windowOffsetUs);
                periodMetaData.addAll(contentPeriodsMetadata.second);
                windowOffsetUs = contentPeriodsMetadata.first;
            }
            // adOffset is the server-ad time already removed from the window, so break offsets
            // move back by it. Example: breaks at 120s (25s of server ads) and 300s, with splits
            // starting at window offsets 0, 120s and 275s. The first break lands at 0 in the
            // second split, and the second lands at 0 in the third.
            long adOffset = 0;
            for (PeriodMetaData periodMetaData : this.periodMetaData) {
                for (Break breakItem : (List<Break>) mediaItem.getBreaks()) {
                    long startOffsetUs = TimeUnit.MILLISECONDS.toMicros((long)(breakItem.getStartOffset() * 1000)) - adOffset;
                    long adGroupStartTimeUs = startOffsetUs - periodMetaData.windowOffsetUs;
                    // A break exactly at a split's end is not placed there; it falls at 0 in the
                    // following split.
                    if (adGroupStartTimeUs >= 0 && adGroupStartTimeUs < periodMetaData.getDuration()) {
                        AdGroupMetaData adGroupMetaData = new AdGroupMetaData(adGroupStartTimeUs);
                        long adDurationUs = 0;
                        for (BreakItem adItem : (List<BreakItem>) breakItem.getBreakItems()) {
                            boolean isServerAd = adItem.getSource() == null;
                            // An item counts as active only when its break is active and the item
                            // has no group key; deactivated items are errored.
                            boolean isActive = breakItem.getActive() && !adItem.hasGroupKey();
                            boolean isErrored = adItem.isDeactivated();
                            if (isServerAd) {
                                long adDurationUsItem = TimeUnit.MILLISECONDS.toMicros((long) (adItem.getDuration() * 1000));
                                // Clips are consecutive from the original break start. Example: a
                                // 120s break with items of 15s and 10s clips 120 to 135s and 135
                                // to 145s.
                                long clipStartTimeUs = startOffsetUs + adDurationUs + adOffset;
                                long clipEndTimeUs = clipStartTimeUs + adDurationUsItem;
                                // Index of the first content period that fully contains the clip,
                                // or 0.
                                int contentTimelineIndex = findPeriodIndexFor(contentPeriods, clipStartTimeUs, clipEndTimeUs);
                                ServerAdMetaData serverAdMetaData = new ServerAdMetaData(
                                        mediaItem.getSource(), clipStartTimeUs, clipEndTimeUs, contentTimelineIndex,
                                        isActive, isErrored, periodMetaData.uniquePeriodId);
                                adGroupMetaData.adData.add(serverAdMetaData);
                                adDurationUs += adDurationUsItem;
                                continue;
                            }
                            Timeline adTimeline = mediaSourceTimelineMap.get(sourceMediaSourceMap.get(adItem.getSource()));

                            Object uniquePeriodId;
                            // An item with no child timeline, whether never created or not yet
                            // reported, becomes an inactive, errored ad with a fresh uid that
                            // matches no child period.
                            if (adTimeline == null) {
                                isActive = false;
                                isErrored = true;
                                uniquePeriodId = new Object();
                            } else {
                                Timeline.Period adPeriod = adTimeline.getPeriod(0, new Timeline.Period(), true);
                                uniquePeriodId = adPeriod.uid;
                            }
                            // The ad's window duration is used first; when unknown, the item's own
                            // duration converted to microseconds is used instead.
                            long adDuration = C.TIME_UNSET;
                            if (adTimeline != null) {
                                adDuration = adTimeline.getWindow(0, new Timeline.Window()).durationUs;
                            }
                            if (adDuration == C.TIME_UNSET) {
                                adDuration = adItem.getDuration() == C.TIME_UNSET
                                        ? C.TIME_UNSET
                                        : TimeUnit.MILLISECONDS.toMicros((long)(adItem.getDuration() * 1000));
                            }
                            AdMetaData adMetaData = new AdMetaData(adDuration, adItem.getSource(), isActive,
                                    isErrored, uniquePeriodId);
                            adGroupMetaData.adData.add(adMetaData);
                        }
                        // Groups are added in break order within each split, which fixes the
                        // adGroupIndex seen by createPeriod.
                        periodMetaData.periodGroups.add(adGroupMetaData);
                        adOffset += adDurationUs;
                    }
                }
            }
        }

        private int findPeriodIndexFor(List<ContentPeriodMetadata> contentPeriods,
                                       long start, long end) {
            // Falls back to the first period if no period contains the interval
            for (int i = 0; i < contentPeriods.size(); i++) {
                ContentPeriodMetadata contentPeriod = contentPeriods.get(i);
                if (start < contentPeriod.startPosition || end > contentPeriod.endPosition) {
                    continue;
                }
                return i;
            }
            return 0;
        }

        /**
         * Divides up content periods based on ad intervals
         * @param contentPeriodIndex Exo content period index
         * @param contentPeriodUid Exo content period uid
         * @param contentPeriodStart Content period start position
         * @param contentPeriodEnd Content period end position
         * @param intervalMarkers List of ad breaks (start/end intervals)
         *                        measured in microseconds
         * @param windowOffset Offset for time window
         * @return Pair of windowOffset and array of content periods
         */
        private Pair<Long, List<PeriodMetaData>> findContentPeriodsWithin
                (int contentPeriodIndex, Object contentPeriodUid, long contentPeriodStart, long contentPeriodEnd,
                 List<Pair<Long, Long>> intervalMarkers, long windowOffset) {
            List<PeriodMetaData> periods = new ArrayList<>();
            long start = contentPeriodStart;
            boolean endIsUnset = contentPeriodEnd == C.TIME_UNSET;
            for (Pair<Long, Long> interval : intervalMarkers) {
                // Skips spans that begin before this content period or, for a known end, reach its
                // end.
                if (contentPeriodStart > interval.first || (interval.second >= contentPeriodEnd && !endIsUnset)) {
                    continue;
                }
                // A span at 0 creates no split before it; the first split simply starts where the
                // pre-roll ends.
                if (interval.first == 0) {
                    //handle pre-roll
                    start = interval.second;
                    continue;
                }
                // Example: a period from 0 to 600s with a span from 120s to 150s adds a split from
                // 0 to 120s, then continues from 150s at window offset 120s.
                periods.add(new PeriodMetaData(windowOffset, start, interval.first,
                        contentPeriodIndex, contentPeriodUid));
                windowOffset += interval.first - start;
                start = interval.second;
            }
            // The remaining range always becomes a final split; an unknown end becomes
            // TIME_END_OF_SOURCE, which getDuration treats as open-ended.
            periods.add(new PeriodMetaData(windowOffset, start,
                    endIsUnset ? C.TIME_END_OF_SOURCE :
                            contentPeriodEnd, contentPeriodIndex, contentPeriodUid));
            // The returned offset is where the next content period's splits begin in the combined
            // window.
            windowOffset += contentPeriodEnd - start;
            return Pair.create(windowOffset, periods);
        }
    }

    /**
     * One player period: a range of a content period (startUs to endUs in content-window time),
     * its position in the combined window, and the ad groups placed in it.
     */
    static class PeriodMetaData {
        List<AdGroupMetaData> periodGroups = new ArrayList<>();
        private final long windowOffsetUs;
        private final long startUs;
        private final long endUs;
        private final int contentPeriodIndex;
        private final Object uniquePeriodId;

        public PeriodMetaData(long windowOffsetUs, long startUs, long endUs,
                              int contentPeriodIndex, Object uniquePeriodId) {
            this.windowOffsetUs = windowOffsetUs;
            this.startUs = startUs;
            this.endUs = endUs;
            this.contentPeriodIndex = contentPeriodIndex;
            this.uniquePeriodId = uniquePeriodId;
        }

        public long getDuration() {
            // Open-ended splits report Long.MAX_VALUE, which getWindow turns into an unknown
            // window duration.
            return this.endUs == C.TIME_END_OF_SOURCE ? Long.MAX_VALUE : this.endUs - this.startUs;
        }

        /**
         * Builds group times, ad counts, URIs, states and durations from the groups in list order,
         * so the indexes match the lookups in createPeriod.
         */
        public AdPlaybackState createAdPlaybackState() {
            long[] adGroupTimeUs = new long[this.periodGroups.size()];
            for (int i = 0; i < this.periodGroups.size(); i++) {
                adGroupTimeUs[i] = this.periodGroups.get(i).adGroupStartTime;
            }
            AdPlaybackState adPlaybackState = new AdPlaybackState(null, adGroupTimeUs);
            long[][] adDurations = new long[this.periodGroups.size()][];
            for (int adGroupIndex = 0; adGroupIndex < this.periodGroups.size(); adGroupIndex++) {
                adPlaybackState = adPlaybackState.withAdCount(adGroupIndex, this.periodGroups.get(adGroupIndex).adData.size());
                adDurations[adGroupIndex] = new long[this.periodGroups.get(adGroupIndex).adData.size()];
                for (Integer adIndex = 0; adIndex < this.periodGroups.get(adGroupIndex).adData.size(); adIndex++) {
                    AdMetaData adMetaData = this.periodGroups.get(adGroupIndex).adData.get(adIndex);
                    // Server ads carry the content source, so their URI is the content stream's.
                    if (adMetaData.streamingUri != null) {
                        adPlaybackState = adPlaybackState.withAvailableAdUri(adGroupIndex, adIndex, adMetaData.streamingUri);
                    }
                    // Inactive ads that are not errored are marked played so playback passes over them.
                    if (!adMetaData.isActive() && !adMetaData.isErrored()) {
                        adPlaybackState = adPlaybackState.withPlayedAd(adGroupIndex, adIndex);
                    }
                    // Errored ads are marked as load errors; active ads that are not errored keep
                    // their default state.
                    if (adMetaData.isErrored()) {
                        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndex);
                    }
                    adDurations[adGroupIndex][adIndex] = adMetaData.adDuration;
                }
            }
            return adPlaybackState.withAdDurationsUs(adDurations);
        }
    }

    /**
     * Group start relative to the start of its PeriodMetaData.
     */
    static class AdGroupMetaData {
        List<AdMetaData> adData = new ArrayList<>();
        private final long adGroupStartTime;

        private AdGroupMetaData(long adGroupStartTime) {
            this.adGroupStartTime = adGroupStartTime;
        }
    }

    /**
     * Requires a non-null source, since the constructor reads its streaming URL.
     */
    static class AdMetaData {
        private final long adDuration;
        private final Source source;
        private final boolean active;
        private final Object uniquePeriodId;
        private final boolean error;
        private final Uri streamingUri;

        private AdMetaData(long adDurationUs, Source source, boolean active, boolean error,
                           Object uniquePeriodId) {
            this.adDuration = adDurationUs;
            this.source = source;
            this.active = active;
            this.uniquePeriodId = uniquePeriodId;
            this.error = error;
            this.streamingUri = !TextUtils.isEmpty(source.getStreamingUrl())
                    ? Uri.parse(source.getStreamingUrl()) : null;
        }

        public Source getSource() {
            return source;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isErrored() {
            return error;
        }

        public long getAdStartUs() {
            return 0;
        }
    }

    static class ServerAdMetaData extends AdMetaData {
        /**
         * Clip bounds in content-window time; the ad duration passed to the superclass is their
         * difference.
         */
        private final long clipStartUs;
        private final long clipEndUs;
        private final int periodIndex;

        private ServerAdMetaData(Source source, long clipStartTimeUs, long clipEndTimeUs,
                                 int periodIndex, boolean active, boolean error, Object uniquePeriodId) {
            super(clipEndTimeUs - clipStartTimeUs, source, active, error, uniquePeriodId);
            this.clipStartUs = clipStartTimeUs;
            this.clipEndUs = clipEndTimeUs;
            this.periodIndex = periodIndex;
        }

        @Override
        public long getAdStartUs() {
            return clipStartUs;
        }
    }

    /**
     * Range of one content period as positions in the content window, plus its uid.
     */
    static class ContentPeriodMetadata {
        private final long startPosition;
        private final long endPosition;
        private final Object uniquePeriodId;

        private ContentPeriodMetadata(long startPosition, long endPosition, Object uniquePeriodId) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.uniquePeriodId = uniquePeriodId;
        }
    }
}
