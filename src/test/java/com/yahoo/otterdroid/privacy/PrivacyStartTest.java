/*
 * Runs the real MainActivity under Robolectric, with a paused main looper, against the backends
 * served by StubServer. It checks three things: consent is checked and recorded at launch, the
 * Privacy and Do not sell tabs of Settings show a code that PrivacyBackend holds together with a
 * link and a countdown, and screen events reach AnalyticsBackend's batches. prepare runs once
 * before any test, and start builds the backends, start-up provider, device settings and activity
 * before each one. Every test then polls through await, which idles the main looper between checks
 * so that posted UI work and network callbacks get to run.
 */
package com.yahoo.otterdroid.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import android.os.FileObserver;

import com.quatador.mobile.analytics.YSNYI13NUtil;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.otterdroid.R;
import com.yahoo.uda.yi13n.impl.YI13NImpl;
import com.yahoo.otterdroid.OtterDroidApplication;
import com.yahoo.otterdroid.ProcessStart;
import com.yahoo.otterdroid.StartMain;
import com.yahoo.otterdroid.ui.activity.MainActivity;
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment;
import com.yahoo.otterdroid.ui.view.OtterTabBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.AnalyticsBackend;
import stubs.ConfigBackend;
import stubs.PrivacyBackend;
import stubs.StubServer;

