/*
 * Builds one playback timeline out of a content item and the ads in its breaks, and hands out
 * periods for it. Preparation in b creates one inner source per Source through the factory, the
 * content first and then each break item with a streaming URL, and prepares each with
 * sourceInfoListener. Each reported timeline is stored in sourceTimelines; once every source has
 * reported, refreshSourceInfo rebuilds PeriodTimeline, which cuts content periods around in-stream
 * breaks and attaches ad groups. It then publishes to both listeners either the raw content
 * timeline (DASH) or an AdPlaybackTimeline. Period creation in a resolves ids against those
 * structures and clips content and in-stream ads to period-local ranges, while periodSources
 * remembers which source made each period so g can release it there.
 */
package app.ads.stitch;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import app.cymerio.AdBreakEventForwarder;
import app.log.TinyLoggerHub;
import app.util.ArgumentChecks;

import h.g.a.c.c1.y;
import h.g.a.c.o0;
import h.g.a.c.z0.a0;
import h.g.a.c.z0.b0;
import h.g.a.c.z0.c0;
import h.g.a.c.z0.d0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Provides a way to stitch together several ad sources with a main content source to create
 * a single, seamless playback timeline.
 */
public class AdStitchingMediaSource implements c0 {

    /**
     * The content item whose Source and Break list drive source creation, the period split and ad
     * placement; b, PeriodTimeline and addDynamicBreak all read it.
     */
    public MediaItem mediaItem;

    // creates the media sources for content and ads
    public final MediaSourceFactory sourceFactory;

    // the listener passed to prepareSource
    public c0.b listener;
    /**
     * Set only by the constructor and notified alongside listener in refreshSourceInfo with the
     * same timeline and manifest; it is called without a null check.
     */
    public c0.b outerListener;

    /**
     * May be null, and its target may be null too; every event call checks both first.
     */
    public final AdBreakEventForwarder analytics;

    // the transfer listener
    public y transferListener;

    // manifest of the content source
    public Object manifest;

    // create independent sources for individual content and ads
    public final Map<Source, c0> mediaSources = new HashMap<>();

    // map sources directly to timelines
    public final Map<c0, o0> sourceTimelines = new HashMap<>();

    // map created period to its source
    public final Map<a0, c0> periodSources = new HashMap<>();

    // holds the Break's, content and ads, timeline built from the inner source timelines
    public PeriodTimeline periodTimeline;

    /**
     * Built only on the non-DASH path of refreshSourceInfo; a relies on its b to turn a period uid
     * back into a PeriodWindow index.
     */
    public AdPlaybackTimeline adTimeline;

    /**
     * Set in b when the content source is an HlsMediaSource.
     */
    public boolean usesHls;
    /**
     * Set in b when the content source is a DashMediaSource; when true, a forwards period ids
     * unchanged and refreshSourceInfo publishes the content timeline as it is.
     */
    public boolean usesDash;

    /**
     * Creates a new {@link AdStitchingMediaSource}.
     *
     * @param sourceFactory The factory that can create the various sources on demand.
     * @param contentSource The root-level content source of the stitched source.
     */
    public AdStitchingMediaSource(MediaSourceFactory sourceFactory,
                                  MediaItem contentSource,
                                  c0.b listener,
                                  AdBreakEventForwarder analytics) {
        this.mediaItem = contentSource;
        this.sourceFactory = sourceFactory;
        this.outerListener = listener;
        this.analytics = analytics;
    }

