package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.LinkedList;

/**
 * Holds the static pending-event list and hands it to the Dispatcher one batch at a time; a new
 * batch starts only after the previous one is acknowledged.
 */
public class EventManager {
    private static EventManager sInstance;

    private static Context sContext;
    /**
     * Static, so pending events are shared across the process; acknowledged events are removed
     * from the front in FIFO order.
     */
    private static LinkedList<String> sPendingEventsList = new LinkedList<>();
    private static Boolean sIsInitialised = Boolean.FALSE;
    /**
     * True while a batch is with the Dispatcher; it blocks further dispatches until
     * acknowledgeEvent clears it.
     */
    private static boolean sIsAckPendingConsolidatible = false;

    private Dispatcher mDispatcher = null;

    public static EventManager getInstance() {
        synchronized(EventManager.class) {
            if (null == sInstance) {
                YLog.i("videoadsdk_", "EventManager:getInstance: No instance of EventManager found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new EventManager();
            }
        }

        return sInstance;
    }


    /**
     * Sets up the dispatcher and stores the context.
     *
     * @param context - application context from the app
     */
    protected synchronized void initialize(Context context) {
        if (null == mDispatcher) {
            mDispatcher = Dispatcher.getInstance(context);
        }

        // Overwrites any context stored by processEvent with the one given here.
        sContext = context;

        sIsInitialised = Boolean.TRUE;
    }

    private boolean isInitialized() {
        return sIsInitialised;
    }

    /**
     * Dispatches a single event to be fired.
     *
     * @param context - application context
     * @param event            - event to be sent
     * @return - a flag to show if the event was able to be set for dispatch
     */
    public synchronized boolean processEvent(@NonNull Context context, String event) {
        // Wraps the single event so both overloads share the same queuing path; a null event is
        // queued as-is.
        LinkedList<String> events = new LinkedList<>();
        events.add(event);
        return processEvent(context, events);
    }

    /**
     * Dispatches a set of events to be fired.
     *
     * @param events - events to be sent
     * @return - a flag to show if the events were able to be successfully queued for dispatch
     */

    public synchronized boolean processEvent(@NonNull Context context, LinkedList<String> events) {
        // Null or empty input is rejected before any state changes, returning false.
        if (CollectionUtil.isNullOrEmpty(events)) {
            YLog.w("videoadsdk_", "EventManager:processEvent: events set is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        // A null context is accepted once some context has been stored; initialization then uses
        // the null argument.
        if (null == sContext) {
            if (null == context) {
                YLog.w("videoadsdk_", "EventManager:processEvent: context is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }

            sContext = context;
        }

        if (!isInitialized()) {
            initialize(context);
        }

        //Appending events in pendingEvents List
        YLog.i("videoadsdk_", "EventManager:processEvent: EventManagerProcessEvent is dispatching these events: " + events, Constants.LogSensitivity.YAHOO_SENSITIVE);

        sPendingEventsList.addAll(events);

        YLog.i("videoadsdk_", "EventManager:processEvent: EventManagerProcessPendingEvents is currently having these events: " + sPendingEventsList, Constants.LogSensitivity.YAHOO_SENSITIVE);

        dispatchEvent();

        return true;
    }

    /**
     * Perform the actual dispatch of events present in {@code sPendingEventsList}.
     *
     * Note that this method won't execute if an acknowledgement from the dispatcher
     * is still pending.
     */
    public void dispatchEvent() {
        if (!sIsAckPendingConsolidatible) {
            // Sends a copy, so the Dispatcher clearing its batch does not empty the pending list.
            LinkedList<String> eventsDispatchableList = new LinkedList<>();

            for (String dispatchableEvent : sPendingEventsList) {
                eventsDispatchableList.add(dispatchableEvent);
            }


            if (CollectionUtil.isNullOrEmpty(eventsDispatchableList)) {
                YLog.i("videoadsdk_", "EventManager:dispatchEvent: EventManagerDispatcher has no events to dispatch: " + eventsDispatchableList, Constants.LogSensitivity.YAHOO_SENSITIVE);
                return;
            }
            YLog.i("videoadsdk_", "EventManager:dispatchEvent: EventManagerDispatcher is dispatching these events: " + eventsDispatchableList, Constants.LogSensitivity.YAHOO_SENSITIVE);

            if (mDispatcher.sendEvent(eventsDispatchableList)) {
                sIsAckPendingConsolidatible = true;
            }


        } else {
            YLog.v("videoadsdk_", "EventManager:dispatchEvent: Event Manager is still waiting for the acknowledgement from dispatcher before sending further events!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    /**
     * Removes eventCount entries from the front of the pending list; a count larger than the list
     * size throws when the list runs out.
     */
    public synchronized void acknowledgeEvent(int eventCount) {
        if (sIsAckPendingConsolidatible) {
            sIsAckPendingConsolidatible = false;
        } else {
            YLog.e("videoadsdk_", "EventManager:acknowledgeEvent: Dispatcher is violating the protocol set by the event manager!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        while (eventCount > 0) {

            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: DistpatchedBeacon Removing event "+ sPendingEventsList.get(0), Constants.LogSensitivity.YAHOO_SENSITIVE);
            sPendingEventsList.remove(0);
            eventCount--;
        }

        // Once initialized, the next pending batch is dispatched straight after each
        // acknowledgement, draining the queue batch by batch.
        if (isInitialized()) {
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: It seems dispatcher have been shutdown,  initiating a dispatch!", Constants.LogSensitivity.YAHOO_SENSITIVE);
            dispatchEvent();
        }

        return;
    }
}
