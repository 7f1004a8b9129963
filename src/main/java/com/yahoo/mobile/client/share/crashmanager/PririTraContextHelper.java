/*
 * Feeds runtime data into a PririTraContext. The constructor starts a HandlerThread that, once its
 * looper is ready, sends the current connectivity, carrier name (when enabled) and configuration
 * and registers listeners for their changes. It then registers activity lifecycle callbacks and
 * schedules a periodic status task. Each send method casts the listener to
 * PririTraContext.ContextListener, takes the context lock and writes into the buffer slots, or
 * forwards to the context's update methods. A failure in one start or send step is caught and
 * logged so the other steps still run.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import app.crash.form.ConfigurationCallbacks;
import app.crash.form.ConnectivityReceiver;
import app.crash.form.LifecycleCallbacks;
import app.crash.form.ServiceStateListener;
import app.crash.form.StatusUpdateTask;
import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.UsageCollector;

import priritra.util.CrashLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects lifecycle, configuration, connectivity, carrier and VM status updates and writes them
 * into a PririTraContext.
 */
public class PririTraContextHelper {
    public final Application application;

    public final Listener listener;
    /**
     * With a single thread, runs of the periodic task never overlap.
     */
    public final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * Passed to PririTraContext.updateAppState, which pairs STARTED with STOPPED and RESUMED with
     * PAUSED in its counters.
     */
    public enum LifecycleEvent {
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED
    }

    /**
     * An empty marker; the send methods need the concrete PririTraContext.ContextListener and log
     * a ClassCastException otherwise.
     */
    public interface Listener {
    }

    public int updateCount = 0;
    public final HandlerThread handlerThread;

    /**
     * Lifecycle and periodic updates start on the calling thread; connectivity, telephony and
     * configuration updates start on the handler thread, telephony only when includeCarrier is
     * true.
     */
    public PririTraContextHelper(
            final Application application,
            final Listener listener,
            final boolean includeCarrier) {
        this.application = application;
        this.listener = listener;

        handlerThread = new HandlerThread("PririTraContextHelperThread") {
            // Runs on the new thread once its looper is prepared, so the Handler made in
            // startConnectivityUpdates binds to this thread. Each step has its own try, so one
            // failure, including a NoSuchMethodError for an API the device lacks, doesn't skip the
            // next step.
            @Override
            public void onLooperPrepared() {
                try {
                    startConnectivityUpdates(PririTraContextHelper.this);
                } catch (RuntimeException e) {
                    CrashLog.logException(e, "in PririTraContextHelper.startConnectivityUpdates");
                } catch (NoSuchMethodError e) {
                    CrashLog.logException(e, "in PririTraContextHelper.startConnectivityUpdates");
                }

                if (includeCarrier) {
                    try {
                        startTelephonyUpdates(PririTraContextHelper.this);
                    } catch (RuntimeException e) {
                        CrashLog.logException(e, "in PririTraContextHelper.startTelephonyUpdates");
                    } catch (NoSuchMethodError e) {
                        CrashLog.logException(e, "in PririTraContextHelper.startTelephonyUpdates");
                    }
                }

                try {
                    startConfigurationUpdates(PririTraContextHelper.this);
                } catch (RuntimeException e) {
                    CrashLog.logException(e, "in PririTraContextHelper.startConfigurationUpdates");
                } catch (NoSuchMethodError e) {
                    CrashLog.logException(e, "in PririTraContextHelper.startConfigurationUpdates");
                }
            }
        };

        // onLooperPrepared runs asynchronously, so those first updates may land after the
        // constructor returns.
        handlerThread.start();

        try {
            startActivityLifecycleUpdates(PririTraContextHelper.this);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.startActivityLifecycleUpdates");
        }

        try {
            startPeriodicUpdates(PririTraContextHelper.this);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.startPeriodicUpdates");
        }
    }