    // creates a period; fans out the create calls based on the id of the period
    @Override
    public a0 a(c0.a periodId, h.g.a.c.c1.d allocator, long startPositionUs) {
        c0 source;
        a0 derivedPeriod;

        // When periodId.b() is true, the id is handled as an ad: its a field is resolved to a
        // window through adTimeline.b, its b field picks the ad group and its c field the segment
        // inside it. This path needs periodTimeline and adTimeline from refreshSourceInfo; an
        // unknown uid makes b return -1, and the list lookup then throws.
        if (periodId.b()) {
            PeriodWindow correspondingPeriod = periodTimeline.periods.get(adTimeline.b(periodId.a));

            // look up the ad group and the ad inside it
            AdGroup insertedGroup = correspondingPeriod.adGroups.get(periodId.b);

            SourceSegment segment = insertedGroup.segments.get(periodId.c);

            // For an in-stream ad (ClippedSourceSegment) the segment's source is the content
            // Source, so this lookup returns the content source; for an ad with its own stream it
            // returns the ad's own source.
            source = mediaSources.get(segment.source);

            // On DASH the incoming id is passed straight to the inner source, and the created
            // period is recorded so that g can release it later.
            if (usesDash) {

                derivedPeriod = source.a(periodId, allocator, startPositionUs);

                periodSources.put(derivedPeriod, source);

                return derivedPeriod;

            } else {
                // An in-stream ad lives inside the content stream, so a content period is created
                // under the window's uid and wrapped so that it plays only the ad's range.
                if (segment instanceof ClippedSourceSegment) {
                    // Sums the durations of the content periods before this window's period,
                    // turning stream times into times local to that period.
                    long clippedDurationUs = sumPeriodDurationsUs(source, correspondingPeriod.periodIndex);

                    ClippedSourceSegment ms = (ClippedSourceSegment) segment;

                    derivedPeriod = source
                            .a(new c0.a(correspondingPeriod.uid),
                                    allocator,
                                    startPositionUs);

                    // Example: an ad at 10s–25s of the stream, with 8s of earlier periods, gives a
                    // clip of 2s–17s inside the period.
                    long startUs = ms.clipStartUs - clippedDurationUs;
                    long endUs = ms.clipEndUs - clippedDurationUs;

                    ClippedMediaPeriod clippedMediaPeriod = new ClippedMediaPeriod(derivedPeriod,
                            true);

                    clippedMediaPeriod.clipStartUs = startUs;
                    clippedMediaPeriod.clipEndUs = endUs;

                    periodSources.put(clippedMediaPeriod, source);

                    return clippedMediaPeriod;
                }

                // An ad with its own stream is asked for the period whose uid is the segment tag,
                // which is either the uid of period 0 of its timeline or a fresh Object when it
                // had no timeline.
                derivedPeriod = source.a(new c0.a(segment.tag),
                        allocator,
                        startPositionUs);

                periodSources.put(derivedPeriod, source);

                return derivedPeriod;
            }
        }

        // Content period: the content source is looked up by the item's Source.
        source = mediaSources.get(mediaItem.getSource());

        if (usesDash) {

            derivedPeriod = source.a(periodId,
                    allocator,
                    startPositionUs);

            periodSources.put(derivedPeriod, source);

            return derivedPeriod;
        } else {

            // Non-DASH content ids are mapped to a split window, and the period is created under
            // the uid of the content period that window came from.
            PeriodWindow correspondingPeriod = periodTimeline.periods.get(adTimeline.b(periodId.a));

            derivedPeriod = source
                    .a(new c0.a(correspondingPeriod.uid),
                            allocator,
                            startPositionUs);

            // A window is returned unclipped only when its end is negative and is neither
            // -9223372036854775807L nor Long.MIN_VALUE.
            if (correspondingPeriod.endUs != -9223372036854775807L
                    && correspondingPeriod.endUs != Long.MIN_VALUE
                    && correspondingPeriod.endUs < 0) {

                periodSources.put(derivedPeriod, source);

                return derivedPeriod;
            }

            // Example: a window covering 55s–120s of the stream in a period that follows 40s of
            // earlier periods is clipped to 15s–80s of that period.
            long clippedDurationUs = sumPeriodDurationsUs(source, correspondingPeriod.periodIndex);

            long startUs = correspondingPeriod.startUs - clippedDurationUs;
            long endUs = correspondingPeriod.endUs - clippedDurationUs;

            ClippedMediaPeriod clippedMediaPeriod = new ClippedMediaPeriod(derivedPeriod,
                    true);

            clippedMediaPeriod.clipStartUs = startUs;
            clippedMediaPeriod.clipEndUs = endUs;

            periodSources.put(clippedMediaPeriod, source);

            return clippedMediaPeriod;
        }
    }

    /**
     * One slice of a content period lying between in-stream breaks. PeriodTimeline creates these
     * in playback order; positionUs excludes the time of the in-stream ads skipped before it, and
     * an endUs of Long.MIN_VALUE marks a slice with no known end.
     */
    public static class PeriodWindow {

        /**
         * The start position of this window within the playback stream, in microseconds.
         */
        public final long positionUs;

        /**
         * The start time of this window within the source stream, in microseconds.
         */
        public final long startUs;

        /**
         * The end time of this window within the source stream, in microseconds.
         */
        public final long endUs;

        /**
         * The index of the period realizing this window.
         */
        public final int periodIndex;

        /**
         * The UID that identifies the window in the timeline.
         */
        public final Object uid;

        /**
         * Ad groups defined in this window.
         */
        public List<AdGroup> adGroups;

        /**
         * Creates an remuxed window.
         *
         * @param positionUs          positionUs
         * @param startUs             startUs
         * @param endUs               endUs
         * @param periodIndex         periodIndex
         */
        public PeriodWindow(long positionUs, long startUs, long endUs, int periodIndex, Object uid) {
            this.adGroups = new ArrayList<>();
            this.positionUs = positionUs;
            this.startUs = startUs;
            this.endUs = endUs;
            this.periodIndex = periodIndex;
            this.uid = uid;
        }

        /**
         * Example: startUs 55s and endUs 120s give 65s. An end of Long.MIN_VALUE gives
         * Long.MAX_VALUE, which the ad placement treats as unbounded and AdPlaybackTimeline.p
         * turns into an unknown window duration.
         */
        public long getDurationUs() {
            return endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - startUs;
        }
    }

    /**
     * A break placed inside one PeriodWindow. Its segments are in break-item order and become the
     * ads of one group in AdPlaybackTimeline.g, which requires at least one segment.
     */
    public static class AdGroup {

        /**
         * The start time of the ad group relative to the start of the window, in microseconds.
         */
        public final long startUs;

