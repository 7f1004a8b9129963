/*
 * Sends batches of beacon URLs by HTTP GET on one background thread and tells EventManager how
 * many it handled. sendEvent stores the batch in mCurrentEvents and queues a DeliverEventRunnable,
 * which calls sendEventAndAcknowledge to fire each URL through notifyURL; acknowledge then clears
 * the batch and calls EventManager.acknowledgeEvent, which releases the next batch. With no
 * network the batch is kept, and the connectivity receiver resubmits it once a connection returns.
 * An IOException schedules one retry after three seconds, and a further failure drops the batch.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    private static Dispatcher sInstance;

    private static final String DISPATCHER_NAME = "videoAdsSDK";

    private Context mContext;
    protected YHttpHandler mHttpHandler;
    /**
     * Counts IOExceptions raised by send attempts; only a successful send in notifyURL resets it
     * to zero, and submitEventDispatchRunnable reads it to choose between retrying and dropping.
     */
    protected int mErrorCount;
    /**
     * Volatile because sendEvent writes it on the caller's thread while the executor thread reads
     * and clears it.
     */
    protected volatile LinkedList<String> mCurrentEvents = null;
    /**
     * Set when a send finds no connection; the receiver callback clears it and resubmits the held
     * batch.
     */
    protected volatile boolean mIsWaitingForNetwork = false;
    protected ScheduledExecutorService mExecutor = null;
    protected Boolean isInitialised = Boolean.FALSE;
    protected NotificationReceiver mNotificationReceiver = null;
    protected EventManager eventManager = null;


    /**
     * The class lock ensures only one instance is created under concurrent calls; the context from
     * the first call is kept and later contexts are ignored.
     */
    protected static Dispatcher getInstance(Context context) {
        synchronized(Dispatcher.class) {
            if (null == sInstance) {
                YLog.i("videoadsdk_", "No instance of Dispatcher found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new Dispatcher(context);
            }
        }

        return sInstance;
    }

    public Dispatcher(Context context) {
        this.mContext = context;
        initialize();
    }

    /**
     * Replaces the batch reference without waiting for any earlier one; EventManager holds back
     * new batches until acknowledgeEvent runs, so normally only one batch is in flight. The result
     * is true in every case.
     */
    public boolean sendEvent(LinkedList<String> events) {
        YLog.v("videoadsdk_", "Dispatcher:sendEvent: Received a request for dispatching a Beacon event!", Constants.LogSensitivity.WHOLE_WORLD);
        this.mCurrentEvents = events;
        submitEventDispatchRunnable(false);
        return true;
    }

    public void sendEventAndAcknowledge() throws IOException {
        YLog.i("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: Submitting the events!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        if (null != mCurrentEvents && mCurrentEvents.size() > 0) {

            // Without a connection nothing is acknowledged, so EventManager stays blocked until
            // the receiver resubmits this same batch.
            if (null != mNotificationReceiver && mNotificationReceiver.isNetworkConnectionAvailableNow(mContext)) {
                Iterator<String> itr = mCurrentEvents.iterator();
                Integer eventsNotified = mCurrentEvents.size();

                while (itr.hasNext()) {
                    String currentEvent = itr.next();

                    // Replace the timestamp macro with the current time in seconds
                    if(currentEvent.contains("[timestamp]")) {
                        // Milliseconds are divided by 1000, so a clock reading of 12,345,678 ms
                        // becomes "12345".
                        currentEvent = currentEvent.replace("[timestamp]", Long.toString(new GregorianCalendar().getTimeInMillis()/1000));
                    }


                    if (notifyURL(currentEvent)) {
                        eventsNotified = eventsNotified - 1;
                    }
                }

                // The whole batch is acknowledged even for URLs where notifyURL returned false;
                // only an IOException, which leaves the loop early, skips this step.
                this.acknowledge(mCurrentEvents.size());
            } else {
                YLog.w("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: Events can not be sent due to no data network!!!" , Constants.LogSensitivity.WHOLE_WORLD);
                mIsWaitingForNetwork = true;
            }
        } else {
            YLog.i("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: No events found to be sent!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    /**
     * The isInitialised guard makes repeat calls return early; the pool has a single thread, so
     * dispatch runnables run one at a time in the order they were queued.
     */
    private synchronized void initialize() {

        if (isInitialised) {
            return;
        }

        mHttpHandler = YHttpHandler.getInstance();

        mNotificationReceiver = new NotificationReceiver(DISPATCHER_NAME + "Notifier", mContext, new NotificationListener() {

            @Override
            public void onNetworkStateChanged(boolean isNetworkConnected) {
                // The flag is cleared before resubmitting, so a later connectivity broadcast does
                // not queue a second runnable unless another send has found no network.
                if (isNetworkConnected && mIsWaitingForNetwork) {
                    mIsWaitingForNetwork = false;
                    submitEventDispatchRunnable(false);
                }
            }

            @Override
            public void onPhoneLockStateChanged(boolean isPhoneLocked) {

            }
        });

        mContext.registerReceiver(mNotificationReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mExecutor = Executors.newScheduledThreadPool(1, new AdSDKThreadFactory(DISPATCHER_NAME + "ScheduledThreadPool"));

        isInitialised = Boolean.TRUE;

    }

    // Runnable that does work on the executor thread
    class DeliverEventRunnable implements Runnable {

        private DeliverEventRunnable() {
        }

        @Override
        public void run() {
            try {
                // IOExceptions from a send are printed; the batch is then retried after a delay or dropped.
                sendEventAndAcknowledge();
            } catch (IOException e) {
                e.printStackTrace();
                // The retry decision reads mErrorCount before the increment: a first failure sees
                // 0 and schedules a retry in 3 seconds, then the count becomes 1; if that retry
                // also throws, it sees 1 and the batch is dropped.
                submitEventDispatchRunnable(true);
                mErrorCount++;
            }
        }
    }

    /**
     * The count is evaluated by the caller before the clear; EventManager removes that many
     * entries from the head of its pending list, which matches because each batch is copied from
     * that list's head.
     */
    private void acknowledge(int eventCount) {

        YLog.i("videoadsdk_", "Dispatcher:acknowledge: Clearing the current events!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);

        mCurrentEvents.clear();

        if (eventManager == null) {
            eventManager = EventManager.getInstance();
        }
        if (eventManager != null) {
            eventManager.acknowledgeEvent(eventCount);
        }
    }

    /**
     * Returns false for a null or empty URL, a null or unsuccessful response, or an interrupted
     * thread; true resets mErrorCount. An IOException from the fetch is passed up to
     * DeliverEventRunnable.
     */
    private Boolean notifyURL(String eventURL) throws IOException {
        YLog.i("videoadsdk_", "Dispatcher:notifyURL:" + eventURL, Constants.LogSensitivity.YAHOO_SENSITIVE);
        if (null == eventURL || eventURL.length() == 0) {
            return Boolean.FALSE;
        }

        URI urlToFire = null;
        try {
            urlToFire = new URI(eventURL);
        } catch (URISyntaxException exception) {
            exception.getMessage();
        }

        YHttpResponse httpResponse = mHttpHandler.fetchResponseFromURL(urlToFire, null, mContext, "GET", null);

        // If the executor thread was interrupted during the fetch, the response is ignored and the
        // event counts as not sent.
        if(!Thread.currentThread().isInterrupted()) {
            if (null == httpResponse) {
                YLog.w("videoadsdk_", "Dispatcher:notifyURL: Unable to send the current event! May be connection is lost. Would retry when the network is available...", Constants.LogSensitivity.WHOLE_WORLD);
                return Boolean.FALSE;
            } else if (!httpResponse.isSuccess()) {
                YLog.i("videoadsdk_", "Dispatcher: UnableToDispatch:" + eventURL, Constants.LogSensitivity.YAHOO_SENSITIVE);
                return Boolean.FALSE;

            } else {
                mErrorCount = 0;
                YLog.i("videoadsdk_", "Dispatcher:notifyURL: Event sent successfully!", Constants.LogSensitivity.WHOLE_WORLD);
                YLog.i("videoadsdk_", "Dispatcher:notifyURL: Current event is sent successfully! Sending an event acknowledgement to EventManager...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return Boolean.TRUE;
            }
        } else {
            YLog.i("videoadsdk_", "Dispatcher:notifyURL: The last thread for the Dispatcher was interuppted...Exiting Gracefully...", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return Boolean.FALSE;
        }
    }

    /**
     * With delayed false the runnable is queued at once; with delayed true it is scheduled or the
     * batch is dropped. Exceptions from the executor are logged and swallowed, leaving the batch
     * unacknowledged.
     */
    private void submitEventDispatchRunnable(boolean delayed) {

        try {
            if (delayed) {
                if (mErrorCount <= 0) {
                    YLog.v("videoadsdk_", "Dispatcher: Would retry after 3 seconds!!!", Constants.LogSensitivity.WHOLE_WORLD);
                    mExecutor.schedule(new DeliverEventRunnable(), 3L, TimeUnit.SECONDS);
                } else {
                    // Retries exhausted, drop the current events
                    YLog.w("videoadsdk_", "Dispatcher:notifyURL: All the retries have been exhausted for the event, dropping the event!", Constants.LogSensitivity.WHOLE_WORLD);
                    acknowledge(mCurrentEvents.size());
                }
            } else {

                YLog.i("videoadsdk_", "Dispatcher:notifyURL: Submitting a runnable to fire event!", Constants.LogSensitivity.YAHOO_SENSITIVE);
                mExecutor.submit(new DeliverEventRunnable());
            }
        } catch (Exception e) {
            YLog.e("videoadsdk_", "Dispatcher:notifyURL: Following exception occured while submitting task for delivering events: ", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
    }
}