    public static void startConnectivityUpdates(final PririTraContextHelper helper) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) helper.application.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Send the current state before listening for changes.
        try {
            // A SecurityException, such as one from a missing network-state permission, ends setup
            // here without registering the receiver, and the network slots stay at -2.
            helper.sendConnectivityUpdate(connectivityManager.getActiveNetworkInfo());
        } catch (SecurityException e) {
            return;
        }

        final ConnectivityReceiver connectivityReceiver =
                new ConnectivityReceiver(helper, connectivityManager);
        final IntentFilter receiverFilter =
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        final Handler handler = new Handler();

        // The handler argument delivers onReceive calls on this handler thread instead of the main
        // thread.
        helper.application.registerReceiver(connectivityReceiver, receiverFilter, null, handler);
    }

    public static void startTelephonyUpdates(final PririTraContextHelper helper) {
        final TelephonyManager telephonyManager =
                (TelephonyManager) helper.application.getSystemService(Context.TELEPHONY_SERVICE);

        // Send the current operator name before listening for changes.

        try {
            // On SecurityException the operator slot stays empty and no listener is registered.
            helper.sendOperatorNameUpdate(telephonyManager.getNetworkOperatorName());
        } catch (SecurityException e) {
            return;
        }

        final ServiceStateListener listener = new ServiceStateListener(helper, telephonyManager);

        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    public static void startConfigurationUpdates(final PririTraContextHelper helper) {
        final ComponentCallbacks callbacks = new ConfigurationCallbacks(helper);

        // Registering before reading the current configuration means a change between the two
        // steps still reaches the callbacks.
        helper.application.registerComponentCallbacks(callbacks);

        // Send the current configuration once the callbacks are registered.

        helper.sendConfigurationUpdate(helper.application.getResources().getConfiguration());
    }

    private static void startActivityLifecycleUpdates(final PririTraContextHelper helper) {
        final Application.ActivityLifecycleCallbacks callbacks =
                new LifecycleCallbacks(helper);

        helper.application.registerActivityLifecycleCallbacks(callbacks);
    }

    private static void startPeriodicUpdates(final PririTraContextHelper helper) {
        // The first run starts at once (0 delay), then repeats every 10 seconds on the scheduler
        // thread.
        helper.scheduler.scheduleAtFixedRate(
                new StatusUpdateTask(helper), 0L, 10L, TimeUnit.SECONDS);
    }

    public static void sendActivityLifecycleUpdate(
            final PririTraContextHelper helper,
            final LifecycleEvent event) {
        // Listener must be a PririTraContext.ContextListener. Otherwise the ClassCastException is
        // caught and logged.
        try {
            ((PririTraContext.ContextListener) helper.listener).onLifecycleEvent(event);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.sendActivityLifecycleUpdate");
        }
    }

    /**
     * The locale is written only when the context allows it, the orientation always, both under
     * one lock so a snapshot sees them together. Example: a US English portrait configuration
     * writes "en_US" and 1.
     */
    @SuppressWarnings("deprecation")
    public final void sendConfigurationUpdate(final Configuration configuration) {
        try {
            final PririTraContext context =
                    ((PririTraContext.ContextListener) listener).context;

            synchronized (context) {
                if (context.includeLocale) {
                    final String locale = configuration.locale.toString();

                    context.writeString(
                            PririTraContext.localeOffset, locale, 100);
                }

                context.buffer.putInt(
                        PririTraContext.orientationOffset, configuration.orientation);
            }
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.sendConfigurationUpdate");
        }
    }

    public final void sendConnectivityUpdate(final NetworkInfo network) {
        try {
            final PririTraContext context =
                    ((PririTraContext.ContextListener) listener).context;
            final int state;
            final int type;

            // No active network is stored as -1/-1, which Snapshot shows as offline; otherwise the
            // state ordinal and the ConnectivityManager type are stored, e.g. 1/1 for connected
            // Wi-Fi.
            synchronized (context) {
                if (network != null) {
                    state = network.getState().ordinal();
                    type = network.getType();
                } else {
                    state = -1;
                    type = -1;
                }

                context.buffer.putInt(PririTraContext.networkStateOffset, state);
                context.buffer.putInt(PririTraContext.networkTypeOffset, type);
            }
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.sendConnectivityUpdate");
        }
    }

    public final void sendOperatorNameUpdate(String operatorName) {
        try {
            final PririTraContext context =
                    ((PririTraContext.ContextListener) listener).context;

            synchronized (context) {
                // Checked again under the lock, although telephony updates start only when carrier
                // collection is on, so the context's own flag decides.
                if (context.includeCarrier) {
                    context.writeString(
                            PririTraContext.operatorOffset, operatorName, 100);
                }
            }
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.sendOperatorNameUpdate");
        }
    }

    /**
     * Memory used goes to stat G and total memory to F, two of the slots the context leaves to
     * this helper.
     */
    public final void sendMemoryUsageUpdate() {
        writeStats(PririTraContext.statOffsetG, UsageCollector.getMemoryBytesUsed(),
                PririTraContext.statOffsetF, UsageCollector.getMemoryBytesTotal());
    }

    /**
     * Free disk bytes go to stat D and total disk bytes to E.
     */
    public final void sendDiskUsageUpdate() {
        writeStats(PririTraContext.statOffsetD, UsageCollector.getDiskBytesFree(),
                PririTraContext.statOffsetE, UsageCollector.getDiskBytesTotal());
    }

    public final void sendVmStatusUpdate() {
        try {
            final ProcFileCollector.VmStatus status = ProcFileCollector.collectVmStatus();
            // A null status writes nothing, so stats A to C keep their last values (zero before
            // the first success).
            if (status != null) {
                ((PririTraContext.ContextListener) listener).onStatusUpdate(status);
            }
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.sendVmStatusUpdate");
        }
    }

    /**
     * Both values are written under one lock so a snapshot never pairs a new value with an old
     * one.
     */
    private void writeStats(final int offset1, final long value1, final int offset2, final long value2) {
        try {
            final PririTraContext context =
                    ((PririTraContext.ContextListener) listener).context;
            synchronized (context) {
                context.buffer.putLong(offset1, value1);
                context.buffer.putLong(offset2, value2);
            }
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraContextHelper.writeStats");
        }
    }

    /**
     * Built once, on first use, by reflection over ConnectivityManager's public constants, so type
     * names come from the running platform.
     */
    public static class ConnectivityTypes {
        public static final SparseArray<String> typeNames;

        static {
            // Fill connectivity type names from the system.

            final SparseArray<String> names = new SparseArray<>();

            for (Field field : ConnectivityManager.class.getFields()) {
                // Only static final fields count as constants; others are skipped before their
                // name is checked.
                if (!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers())) {
                    continue;
                }

                final String fieldName = field.getName();

                try {
                    if (fieldName.startsWith("TYPE_")) {
                        // Stores each constant under its int value with the TYPE_ prefix removed,
                        // e.g. TYPE_MOBILE (0) becomes MOBILE; getInt(null) works because the
                        // field is static. If two constants share a value, the one visited last
                        // wins, and getFields order is unspecified.
                        names.put(field.getInt(null), fieldName.substring(5));
                    }
                } catch (IllegalArgumentException e) {
                    // Field is not an integer. Skip.
                } catch (IllegalAccessException e) {
                    // Field is not accessible. Skip.
                }
            }

            typeNames = names;
        }
    }
}