        /**
         * The ad segments in the ad group.
         */
        public List<SourceSegment> segments;

        public AdGroup(long startUs) {
            this.segments = new ArrayList<>();
            this.startUs = startUs;
        }
    }

    /**
     * One ad of a group. durationUs may be -9223372036854775807L or Long.MIN_VALUE when unknown,
     * tag is the uid a uses to request the ad's period, and uri is parsed from the source's
     * streaming URL or stays null when that URL is empty. source must not be null, since its URL
     * is read here.
     */
    public static class SourceSegment {

        public final long durationUs;

        public final Source source;

        public final boolean isEnabled;

        public final boolean isDeactivated;

        public final Object tag;

        public final Uri uri;

        public SourceSegment(long durationUs, Source source, boolean isEnabled, boolean isDeactivated, Object tag) {
            this.durationUs = durationUs;
            this.source = source;
            this.isEnabled = isEnabled;
            this.isDeactivated = isDeactivated;
            this.tag = tag;
            if (!TextUtils.isEmpty(source.getStreamingUrl())) {
                uri = Uri.parse(source.getStreamingUrl());
            } else {
                uri = null;
            }
        }

        /**
         * Ads with their own stream start at the beginning of that stream.
         */
        public long getStartUs() {
            return 0;
        }
    }

    /**
     * An in-stream ad: the range clipStartUs to clipEndUs of the content stream. Its duration is
     * the difference, for example 30s to 45s gives 15s.
     */
    public static class ClippedSourceSegment extends SourceSegment {

        public final long clipStartUs;

        public final long clipEndUs;

        public ClippedSourceSegment(Source source, long clipStartUs, long clipEndUs, int periodIndex, boolean isEnabled, boolean isDeactivated, Object tag) {
            super(clipEndUs - clipStartUs, source, isEnabled, isDeactivated, tag);
            this.clipStartUs = clipStartUs;
            this.clipEndUs = clipEndUs;
        }

        @Override
        public long getStartUs() {
            return clipStartUs;
        }
    }

    /**
     * The stream start, stream end and uid of one content period, read from the content timeline
     * before any split.
     */
    public static class PeriodSpan {

        // the start time of the period
        public final long startUs;

        // the end time of the period
        public final long endUs;

        // the content uid id
        public final Object uid;

