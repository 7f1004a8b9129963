/*
 * Keeps a table of live in-stream ad breaks built from DASH event messages whose scheme matches
 * primaryScheme or secondaryScheme, and turns period changes into break created, started and ended
 * telemetry. Manifest refreshes arrive through i and are handed to mainHandler as a
 * PeriodMetadataTask. PeriodLoadHandler then walks them, creating breaks ahead of time, recording
 * watch-together events by period id and registering seen periods. When playback moves to a new
 * period, DiscontinuityTask calls maybeHandleNewPeriod, which ends the current break, reports
 * stream sync data and makes the period's break current. Both handlers call assertMainThread
 * first, so their work on the shared maps, lists and currentBreak stays on the main thread.
 */
package app.cymerio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.player.events.PlayerListener;
import app.player.events.PlayerTelemetryListener;
import app.cyvano.data.PendingEvent;
import app.cyvano.data.StreamSyncData;
import app.cyvano.data.CyvaNoEventData;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.common.base.Predicates;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.OMBatsErrorUtil;

import h.g.a.c.o0;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks live in-stream breaks signalled through the event streams of DASH periods, and reports
 * the stream sync data carried by watch-together events.
 */
public class CymeRioManager implements
    h.g.a.c.z0.c0.b {
    /**
     * The player this works on.
     */
    public final VideoPlayerImpl player;

    /**
     * Gives tasks access to this manager.
     */
    public final LockToken lockToken = new LockToken();

    /**
     * Ids of recently created breaks, newest first.
     */
    public Deque<Long> recentEventIds = new ArrayDeque<>();

    /**
     * A box to help emit warnings from a weak reference.
     */
    public final WarnReporter warnReporter;

    /**
     * Static and bound to the main looper; i passes manifest work with this handler to
     * Predicates.C1, which lets PeriodLoadHandler's thread check pass.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Breaks by event id, in insertion order.
     */
    public final Map<Long, LiveInStreamBreakItem> breakItemsById = new LinkedHashMap<>();

    /**
     * The break we are currently playing.
     */
    public LiveInStreamBreakItem currentBreak;

    /**
     * Watch-together events by period id.
     */
    public Map<String, PendingEvent> dashEventsByPeriod = new HashMap<>();

    /**
     * Parsed data of the watch-together events.
     */
    public Map<PendingEvent, CyvaNoEventData> dashStatsByEvent = new HashMap<>();

    /**
     * Ids of the periods already reported as loaded.
     */
    public List<String> seenPeriodIds = new ArrayList<>();

    /**
     * Looks through the periods of refreshed DASH manifests.
     */
    public final PeriodLoadHandler periodLoadHandler;

    /**
     * Receives the stream sync data callbacks.
     */
    public PlayerListener listener;

    /**
     * The OM enabled state seen by the last syncOmEnabled call.
     * null is a state of its own.
     */
    public Boolean omEnabled = null;

    /**
     * The primary scheme we listen for.
     */
    public String primaryScheme;

    /**
     * The secondary scheme we listen for.
     */
    public String secondaryScheme;
    
    /**
     * Builds a CymeRioManager.
     * @param player The player this should work on.
     */
    public CymeRioManager(VideoPlayerImpl player) {
        this.player = player;
        periodLoadHandler = new PeriodLoadHandler();
        // The reporter holds the player only weakly, so warnings are dropped once the player has
        // been collected.
        warnReporter = new WarnReporter(player);
    }

    /**
     * Runs when playback crosses into a new period. It ends any current break first. For live
     * streams it then reports stream sync data for the period and, if OM is enabled, makes the
     * period's single matching event message the current break and emits a started event. reason
     * is only used in a diagnostic string.
     */
    void maybeHandleNewPeriod(h.g.a.c.z0.o0.j.f period, int reason) {
        assertMainThread();

        // break over
        if (currentBreak != null) {
            LiveInStreamBreakItemEndedEvent endedEvent = new LiveInStreamBreakItemEndedEvent(currentBreak);
            PlayerTelemetryListener telemetry = player.analyticsListener;
            Predicates.C1(telemetry.handler, new PlayerTelemetryListener.EventDispatchTask(telemetry, endedEvent));
        }
        // Cleared even when no break was running, so a period without a usable message leaves
        // currentBreak null and the next change emits no ended event.
        currentBreak = null;

        if (player.isLive()) {

            // report the stream sync data of the new period
            if (period != null && !TextUtils.isEmpty(period.a)) {
                // A period id already in seenPeriodIds gets a null rendered callback.
                // registerPeriod adds ids for periods with a scheme-matching stream or with no
                // event streams. A period whose first recognised stream is the watch-together one
                // is not registered, so it falls through to the lookup below.
                if (seenPeriodIds.contains(period.a)) {
                    listener.onStreamSyncDataRendered(null);
                } else if (dashEventsByPeriod.containsKey(period.a)) {
                    PendingEvent pendingEvent = dashEventsByPeriod.get(period.a);
                    // Nothing is reported until parsed data for the period's pending event is
                    // present in dashStatsByEvent.
                    if (dashStatsByEvent.containsKey(pendingEvent)) {
                        CyvaNoEventData data = dashStatsByEvent.get(pendingEvent);
                        // Start and end are truncated to long, while timeSeconds is scaled to
                        // milliseconds and truncated; for example, 12.5 becomes 12500 and 1.0005
                        // becomes 1000.
                        StreamSyncData syncData = new StreamSyncData((long) data.startTime, (long) data.endTime, (long) (data.timeSeconds * 1000.0));
                        listener.onStreamSyncDataRendered(syncData);
                    }
                }
            }

            // syncOmEnabled also records the OM state and may emit an OM disabled event, so it
            // runs on every live period change whether or not a break follows.
            if (syncOmEnabled()) {
                EventMessage eventMessage = null;
                h.g.a.c.z0.o0.j.e eventStream = null;
                String periodId = period.a;
                int seenPeriodsSize = seenPeriodIds.size();
                // Only the first event stream whose c equals one of the two schemes is used; a
                // null scheme never matches.
                for (h.g.a.c.z0.o0.j.e es : period.d) {
                    if ((primaryScheme != null && primaryScheme.equals(es.c)) ||
                            (secondaryScheme != null && secondaryScheme.equals(es.c))) {
                        eventStream = es;
                        break;
                    }
                }
                if (eventStream != null) {
                    // Exactly one message is required. With zero or several, the count is reported
                    // as an overflow and eventMessage stays null, so the method returns below with
                    // no break.
                    if (eventStream.a.length != 1) {
                        eventStream.a();
                        warnReporter.reportEventOverflow(eventStream.a.length);
                    } else {
                        eventMessage = eventStream.a[0];
                    }
                }

                // validation
                if (eventMessage != null
                        && primaryScheme != null && !primaryScheme.equals(eventMessage.schemeIdUri)
                        && secondaryScheme != null && !secondaryScheme.equals(eventMessage.schemeIdUri)) {
                    // The message is dropped only when both schemes are set and its schemeIdUri
                    // matches neither; if either scheme is null, this check keeps it.
                    eventMessage = null;
                }
                if (eventMessage == null) {
                    new StringBuilder("PLPL discontinuityWithPeriod ").append(period.a).append(" reason =").append(reason)
                            .append(" period=").append(period).append(" no ad events found").toString();
                    return;
                }

                // parsing
                LiveInStreamBreakItem breakItem = breakItemsById.get(eventMessage.id);
                // A break already created by PeriodLoadHandler is reused; otherwise one is created
                // from the message now.
                if (breakItem == null) {
                    // not registered yet, create it from the message
                    addBreakFromMessage(eventMessage);
                    breakItem = breakItemsById.get(eventMessage.id);
                }
                currentBreak = breakItem;
                // addBreakFromMessage adds nothing when the id is among recentEventIds, so the
                // lookup can still be null here, and then no started event is sent.
                if (breakItem == null) {
                    return;
                }

                // drops every break up to and including the current one
                // LinkedHashMap ensures insertion order
                Iterator<Map.Entry<Long, LiveInStreamBreakItem>> it = breakItemsById.entrySet().iterator();
                // Walks from the oldest entry and removes each one before comparing, so older
                // breaks that never became current are dropped along with the current one. With
                // keys 10, 11 and 12 and current 11, only 12 remains. Removed ids stay in
                // recentEventIds, which keeps them from being created again.
                while(it.hasNext()) {
                    Map.Entry<Long, LiveInStreamBreakItem> entry = it.next();
                    long eventId = entry.getKey();
                    it.remove();

                    if (eventMessage.id == eventId) {
                        break;
                    }
                }
                currentBreak.getId();

                // The started event carries the player's volume and position at the moment of the
                // period change.
                LiveInStreamBreakItemStartedEvent startedEvent = new LiveInStreamBreakItemStartedEvent(currentBreak, player.getVolume(), player.getCurrentPositionMs());
                PlayerTelemetryListener telemetry = player.analyticsListener;
                Predicates.C1(telemetry.handler, new PlayerTelemetryListener.EventDispatchTask(telemetry, startedEvent));
            } // end of syncOmEnabled block
        } // end of if (player.isLive())

    }

    /**
     * Throws unless called on the main thread.
     */
    public void assertMainThread() {
        // Compares loopers, so a background thread that has its own looper also fails.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("not on main thread");
        }
    }

    /**
     * Adds a break based on the scte emsg
     * @param message The message to use as a seed.
     */
    public void addBreakFromMessage(EventMessage message) {
        // Ids already in the table or among the last few created ids are ignored, so repeated
        // manifest refreshes carrying the same message create at most one break.
        if (breakItemsById.containsKey(message.id)) {
            return;
        }

        if (recentEventIds.contains(message.id)) {
            return;
        }

        // When there is no current media item, the break is built with a null source and no media
        // item is set on it.
        MediaItem mediaItem = player.getCurrentItem();
        Source source = null;
        if (mediaItem != null) {
            source = mediaItem.getSource();
        }

        // The message bytes are decoded as UTF-8 text and handed to the break together with both
        // configured schemes.
        LiveInStreamBreakItem breakItem = new LiveInStreamBreakItem(
            new HashMap<>(),
            null,
            message.durationMs,
            "ad",
            source,
            message.id,
            new String(message.messageData, StandardCharsets.UTF_8),
            message.schemeIdUri,
            primaryScheme,
            secondaryScheme);
        breakItem.getDuration();
        breakItem.setLogErrorOrWarnListener(new WarnLogListener());
        // The warn listener is attached before background parsing of the message data starts.
        breakItem.startParsingMessageDataInBackground();

        if (mediaItem != null) {
            breakItem.setCurrentMediaItem(mediaItem);
        }

        LiveInStreamBreakItem existingBreak = breakItemsById.put(message.id, breakItem);
        if (existingBreak != null) {
            WarnReporter reporter = warnReporter;
            if (reporter.playerRef.get() != null) {
                VideoWarnEvent warnEvent = new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                        OMBatsErrorUtil.DUPLICATE_EVENT_ID_IN_LIVE_INSTREAM_BREAK_MANAGER.toString() + " eventId: "
                        + message.id, EventSourceType.OM_AD_SRC);
                reporter.playerRef.get().logWarnEvent(warnEvent);
            }
        }
        breakItem.getId();

        // Caps recentEventIds at six ids: with six entries, the oldest is removed before the new
        // id goes to the front, leaving six again.
        if (recentEventIds.size() > 5) {
            recentEventIds.removeLast();
        }
        recentEventIds.addFirst(message.id);

        // A created event is emitted for every new break, whether or not it ever becomes current.
        LiveInStreamBreakItemCreatedEvent createdEvent = new LiveInStreamBreakItemCreatedEvent(breakItem);
        PlayerTelemetryListener telemetry = player.analyticsListener;
        Predicates.C1(telemetry.handler, new PlayerTelemetryListener.EventDispatchTask(telemetry, createdEvent));
    }

    /**
     * The three arguments are forwarded unchanged to PeriodLoadHandler.onSourceInfoRefreshed
     * through a PeriodMetadataTask.
     */
    @Override
    public void i(final h.g.a.c.z0.c0 source, final o0 timeline, final Object manifest) {
        Predicates.C1(mainHandler, new PeriodMetadataTask(periodLoadHandler, source, timeline, manifest));
    }

    /**
     * Registers the periods and event streams of refreshed DASH manifests. Runs on the main thread.
     */
    public class PeriodLoadHandler {

        /**
         * Walks every period of a DASH manifest. In each period it acts on the first event stream
         * that matches a break scheme or the watch-together scheme, and skips the streams after
         * it.
         */
        void onSourceInfoRefreshed(final h.g.a.c.z0.c0 source, final o0 timeline, final Object manifest) {
            assertMainThread();

            // Manifests of any other type are ignored.
            if (!(manifest instanceof h.g.a.c.z0.o0.j.b)) {
                return;
            }
            h.g.a.c.z0.o0.j.b dashManifest = (h.g.a.c.z0.o0.j.b) manifest;

            // Once playback of a non-live stream has begun, refreshes are ignored; live streams
            // keep being scanned.
            if (player.playbackHasBegun && !player.isLive()) {
                return;
            }

            int length = dashManifest.c();
            for (int i = 0; i < length; i++) {
                h.g.a.c.z0.o0.j.f period = dashManifest.b(i);
                for (int j = 0; j < period.d.size(); j++) {
                    h.g.a.c.z0.o0.j.e eventStream = period.d.get(j);

                    // A break-scheme stream registers the period even when OM is off, but breaks
                    // are created ahead of time only while OM is enabled.
                    if ((primaryScheme != null && primaryScheme.equals(eventStream.c)) ||
                            (secondaryScheme != null && secondaryScheme.equals(eventStream.c))) {
                        registerPeriod(period);

                        if (syncOmEnabled()) {
                            if (eventStream.a.length != 1) {
                                warnReporter.reportEventOverflow(eventStream.a.length);
                                eventStream.a();
                            } else {
                                EventMessage message = eventStream.a[0];
                                // No break is made for a message that belongs to the break now
                                // playing or was created recently; addBreakFromMessage repeats the
                                // recent check.
                                if ((currentBreak == null || currentBreak.getLongId() != message.id) && !recentEventIds.contains(message.id)) {
                                    addBreakFromMessage(message);
                                }
                            }
                        }
                        break;
                    } else if ("urn:uplynk:content-data:cyvano".equals(eventStream.c)) {
                        String periodId = period.a;
                        // The watch-together stream also needs exactly one message; otherwise the
                        // count is reported and the period gets no pending event.
                        if (eventStream.a.length != 1) {
                            warnReporter.reportEventOverflow(eventStream.a.length);
                            eventStream.a();
                            break;
                        }
                        EventMessage eventMessage = eventStream.a[0];
                        // The first pending event recorded for a period id is kept; later
                        // refreshes do not replace it.
                        if (dashEventsByPeriod.containsKey(periodId)) {
                            break;
                        }
                        PendingEvent pendingEvent = new PendingEvent(eventMessage.id, eventMessage.durationMs, eventMessage.messageData);
                        // The StreamSyncSource is attached before background parsing of the event
                        // data starts.
                        pendingEvent.streamSyncDataListener = new StreamSyncSource(CymeRioManager.this, periodId, pendingEvent);
                        pendingEvent.startParsingMessageDataInBackground();
                        dashEventsByPeriod.put(periodId, pendingEvent);
                        break;
                    }
                }

                // Periods with no event streams are registered too; periods whose streams are only
                // watch-together or unrecognised are not.
                if ((period.d == null || period.d.isEmpty())) {
                    registerPeriod(period);
                }

            }
        }

        public final void registerPeriod(h.g.a.c.z0.o0.j.f period) {
            // Empty and already-seen ids are skipped, so onStreamSyncDataLoaded(null) fires once
            // for each distinct period id; listener must already be set.
            if (TextUtils.isEmpty(period.a) || seenPeriodIds.contains(period.a)) {
                return;
            }
            listener.onStreamSyncDataLoaded(null);
            seenPeriodIds.add(period.a);
        }
    }

    /**
     * Reports break parsing warnings as OM warn events.
     */
    public class WarnLogListener implements LiveInStreamBreakItem.LogErrorOrWarnListener {
        /**
         * Sends the break's warning text unchanged as an OM warn event; nothing is sent once the
         * player has been collected.
         */
        @Override
        public void logWarn(String warn) {
            WarnReporter reporter = warnReporter;
            if (reporter.playerRef.get() != null) {
                VideoWarnEvent warnEvent = new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(), warn,
                        EventSourceType.OM_AD_SRC);
                reporter.playerRef.get().logWarnEvent(warnEvent);
            }
        }
    }

    /**
     * Gives tasks access to the owning CymeRioManager.
     */
    public class LockToken {
        /**
         * DiscontinuityTask reaches maybeHandleNewPeriod through this owner.
         */
        final CymeRioManager owner = CymeRioManager.this;
    }

    /**
     * Records the current OM enabled state and reports when it turns off.
     * @return whether OM is enabled
     */
    public boolean syncOmEnabled() {
        CylaLixState sdkState = player.cylaLixState;
        // A missing cylaLixState counts as disabled.
        boolean isEnabled = (sdkState == null) ? false : sdkState.isOMEnabled();
        // Emits only when the last seen state was true and the new one is false: null then false
        // emits nothing, true then false emits one, and false then false emits nothing.
        if (omEnabled != null && omEnabled && !isEnabled) {
            OMDisabledEvent disabledEvent = new OMDisabledEvent();
            PlayerTelemetryListener telemetry = player.analyticsListener;
            Predicates.C1(telemetry.handler, new PlayerTelemetryListener.EventDispatchTask(telemetry, disabledEvent));
        }
        omEnabled = isEnabled;

        // This re-reads player.cylaLixState instead of returning isEnabled.
        return (player.cylaLixState == null) ? false : player.cylaLixState.isOMEnabled();
    }
}
