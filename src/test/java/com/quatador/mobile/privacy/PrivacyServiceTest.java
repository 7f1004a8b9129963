/*
 * Tests the privacy flow against PrivacyBackend on the stub server, with the device put into
 * television UI mode before each test. The dashboard test asks PrivacyManager for a session and
 * waits on a latch for either callback. It then compares the short link, session id and expiry
 * with what the backend stored. The other tests call PrivacyTrapsManager directly, for the consent
 * record and for the GUC cookie. setUp clears the recorded requests and nulls the manager's static
 * singleton, so each test sees only its own traffic and a manager built on the current
 * application.
 */
package com.quatador.mobile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.PrivacyBackend;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyServiceTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PrivacyBackend.register();
        // Clearing here limits the request checks in the dashboard test to calls made during the
        // current test.
        StubServer.requests().clear();
        context = RuntimeEnvironment.getApplication();
        // the singleton may hold the application of an earlier test
        ReflectionHelpers.setStaticField(PrivacyTrapsManager.class, "sInstance", null);
        // Television mode is set before any manager is created; the dashboard test expects a short
        // link, which the TV start command notes is given to TVs only.
        Shadows.shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @Test
    public void dashboardShowsTheShortLinkAndTheSessionCode() throws Exception {
        // the crash manager, started first as the app does, adds its install id to the session
        PririTraManager.initialize((Application) context, "test-app");
        // Either callback counts the latch down, so the wait ends on success or failure; the two
        // references keep whichever one arrived, for the assertions.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<PrivacySession.Response> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        PrivacyManager.prepareDashboard(PrivacySession.Request.builder(context).callback(new PrivacySession.Callback() {
            @Override
            public void success(PrivacySession.Response response) {
                result.set(response);
                done.countDown();
            }

            @Override
            public void failure(Exception e) {
                error.set(e);
                done.countDown();
            }
        }).build());
        // Fails if neither callback fires within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(null, error.get());
        PrivacySession.Response response = result.get();
        assertEquals(StubServer.baseUrl() + "ctv", response.getShortUri().toString());
        assertTrue(PrivacyBackend.sessions.containsKey(response.getSessionId()));
        // The backend keeps the expiry in seconds and the response gives milliseconds, hence the
        // factor; e.g. a stored 90 must come back as 90000.
        assertEquals(PrivacyBackend.sessions.get(response.getSessionId()) * 1000, response.getSessionExpiryTime().getTime());
        // The session request body must carry the crash manager's installation id, which is why
        // PririTraManager.initialize runs at the top of this test.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/oauth2/device_session")
                && r.body.contains("\"ycm_install_id\":\"" + PririTraManager.getInstallationId() + "\"")));
        // consent was recorded through the stand-in on the way, since none was cached
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/v1/consentRecord")));
    }

    @Test
    public void sellInformationOptOutComesFromTheConsentRecord() throws Exception {
        // The record the backend serves is changed before the manager fetches it.
        PrivacyBackend.consentRecord.put("sellPersonalInformation", "optedOut");
        PrivacyTrapsManager manager = PrivacyTrapsManager.getInstance(context);
        assertTrue(manager.fetchConsentRecordAndRefreshGUCIfNeeded(null));
        assertTrue(manager.getCurrentConsentRecord().isSellOptedOut());
        // The opt-out must be read without the record being treated as GDPR.
        assertFalse(manager.isGDPR());
    }

    @Test
    public void consentCheckGivesAGucCookie() {
        PrivacyTrapsManager manager = PrivacyTrapsManager.getInstance(context);
        // The assertion right after the call reads this value, so it passes only if success runs
        // before makeSyncConsentCheckRequest returns; failure leaves it false.
        AtomicReference<Boolean> ok = new AtomicReference<>(false);
        manager.makeSyncConsentCheckRequest(null, null, PrivacyTrapsManager.ConsentCheckCallback.updateGucAndTrap(manager, null, new TrapsCallback() {
            @Override
            public void success(android.net.Uri uri) {
                ok.set(true);
            }

            @Override
            public void failure(Exception e) {
            }
        }));
        assertTrue(ok.get());
        assertNotNull(PrivacyCache.getGucCookie(context, null));
        assertTrue(manager.hasValidGUCCookie(null));
    }
}