/**
 * Privacy and analytics from the start: consent through the consent stand-in, Settings' Privacy
 * dashboard, and the events a screen logs reaching the collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrivacyStartTest {

    /**
     * Built fresh in start for every test; tests reach views and settingsMenuFragment only through
     * it.
     */
    private MainActivity activity;

    /** The device's id and the services are there before the program starts. */
    @BeforeClass
    public static void prepare() {
        ProcessStart.INSTANCE.prepare();
        // the config service has the app apply its values at once rather than at the next start
        ConfigBackend.set("__OVERRIDE", true);
    }

    /**
     * Runs once after every test in the class has finished, pairing with the ConfigBackend.set
     * made in prepare.
     */
    @AfterClass
    public static void reset() {
        ConfigBackend.reset();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 100 ms, for up to 20 seconds. It
     * returns silently on timeout, so the asserts that follow are what report a failure. If the
     * condition already holds at the first check, the looper is never idled.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Compares only the path of each request StubServer has recorded so far, and it must be an
     * exact match.
     */
    private static boolean requested(String path) {
        return StubServer.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    @Before
    public void start() throws Exception {
        // The backends and the consent record are in place before the provider and the activity
        // exist, because the app contacts them while starting.
        StartMain.startBackends();
        // a California user: Settings also offers Do not sell
        PrivacyBackend.consentRecord.put("jurisdictionType", "CCPA");
        // the manifest's start-up provider, which the device creates with the process
        Robolectric.setupContentProvider(InitializationProvider.class, "com.yahoo.otterdroid.androidx-startup");
        // The UI mode and the device id are set before the activity is built, so the app sees them
        // from its first screen.
        Application app = RuntimeEnvironment.getApplication();
        // a TV with its device id
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877");
        // setup() moves the activity through create, start and resume; the idle after it runs
        // whatever those steps posted to the paused looper.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentIsCheckedAndRecordedWhenTheAppComesToTheForeground() throws Exception {
        // await gives up silently after 20 s, so the two asserts are what fail when either request
        // never reaches StubServer.
        await(() -> requested("/v1/consentRecord"));
        assertTrue(requested("/v1/consentCheck"));
        assertTrue(requested("/v1/consentRecord"));
    }

    /** Opens Settings' tab, asks for a code and waits for its countdown; the tab's screen. */
    private View openDashboard(String tab) throws Exception {
        // Clicking the avatar opens the settings menu fragment; the tab's child fragment is then
        // found by its arg_tag argument.
        activity.findViewById(R.id.navbar_menu_avatar).performClick();
        await(() -> activity.settingsMenuFragment.isVisible());
        ((OtterTabBar) activity.findViewById(R.id.settings_tab_bar)).selectTabById(tab);
        await(() -> activity.settingsMenuFragment.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getArguments() != null && tab.equals(f.getArguments().getString("arg_tag")) && f.isVisible()));
        // The await above guarantees a visible match, so findFirst().get() finds a fragment here.
        View screen = activity.settingsMenuFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> tab.equals(f.getArguments().getString("arg_tag"))).findFirst().get().requireView();
        screen.findViewById(R.id.base_settings_dashboard_button).performClick();
        TextView timer = screen.findViewById(R.id.base_settings_dashboard_timer);
        // The timer shows "Expires in" only after the dashboard answer has arrived, so the code
        // read next is already filled in.
        await(() -> timer.isShown() && timer.getText().toString().startsWith("Expires in"));
        String code = ((TextView) screen.findViewById(R.id.base_settings_dashboard_token)).getText().toString();
        // Ties the code on screen to a session that PrivacyBackend actually issued.
        assertTrue(PrivacyBackend.sessions.containsKey(code));
        // the session lasts ten minutes: the countdown starts just under 10:00
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("Expires in 9:[0-5][0-9]"));
        return screen;
    }

    @Test
    public void privacyDashboardShowsTheLinkAndCodeWithTheirCountdown() throws Exception {
        View screen = openDashboard(SettingsMenuFragment.SETTINGS_PRIVACY_FRAGMENT_TAG);
        // The link must equal StubServer's base URL followed by ctv, with nothing more.
        assertEquals(StubServer.baseUrl() + "ctv", ((TextView) screen.findViewById(R.id.base_settings_dashboard_link)).getText().toString());
    }

    @Test
    public void doNotSellShowsItsLinkAndCodeWithTheirCountdown() throws Exception {
        // the tab shows once the config and the consent record fetched at start say so (CCPA)
        await(() -> PrivacyTrapsManager.with(activity).shouldShowDoNotSellLink(null)
                && OtterDroidApplication.component.remoteConfig().getConfig().getBoolean("oath_privacy_do_not_sell_link_enable", false));
        // Opened only after both conditions hold or 20 s pass.
        View screen = openDashboard(SettingsMenuFragment.SETTINGS_DO_NOT_SELL_FRAGMENT_TAG);
        // Checks that the selected Do not sell tab itself is visible, not just its content.
        assertEquals(View.VISIBLE, ((OtterTabBar) activity.findViewById(R.id.settings_tab_bar)).getCurrentTabView().getVisibility());
        assertEquals(StubServer.baseUrl() + "selling_info", ((TextView) screen.findViewById(R.id.base_settings_dashboard_link)).getText().toString());
    }

    @Test
    public void settingsScreenEventsReachTheCollector() throws Exception {
        activity.findViewById(R.id.navbar_menu_avatar).performClick();
        await(() -> activity.settingsMenuFragment.isVisible());
        OtterTabBar tabs = activity.findViewById(R.id.settings_tab_bar);
        tabs.selectTabById(SettingsMenuFragment.SETTINGS_PRIVACY_FRAGMENT_TAG);
        // Idling after each selection lets one tab switch finish before the next one starts.
        shadowOf(Looper.getMainLooper()).idle();
        // back to Profile: its screen view
        tabs.selectTabById(SettingsMenuFragment.SETTINGS_PROFILE_FRAGMENT_TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // The cast exposes flush and mVNodeDataProvider, which the polling loop drives by hand.
        YI13NImpl yi13n = (YI13NImpl) YSNYI13NUtil.getYI13NInstance();
        // Set.add returns false for a file already reported, so each batch file gets exactly one
        // CLOSE_WRITE even though lsLoggingFiles lists it again on later rounds.
        Set<String> closed = new HashSet<>();
        await(() -> {
            // Called every round, so events logged after an earlier round are written out too.
            yi13n.flush();
            // Robolectric's FileObserver reports no CLOSE_WRITE: give each batch file's write-and-close event as the device would
            for (String file : yi13n.mVNodeDataProvider.lsLoggingFiles()) {
                if (closed.add(file)) {
                    yi13n.mVNodeDataProvider.onChanged(file, FileObserver.CLOSE_WRITE);
                }
            }
            // The loop ends once any batch received by AnalyticsBackend mentions settings_profile.
            return AnalyticsBackend.batches.stream().anyMatch(b -> b.contains("settings_profile"));
        });
        // Joined with newlines so that each failing assert prints every batch received.
        String sent = String.join("\n", AnalyticsBackend.batches);
        assertTrue(sent, sent.contains("\"_E\":\"settings_menu_created\""));
        // Splitting on "pp": cuts the text into per-event pieces, so p_sec and etrg must sit in
        // the same event. A settings_profile p_sec in one event and a screenview etrg in another
        // would not pass.
        assertTrue(sent, java.util.Arrays.stream(sent.split("\"pp\":"))
                .anyMatch(e -> e.contains("\"p_sec\":\"settings_profile\"") && e.contains("\"etrg\":\"screenview\"")));
        // the consent fetched at start is logged as a privacy event
        assertTrue(sent, sent.contains("\"_E\":\"privacy_fetch_consent_record_success\""));
    }
}
