/*
 * Exercises the analytics library's store-and-upload path under Robolectric. A first instance logs
 * an event with a page parameter, flushes it, and waits for a batch file. A second instance, built
 * from the same Properties, is then expected to upload the stored batch to AnalyticsBackend on
 * StubServer. start clears the default instance before configuring a new one, so the two calls
 * yield separate instances. await here polls without idling any looper.
 */
package com.yahoo.uda.yi13n;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.yahoo.uda.yi13n.impl.YI13NImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.AnalyticsBackend;
import stubs.PrivacyBackend;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YI13NUploadTest {

    /**
     * setDefault(null) drops the previous default, so getConfiguredDefault builds a new instance
     * instead of returning the old one. forceRefreshAsync is then started with a null argument.
     */
    private static YI13N start(Properties props) throws Exception {
        YI13NFactory.setDefault(null);
        YI13N yi13n = YI13NFactory.getConfiguredDefault(RuntimeEnvironment.getApplication(), props);
        yi13n.forceRefreshAsync(null);
        return yi13n;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
    }

    @Test
    public void loggedEventsAreStoredInABatchAndUploadedToTheCollector() throws Exception {
        StubServer.start();
        PrivacyBackend.register();
        AnalyticsBackend.register();
        // a Fire TV: the advertising id and its limit flag come from the settings
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877");
        Settings.Secure.putString(resolver, "advertising_id", "8f1d7c2e-3b4a-4c5d-9e6f-7a8b9c0d1e2f");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        Properties props = new Properties();
        props.setProperty("appspid", "954006");
        props.setProperty("appname", "Otter");
        props.setProperty("devmode", YI13N.DevMode.PROD.toString());

        YI13NImpl first = (YI13NImpl) start(props);
        PageParams params = new PageParams();
        params.addPair("pt", "utility");
        first.logEvent("settings_tap", params);
        // mMemoryBuffer is filled in after start returns, so the test waits for it before
        // flushing.
        await(() -> first.mMemoryBuffer != null);
        first.flush();
        // Batch files exist only after flush, and the assert on the next line is what reports a
        // timeout.
        await(() -> first.mVNodeDataProvider != null && !first.mVNodeDataProvider.lsLoggingFiles().isEmpty());
        assertTrue(!first.mVNodeDataProvider.lsLoggingFiles().isEmpty());

        // the transfer manager sends the stored batches when the library starts
        start(props);
        // Only the second start is given time to upload, so the batch must come from files the
        // first instance left behind.
        await(() -> AnalyticsBackend.batches.stream().anyMatch(b -> b.contains("settings_tap")));
        // The pt value utility from PageParams must travel in the same batch as the event name;
        // the message lists every batch received.
        assertTrue(AnalyticsBackend.batches.toString(),
                AnalyticsBackend.batches.stream().anyMatch(b -> b.contains("settings_tap") && b.contains("utility")));
    }
}
