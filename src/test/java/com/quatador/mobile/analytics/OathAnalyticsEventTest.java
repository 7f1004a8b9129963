/*
 * Runs one analytics event from start to finish. The stub server and its privacy and analytics
 * handlers start, the device settings are written, OathAnalytics is initialized, a tap is tracked
 * through EventTracker, and the test waits until a batch holding that tap reaches
 * AnalyticsBackend. The await helper drives the paused main looper while it polls. The second wait
 * also flushes YI13N and reports each of its batch files as closed, once per file, on every poll.
 */
package com.quatador.mobile.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.Settings;

import com.yahoo.uda.yi13n.impl.YI13NImpl;

import app.analytics.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.AnalyticsBackend;
import stubs.PrivacyBackend;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class OathAnalyticsEventTest {

    /**
     * Polls every 100 ms of real time for up to 20 seconds and idles the main looper before each
     * sleep; on timeout it returns silently, so the assertion that follows is what fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // work posted to the main thread (the lifecycle generator, Flurry) runs as the app's would
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void aTapTrackedByEventTrackerReachesTheCollector() throws Exception {
        StubServer.start();
        PrivacyBackend.register();
        AnalyticsBackend.register();
        Application app = RuntimeEnvironment.getApplication();
        // a Fire TV: the advertising id and its limit flag come from the settings; a device always has an ANDROID_ID
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "8f1d7c2e-3b4a-4c5d-9e6f-7a8b9c0d1e2f");
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e1b7d2f4a60");
        // Initialization comes after the handlers and settings are in place, and the tap is
        // tracked only after it; the numeric id passed here is what the final assertion looks for
        // in the batch.
        OathAnalytics.with(app, "FLURRY_TEST_KEY", 1197800002L)
                .environment(Config.Environment.PRODUCTION)
                .flavor(Config.Flavor.PRODUCTION)
                .logLevel(Config.LogLevel.NONE)
                .init();

        // as a settings screen logs a tap
        EventTracker.trackTap("settings_tap").addParam("pt", "utility").send();

        YI13NImpl yi13n = (YI13NImpl) YSNYI13NUtil.getYI13NInstance();
        // The flushing loop starts only once YI13N's deferred queue is no longer paused.
        await(() -> !yi13n.mIsDeferredQueuePaused);
        // Remembers the files already reported, so across repeated polls each batch file gets
        // exactly one CLOSE_WRITE.
        Set<String> closed = new HashSet<>();
        await(() -> {
            yi13n.flush();
            // Robolectric's FileObserver reports no CLOSE_WRITE: give each batch file's write-and-close event as the device would
            for (String file : yi13n.mVNodeDataProvider.lsLoggingFiles()) {
                if (closed.add(file)) {
                    yi13n.mVNodeDataProvider.onChanged(file, FileObserver.CLOSE_WRITE);
                }
            }
            return AnalyticsBackend.batches.stream().anyMatch(b -> b.contains("settings_tap"));
        });
        // The message lists every batch received, so a failure shows what did arrive; one batch
        // must hold the event name, the tap trigger, the pt value and the id given to
        // OathAnalytics.with.
        assertTrue(AnalyticsBackend.batches.toString(), AnalyticsBackend.batches.stream()
                .anyMatch(b -> b.contains("settings_tap") && b.contains("\"etrg\":\"tap\"") && b.contains("utility") && b.contains("1197800002")));
    }
}