        public PeriodSpan(long startUs, long endUs, Object uid) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.uid = uid;
        }
    }

    /**
     * Splits content periods into PeriodWindows around in-stream breaks, then places every break
     * that falls inside a window as an AdGroup. It is rebuilt from scratch on each
     * refreshSourceInfo.
     */
    public static class PeriodTimeline {
        public List<PeriodWindow> periods = new ArrayList<>();

        public PeriodTimeline(MediaItem contentSource,
                              Map<Source, c0> mediaSources,
                              Map<c0, o0> sourceTimelines) {

            // When the content source has no timeline yet, no spans are read and periods stays
            // empty, so refreshSourceInfo publishes nothing.
            final o0 contentTimeline = sourceTimelines.get(mediaSources.get(contentSource.getSource()));

            List<PeriodSpan> contentPeriodSpans = new ArrayList<>();

            if (contentTimeline != null) {

                // Each span takes period.e as its start and period.e plus period.d as its end,
                // with period.b as its uid.
                for (int i = 0; i < contentTimeline.i(); i++) {
                    o0.b period = contentTimeline.g(i, new o0.b(), true);

                    PeriodSpan p = new PeriodSpan(period.e, period.e + period.d, period.b);

                    contentPeriodSpans.add(p);
                }
            }

            // Only items without a Source count toward a break's length, because only they are
            // carried in the content stream; a break whose such items add up to zero is not a cut
            // point.
            List<Pair<Long, Long>> breakTimes = new ArrayList<>();

            for (Break b : (List<Break>) contentSource.getBreaks()) {
                // Offsets are float seconds: 12.5 becomes 12500 ms and then 12,500,000 us.
                long startOffsetUs = TimeUnit.MILLISECONDS.toMicros((long) (b.getStartOffset() * 1000F));

                long adTotalUs = 0;
                for (BreakItem player : (List<BreakItem>) b.getBreakItems()) {
                    if (player.getSource() == null) {
                        adTotalUs += TimeUnit.MILLISECONDS.toMicros((long) (player.getDuration() * 1000F));
                    }
                }

                // Example: a break at 30s with in-stream items of 15s and 10s is recorded as the
                // stream range 30s to 55s.
                if (adTotalUs != 0) {
                    breakTimes.add(Pair.create(startOffsetUs, startOffsetUs + adTotalUs));
                }
            }

            Pair<Long, List<PeriodWindow>> dawg;
            long positionAccumulatorUs = 0L;

            for (int i = 0; i < contentPeriodSpans.size(); i++) {

                PeriodSpan p = contentPeriodSpans.get(i);

                Object periodUid = p.uid;
                long periodStartUs = p.startUs;
                long periodEndUs = p.endUs;

                // A period end equal to -9223372036854775807L makes the last window of that period
                // end at Long.MIN_VALUE.
                boolean isLiveTimeline = p.endUs == -9223372036854775807L;

                List<PeriodWindow> derived = new ArrayList<PeriodWindow>();

                long threadStartUs = periodStartUs;

                // Breaks are taken in the order getBreaks returns them, and each one inside the
                // period moves the cursor past its ad range.
                for (Pair<Long, Long> breakTime : breakTimes) {
                    // the break ends inside the period, or the period has no known end
                    if (periodStartUs <= breakTime.first
                            && (breakTime.second < periodEndUs
                            || periodEndUs == -9223372036854775807L)) {

                        // the period contains the break point
                        if (breakTime.first != 0) {
                            // The window runs from the cursor to the break start, and the playback
                            // position only advances by that window's length, so the ad range
                            // itself takes no playback time.
                            PeriodWindow subPeriodOne = new PeriodWindow(positionAccumulatorUs,
                                    threadStartUs,
                                    breakTime.first,
                                    i,
                                    periodUid);

                            positionAccumulatorUs += breakTime.first - threadStartUs;

                            derived.add(subPeriodOne);

                            // move the threadStartUs cursor

                            threadStartUs = breakTime.second;
                        } else {
                            // A break at offset 0 produces no leading window; the cursor simply
                            // jumps past the ads.
                            threadStartUs = breakTime.second;
                        }
                    }
                }

                // The remaining content after the last break. Example: period 0–120s with break
                // 30s–55s yields window 0–30s at position 0 and this window 55s–120s at position
                // 30s.
                PeriodWindow subPeriod = new PeriodWindow(positionAccumulatorUs,
                        threadStartUs,
                        isLiveTimeline ? Long.MIN_VALUE : periodEndUs,
                        i,
                        periodUid);
                derived.add(subPeriod);

                // The position advances by what remains after the cursor: continuing the example,
                // 30s plus 65s gives 95s.
                dawg = Pair.create(positionAccumulatorUs + (periodEndUs - threadStartUs), derived);

                positionAccumulatorUs = dawg.first;

                periods.addAll(dawg.second);
            }

            // total duration of the client-side ads placed so far; break offsets are
            // shifted back by it
            long positionWindowBias = 0L;

            // Break offsets are stream times that include earlier in-stream ads, so subtracting
            // positionWindowBias maps them onto playback positions. Example: the break at 30s
            // lands at offset 30s of window 0–30s, which fails the half-open test below, and at
            // offset 0 of the window at position 30s, where it is placed.
            for (PeriodWindow pb : periods) {
                for (Break b : (List<Break>) contentSource.getBreaks()) {

                    long startOffsetUs = TimeUnit.MILLISECONDS.toMicros((long) (b.getStartOffset() * 1000F))
                            - positionWindowBias;

                    long adOffsetUs = startOffsetUs - pb.positionUs;

                    long accumulateAds = 0;

                    if (adOffsetUs >= 0 && adOffsetUs < pb.getDurationUs()) {
                        AdGroup ag = new AdGroup(adOffsetUs);

                        for (BreakItem player : (List<BreakItem>) b.getBreakItems()) {
                            // An ad is enabled only when its break is active and the item has no
                            // group key.
                            boolean enabled = b.getActive() && !player.hasGroupKey();
                            boolean deactivated = player.isDeactivated();
                            if (player.getSource() == null) {
                                long adDurationUs = TimeUnit.MILLISECONDS.toMicros((long) (player.getDuration() * 1000F));

                                // Adding the bias back turns the playback position into a stream
                                // time: the first item of the break at 30s starts at 30s, and the
                                // next item at 30s plus the first one's duration.
                                long adStartUs = startOffsetUs + accumulateAds + positionWindowBias;
                                long adEndUs = adStartUs + adDurationUs;

                                // Finds the first content period that fully contains the ad,
                                // defaulting to index 0.
                                int contentIndex = 0;
                                for (PeriodSpan periodSpan : contentPeriodSpans) {
                                    if (adStartUs >= periodSpan.startUs && adEndUs <= periodSpan.endUs) {
                                        contentIndex = contentPeriodSpans.indexOf(periodSpan);
                                        break;
                                    }
                                }

                                // The segment is tagged with the window's uid, and its source is
                                // the content Source, so a creates it from the content stream.
                                SourceSegment impl = new ClippedSourceSegment(contentSource.getSource(),
                                        adStartUs,
                                        adEndUs,
                                        contentIndex,
                                        enabled,
                                        deactivated,
                                        pb.uid);
                                ag.segments.add(impl);
                                accumulateAds += adDurationUs;
                            } else {
                                // ad with its own source: it does not move the accumulator,
                                // its duration comes from its timeline when available
                                o0 timeline;
                                Object tag;
                                long mediaSegmentDuration;

                                // The ad's timeline is present only after its own source has
                                // reported.
                                timeline = sourceTimelines.get(mediaSources.get(player.getSource()));

                                // Without a timeline the ad gets a fresh tag and is forced to
                                // disabled and deactivated, so AdPlaybackTimeline.g marks it with
                                // state 3.
                                if (timeline == null) {
                                    tag = new Object();
                                    enabled = false;
                                    deactivated = true;
                                } else {
                                    tag = timeline.g(0, new o0.b(), true).b;
                                }

                                // The duration comes from field i of window 0 of the ad's
                                // timeline, or is -9223372036854775807L when there is no timeline.
                                mediaSegmentDuration = timeline == null ? -9223372036854775807L : timeline.n(0, new o0.c()).i;

                                if (mediaSegmentDuration == -9223372036854775807L) {

                                    // Fallback on the item's own duration in seconds: a value
                                    // equal to -9.223372E18F becomes Long.MIN_VALUE. Otherwise the
                                    // value is cast to long before multiplying, so 15.7 gives
                                    // 15000 ms, which is 15,000,000 us.
                                    if (player.getDuration() == -9.223372E18F) {
                                        mediaSegmentDuration = Long.MIN_VALUE;
                                    } else {
                                        mediaSegmentDuration = TimeUnit.MILLISECONDS.toMicros((long) player.getDuration() * 1000L);
                                    }
                                }

                                SourceSegment impl = new SourceSegment(mediaSegmentDuration,
                                        player.getSource(),
                                        enabled,
                                        deactivated,
                                        tag);

                                ag.segments.add(impl);
                            }
                        }
                        // A group is attached only to the window that contains the break's offset.
                        pb.adGroups.add(ag);
                    }
                    // accumulateAds is nonzero only when the break was placed here, so the bias
                    // grows once per placed break by its in-stream ad time.
                    positionWindowBias += accumulateAds;
                }
            }
        }
    }

    // timeline exposing the split content periods, each with its ad groups
    public static final class AdPlaybackTimeline extends o0 {

        /**
         * contentTimeline is read without a null check in g and b, but p tolerates null.
         */
        public final PeriodTimeline periodTimeline;
        public final o0 contentTimeline;

        public AdPlaybackTimeline(PeriodTimeline periodTimeline, o0 contentTimeline) {
            this.periodTimeline = periodTimeline;
            this.contentTimeline = contentTimeline;
        }

        /**
         * Position of a window among the windows that share its uid object (compared by
         * reference), counting only the earlier ones. Example: windows 0–30s and 55s–120s of one
         * period get 0 and 1, which makes the pair (uid, count) unique per window.
         */
        public final int countPeriodsWithSameUid(PeriodWindow p) {
            int count = 0;

            for (PeriodWindow pw : periodTimeline.periods) {
                if (pw.uid != p.uid) {
                    continue;
                }

                if (pw == p) {
                    break;
                }

                count++;
            }

            return count;
        }

        // window count
        @Override
        public int q() {
            // All split periods belong to one window.
            return 1;
        }

        // period count
        @Override
        public int i() {
            return periodTimeline.periods.size();
        }

        // fills the window, with the summed duration of all periods
        @Override
        public c p(int windowIndex, c window, boolean setTag, long defaultPositionProjectionUs) {
            // The window starts as a copy of content window 0; if its e flag is set afterwards it
            // is returned as copied.
            if (contentTimeline != null) {
                contentTimeline.p(0, window, setTag, defaultPositionProjectionUs);
            }

            if (window.e) {
                return window;
            }

            // The window covers every split period, from index 0 to the last.
            window.f = 0;
            window.g = i() - 1;

            long durationSum = 0;
            for (PeriodWindow p : periodTimeline.periods) {
                // Any window with no known end makes the whole duration -9223372036854775807L;
                // otherwise the durations add up, for example 30s plus 65s gives 95s.
                if (p.getDurationUs() == Long.MAX_VALUE) {
                    durationSum = -9223372036854775807L;
                    break;
                }

                durationSum += p.getDurationUs();
            }

            window.i = durationSum;

            return window;
        }

        // fills the period, including the ad playback state built from its ad groups
        @Override
        public b g(int periodIndex, b period, boolean setIds) {

            PeriodWindow p = periodTimeline.periods.get(periodIndex);

            // The content period this window was cut from supplies the uid half of the period id.
            o0.b cp = contentTimeline.g(p.periodIndex, new o0.b(), true);

            int count = countPeriodsWithSameUid(p);

            // The caller's a_4 value is saved here and written back unchanged below.
            Object obj = period.a_4;

            Pair<Object, Integer> contentUid = Pair.create(cp.b, count);

            long duration = p.getDurationUs();
            long offset = p.positionUs;

            // ad group start times within the period
            long[] contentGroupTimesUs = new long[p.adGroups.size()];

            for (int i = 0; i < p.adGroups.size(); i++) {
                AdGroup adg = p.adGroups.get(i);
                contentGroupTimesUs[i] = adg.startUs;
            }

            h.g.a.c.z0.m0.a contentState = new h.g.a.c.z0.m0.a(contentGroupTimesUs);

            long[][] groupDurationsUs = new long[p.adGroups.size()][];

            for (int i = 0; i < p.adGroups.size(); i++) {
                // size each ad group to its number of segments
                int adCount = p.adGroups.get(i).segments.size();

                // A group without segments fails this check.
                ArgumentChecks.checkArgument(adCount > 0);

                h.g.a.c.z0.m0.a.a_2 mg = contentState.c[i];
                // When the group's count differs from its segment count, the group is rebuilt with
                // that count; this requires the old count to be -1 and its state array to be no
                // longer than the new count.
                if (mg.a != adCount) {
                    h.g.a.c.z0.m0.a.a_2[] copiedAdGroups = Arrays.copyOf(contentState.c, contentState.c.length);
                    h.g.a.c.z0.m0.a.a_2 onlyMediaGroup = contentState.c[i];
                    ArgumentChecks.checkArgument(onlyMediaGroup.a == -1 && onlyMediaGroup.c.length <= adCount);
                    h.g.a.c.z0.m0.a.a_2 copiedAdGroup = new h.g.a.c.z0.m0.a.a_2(adCount,
                            h.g.a.c.z0.m0.a.a_2.b(onlyMediaGroup.c, adCount),
                            Arrays.copyOf(onlyMediaGroup.b, adCount),
                            h.g.a.c.z0.m0.a.a_2.a(onlyMediaGroup.d, adCount));
                    copiedAdGroups[i] = copiedAdGroup;
                    contentState = new h.g.a.c.z0.m0.a(contentState.b,
                            copiedAdGroups,
                            contentState.d,
                            contentState.e);
                }

                // collect the duration of each segment in the ad group
                long[] adDurationsUs = new long[p.adGroups.get(i).segments.size()];

                for (Integer j = 0; j < p.adGroups.get(i).segments.size(); j++) {
                    SourceSegment s = p.adGroups.get(i).segments.get(j);

                    adDurationsUs[j] = s.durationUs;

                    // ad with a URI: mark it available (state 1)
                    if (s.uri != null) {
                        // A segment with a URI gets state 1 and its URI at index j; the group's
                        // state array is grown to at least j + 1 and its d array is resized to
                        // match. The check requires the state to still be 0, so each index is set
                        // only once.
                        int ra = j;
                        Uri su = s.uri;

                        h.g.a.c.z0.m0.a.a_2[] ad = Arrays.copyOf(contentState.c, contentState.c.length);

                        h.g.a.c.z0.m0.a.a_2 oad = ad[i];
                        int na = oad.a;
                        ArgumentChecks.checkArgument(na == -1 || ra < na);
                        int[] states = h.g.a.c.z0.m0.a.a_2.b(oad.c, ra + 1);
                        ArgumentChecks.checkArgument(states[ra] == 0);
                        long[] dfdr = oad.d;
                        if (dfdr.length != states.length) {
                            dfdr = h.g.a.c.z0.m0.a.a_2.a(dfdr, states.length);
                        }
                        Uri[] sfdr = oad.b;
                        sfdr = Arrays.copyOf(sfdr, states.length);
                        sfdr[ra] = su;
                        states[ra] = 1;

                        h.g.a.c.z0.m0.a.a_2 cad = new h.g.a.c.z0.m0.a.a_2(oad.a, states, sfdr, dfdr);
                        ad[i] = cad;

                        contentState = new h.g.a.c.z0.m0.a(contentState.b, ad, contentState.d, contentState.e);
                    }

                    // disabled or deactivated ad: mark it skipped (state 3)
                    if (!s.isEnabled || s.isDeactivated) {
                        // A disabled or deactivated ad gets state 3. Because the URI step runs
                        // first, a state of 1 is accepted here, so such an ad keeps its URI but
                        // ends up with state 3.
                        int npo = j;

                        h.g.a.c.z0.m0.a.a_2[] ad = Arrays.copyOf(contentState.c, contentState.c.length);

                        h.g.a.c.z0.m0.a.a_2 oad = ad[i];
                        int na = oad.a;
                        ArgumentChecks.checkArgument(na == -1 || npo < na);
                        int[] states = h.g.a.c.z0.m0.a.a_2.b(oad.c, npo + 1);
                        ArgumentChecks.checkArgument(states[npo] == 0
                                || states[npo] == 1
                                || states[npo] == 3);
                        long[] dfdr = oad.d;
                        if (dfdr.length != states.length) {
                            dfdr = h.g.a.c.z0.m0.a.a_2.a(dfdr, states.length);
                        }
                        Uri[] sfdr = oad.b;
                        if (sfdr.length != states.length) {
                            sfdr = Arrays.copyOf(sfdr, states.length);
                        }

                        states[npo] = 3;

                        h.g.a.c.z0.m0.a.a_2 cad = new h.g.a.c.z0.m0.a.a_2(oad.a, states, sfdr, dfdr);
                        ad[i] = cad;

                        contentState = new h.g.a.c.z0.m0.a(contentState.b, ad, contentState.d, contentState.e);
                    }
                }

                groupDurationsUs[i] = adDurationsUs;
            }

            // Final pass: each group's duration array is padded to the length of its URI array and
            // then installed into a fresh copy of the state.
            h.g.a.c.z0.m0.a.a_2[] c = contentState.c;
            c = Arrays.copyOf(c, c.length);

            // apply the ad durations to every ad group
            for (int i = 0; i < contentState.a; i++) {
                h.g.a.c.z0.m0.a.a_2 ad_2 = c[i];

                long[] dfdr = groupDurationsUs[i];

                // Fails when a group with a fixed count has more durations than URI slots.
                ArgumentChecks.checkArgument(ad_2.a == -1 || dfdr.length <= ad_2.b.length);

                if (dfdr.length < ad_2.b.length) {
                    dfdr = h.g.a.c.z0.m0.a.a_2.a(dfdr, ad_2.b.length);
                }

                ad_2 = new h.g.a.c.z0.m0.a.a_2(ad_2.a, ad_2.c, ad_2.b, dfdr);


                c[i] = ad_2;
            }

            contentState = new h.g.a.c.z0.m0.a(contentState.b,
                    c,
                    contentState.d,
                    contentState.e);

            // The period gets the (uid, count) pair as id, window index 0, the window's duration
            // as d, its playback position as e, and the ad state built above as f.
            period.a_4 = obj;
            period.b = contentUid;
            period.c = 0;
            period.d = duration;
            period.e = offset;
            period.f = contentState;

            return period;
        }

        // index of the period with the given uid, or -1
        @Override
        public int b(Object uid) {
            // Rebuilds the (uid, count) pair of each window and compares it with equals, returning
            // the first match or -1; each step rescans the list, so cost grows with the square of
            // the window count.
            for (PeriodWindow p : periodTimeline.periods) {
                Object pw =
                        contentTimeline.g(p.periodIndex, new o0.b(), true).b;
                Pair<Object, Integer> uniquinator =
                        Pair.create(pw, countPeriodsWithSameUid(p));

                if (uniquinator.equals(uid)) {
                    return periodTimeline.periods.indexOf(p);
                }
            }
            return -1;
        }

        // uid of the period at the given index
        @Override
        public Object m(int periodIndex) {
            // The PeriodWindow object itself is returned as the uid.
            return periodTimeline.periods.get(periodIndex);
        }
    }

    // prepares the content source and the sources of the break items
    @Override
    public synchronized void b(b listener, y mediaTransferListener) {
        // The transfer listener is kept so that addDynamicBreak can prepare sources added later; b
        // must run before that method.
        this.listener = listener;
        this.transferListener = mediaTransferListener;

        Source contentSource = this.mediaItem.getSource();

        // The content source is created first and with the item's custom info, so mediaSources
        // always holds it before any ad source.
        c0 contentSourceImpl = this.sourceFactory.createMediaSource(contentSource, this.mediaItem.getCustomInfo());

        mediaSources.put(contentSource, contentSourceImpl);

        // The flags follow the concrete class of the content source only; ad sources do not affect
        // them.
        if (contentSourceImpl instanceof DashMediaSource) {
            usesDash = true;
        }

        if (contentSourceImpl instanceof HlsMediaSource) {
            usesHls = true;
        }

        List<Break> breaks = this.mediaItem.getBreaks();

        for (int i = 0; i < breaks.size(); i++) {
            Break pb = breaks.get(i);

            List<BreakItem> ads = pb.getBreakItems();

            // create sources for items with a streaming URL; report the others once
            for (int j = 0; j < ads.size(); j++) {
                BreakItem abi = ads.get(j);

                Source source = abi.getSource();

                // A break item gets a source only when it has a Source with a non-empty streaming
                // URL; in-stream items, which have no Source, take the else branch.
                boolean validUri = source != null && !TextUtils.isEmpty(source.getStreamingUrl());

                if (validUri) {
                    c0 adSource = this.sourceFactory.createMediaSource(source, this.mediaItem.getCustomInfo());
                    // Items sharing an equal Source share one map entry, and the later source
                    // replaces the earlier one.
                    this.mediaSources.put(abi.getSource(), adSource);
                } else {
                    // The telemetry event fires at most once per item, because the item's fired
                    // flag is checked and then set.
                    boolean adBreakEventForwarderAvailable = this.analytics != null && this.analytics.target != null;
                    if (adBreakEventForwarderAvailable && !abi.isAdOpptyFired()) {
                        this.analytics.target.onEvent(new HadAdOpportunityYetNoAdFoundTelemetryEvent(this.mediaItem, abi));
                        abi.setAdOpptyFired();
                    }
                }
            }

        }

        // All sources report through sourceInfoListener. An exception stops the loop, leaves the
        // sources prepared before it in place, and is reported and logged but not rethrown.
        try {
            for (c0 t : this.mediaSources.values()) {
                t.b(sourceInfoListener, mediaTransferListener);
            }
        } catch (Exception e) {
            if (this.analytics != null && this.analytics.target != null) {
                this.analytics.target.onEvent(new AdSourceSubmittedInfoTelemetryEvent(this.mediaItem, null, "MS-prepareSource failed: "+ e.getMessage()));
            }
            TinyLoggerHub.companion.log("m", "failed to prepare source", e);
        }
    }

    // rethrows refresh errors of the inner sources
    @Override
    public void f() throws IOException {
        // The first IOException from an inner source stops the loop and propagates.
        for (c0 t : this.mediaSources.values()) {
            t.f();
        }
    }

    // releases the inner sources
    @Override
    public synchronized void e(b listener) {
        // Inner sources are released, and the maps cleared, only when the given listener is the
        // one stored by b; listener is reset to null in every case.
        for (c0 t : this.mediaSources.values()) {
            if (listener == this.listener) {
                t.e(this.sourceInfoListener);
            }
        }
        if (listener == this.listener) {
            this.mediaSources.clear();
            this.sourceTimelines.clear();
        }
        this.listener = null;
    }

    // releases a period through the source that created it
    @Override
    public void g(a0 mediaPeriod) {
        // A wrapped period is found under the wrapper key but released by passing its inner
        // mediaPeriod to the source that created it.
        if (mediaPeriod instanceof ClippedMediaPeriod) {
            ClippedMediaPeriod clippedMediaPeriod = (ClippedMediaPeriod) mediaPeriod;
            c0 source = periodSources.get(clippedMediaPeriod);
            source.g(clippedMediaPeriod.mediaPeriod);
        } else {
            // A period missing from periodSources is ignored.
            if (periodSources.get(mediaPeriod) != null) {
                c0 source = periodSources.get(mediaPeriod);
                source.g(mediaPeriod);
            }
        }
    }

    /**
     * Sums the d field of the periods before windowIndex in this source's stored timeline; callers
     * pass a content period index. Example: earlier periods of 8s and 12s with index 2 give 20s.
     * The source must already have a timeline.
     */
    public final long sumPeriodDurationsUs(c0 source, int windowIndex) {
        long duration = 0;
        o0 t = sourceTimelines.get(source);

        for (int i = 0; i < windowIndex; i++) {
            duration += t.f(i, new o0.b()).d;
        }
        return duration;
    }

    /**
     * Stores the timeline of each inner source and refreshes the combined timeline.
     */
    public final b sourceInfoListener =
            (mediaSource, timeline, manifest) -> {
                // Every report replaces the stored timeline; only the content source's manifest is
                // kept; the combined timeline is then rebuilt.
                sourceTimelines.put(mediaSource, timeline);
                if (mediaSources.get(mediaItem.getSource()) == mediaSource) {
                    this.manifest = manifest;
                }
                refreshSourceInfo();
            };

    /**
     * Dispatch current info to listeners when all temporal data is available
     */
    public synchronized void refreshSourceInfo() {
        // Publishing waits until every source in mediaSources has reported; a source added by
        // addDynamicBreak delays it until that source reports too.
        if (mediaSources.size() == sourceTimelines.size()) {

            this.periodTimeline = new PeriodTimeline(this.mediaItem, this.mediaSources, this.sourceTimelines);

            // An empty split means the content timeline is not there yet, so nothing is published.
            if (periodTimeline.periods.isEmpty()) {
                return;
            }

            // On DASH the content timeline is published unchanged and adTimeline is not built;
            // otherwise the split AdPlaybackTimeline is published.
            if (listener != null) {
                if (usesDash) {
                    o0 source = sourceTimelines.get(mediaSources.get(mediaItem.getSource()));

                    listener.i(this,
                            source,
                            manifest);
                    outerListener.i(this, source, manifest);

                } else {
                    this.adTimeline = new AdPlaybackTimeline(this.periodTimeline, sourceTimelines.get(mediaSources.get(mediaItem.getSource())));

                    listener.i(this,
                            adTimeline,
                            manifest);
                    outerListener.i(this, adTimeline, manifest);
                }
            }

        }
    }

    /**
     * Event listener registration and removal do nothing here.
     */
    @Override
    public void c(Handler handler, d0 eventListener) {
    }

    @Override
    public void d(d0 eventListener) {
    }

    @Override
    public Object getTag() {
        return b0.a(this);
    }

    // creates and prepares sources for new break items; refreshes if an item got deactivated
    public void addDynamicBreak(Break abr) {
        // A null break or one with no items changes nothing.
        if (abr == null || abr.getBreakItems() == null || abr.getBreakItems().isEmpty())
            return;
        boolean dirty = false;
        for (BreakItem bi : (List<BreakItem>) abr.getBreakItems()) {
            Source src = bi.getSource();
            if (src != null) {
                c0 msrc = mediaSources.get(src);
                // A source is created and prepared at once only for an item with a Source that is
                // not mapped yet and that passes hasValidSource; its timeline then arrives through
                // sourceInfoListener and triggers the refresh on its own.
                if (msrc == null && bi.hasValidSource()) {
                    msrc = sourceFactory.createMediaSource(src, new HashMap<>());
                    mediaSources.put(bi.getSource(), msrc);
                    msrc.b(sourceInfoListener, transferListener);
                } else {
                    // An item that was already mapped or not valid and is now deactivated forces a
                    // refresh, so the timeline is rebuilt without waiting for a new source to
                    // report.
                    if (!dirty && bi.isDeactivated()) {
                        dirty = true;
                    }
                }
            }
        }
        if (dirty) {
            refreshSourceInfo();
        }
    }
}
