/*
 * Rebuilds an AdIdentity from two line-based files in app-private storage plus the current consent
 * state, and writes it to the first slot of the caller's array. It reads the bcookie file, then
 * the aocookie file, each in its own try block so that a missing file just leaves the defaults. It
 * then turns the values into B and AO cookies, picks a cookie store and spreads the account
 * identifiers over three slots. Everything runs synchronously on the thread that calls run.
 */
package app.cookie.sync;

import com.google.common.base.Predicates;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.cookie.AdIdentity;
import app.cookie.core.CookieConstants;
import app.privacy2.ConsentManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public class CookieLoader implements Runnable {

    /**
     * Output holder shared with the caller: run writes the built identity to index 0, so the array
     * needs at least one element.
     */
    public final AdIdentity[] results;
    public final DiskCache manager;

    public CookieLoader(DiskCache manager, AdIdentity[] results) {
        this.manager = manager;
        this.results = results;
    }

    @Override
    public void run() {
        // The privacy code is built once from ConsentManager's current info. It feeds the privacy
        // cookies for the stored domains and is also passed into the final AdIdentity.
        String privacyCode = PrivacyCookieActor.buildPrivacyCode(
                ConsentManager.getInstance(manager.context).getPrivacyInfo());
        List<HttpCookie> pccCookies = PrivacyCookieActor.buildPrivacyCookies(privacyCode,
                DiskCache.readDomains(manager));

        // -1 means no source integer was parsed; it survives when the fifth line of the bcookie
        // file is missing or not a number.
        int storedDeviceIdSource = -1;
        // The value 7 survives only when b is valid and bcookie is disabled; every other path
        // below reassigns it.
        int deviceIdSource = 7;
        String deviceIdSourcePackage = "";
        String deviceId = "";
        String nDeviceId = "";
        String nDeviceIdType = "";
        String seed = "";

        Boolean canvasEnabled = null;

        String b = "";
        String pr = "";
        String ao = "";
        Boolean cookieConsentActed = null;

        ArrayList<String> accountIdentifiers;

        HttpCookie bCookie;
        HttpCookie aoCookie;

        Boolean aoTracking = null;

        BufferedReader reader = null;
        FileInputStream ipStream = null;

        // The layout is one value per line: a first line that selects which extra lines follow,
        // then b, pr, deviceId and a source integer.
        try {
            // The bcookie file
            ipStream = manager.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
            reader = new BufferedReader(new InputStreamReader(ipStream, "UTF-8"));

            String line = reader.readLine();
            b = reader.readLine();
            pr = reader.readLine();
            deviceId = reader.readLine();
            // A missing or non-numeric source line throws NumberFormatException, caught here so
            // the remaining lines are still read. When the parsed value is 7 the package name
            // stays empty; otherwise DiskCache.deviceIdSource supplies it.
            try {
                storedDeviceIdSource = Integer.parseInt(reader.readLine());
                deviceIdSourcePackage = storedDeviceIdSource == 7 ? ""
                        : DiskCache.deviceIdSource(manager, storedDeviceIdSource);
            } catch (NumberFormatException e) {
                e.toString();
            }
            // With "4" the package name read from the file replaces the one looked up above. "3"
            // adds the seed and the n-device pair, "2" adds only the seed, and any other first
            // line reads nothing more.
            if ("4".equals(line)) {
                seed = reader.readLine();
                nDeviceId = reader.readLine();
                nDeviceIdType = reader.readLine();
                deviceIdSourcePackage = reader.readLine();
            } else if ("3".equals(line)) {
                seed = reader.readLine();
                nDeviceId = reader.readLine();
                nDeviceIdType = reader.readLine();
            } else if ("2".equals(line)) {
                seed = reader.readLine();
            }
        } catch (RuntimeException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        } finally {
            if (ipStream != null) {
                try {
                    ipStream.close();
                } catch (Exception e) {
                    e.toString();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.toString();
                }
            }
        }

        // Reset so that, if opening the aocookie file fails, the finally block below does not
        // close the bcookie streams a second time.
        ipStream = null;
        reader = null;
        try {
            // The ao file
            ipStream = manager.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.aocookie");
            reader = new BufferedReader(new InputStreamReader(ipStream, "UTF-8"));

            String line = reader.readLine();
            // Only the "3" layout is read: ao followed by three booleans. Boolean.parseBoolean
            // gives false for anything but "true" (ignoring case), including null, so a short file
            // yields false rather than null. Any other first line leaves ao empty and the three
            // flags null.
            if ("3".equals(line)) {
                ao = reader.readLine();
                // Read cookieConsentActed info
                cookieConsentActed = Boolean.parseBoolean(reader.readLine());
                canvasEnabled = Boolean.parseBoolean(reader.readLine());
                aoTracking = Boolean.parseBoolean(reader.readLine());
            }
        } catch (RuntimeException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        } finally {
            if (ipStream != null) {
                try {
                    ipStream.close();
                } catch (Exception e) {
                    e.toString();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.toString();
                }
            }
        }

        // A valid b yields a B cookie. With bcookie disabled, b is swapped for a fixed value and
        // the default expiry is used, so deviceIdSource keeps its initial 7.
        if (BCookieActor.isValidCookieValue(b)) {
            long cookieExpiry;
            if (manager.disableBCookie) {
                b = "7eb1i0f3dl5i6";
                cookieExpiry = CookieConstants.DEFAULT_COOKIE_EXPIRY;
            } else {
                cookieExpiry = CookieConstants.BCOOKIE_EXPIRY;

                // A stored source of 7 means the code is derived from the package name. The
                // DeviceIdSource ordinal maps 0→4, 1→6, 2→2 and 3→3, and anything else gives -1. A
                // name for which Predicates.K0 returns true also gives -1. For example, the
                // constant at ordinal 1 yields 6. Any other stored value, including -1, is used as
                // is.
                if (storedDeviceIdSource == 7) {
                    // Derive the source code from the stored source name
                    if (!Predicates.K0(deviceIdSourcePackage)) {
                        switch (BCookieProvider.DeviceIdSource.valueOf(deviceIdSourcePackage.toUpperCase()).ordinal()) {
                            case 0:
                                deviceIdSource = 4;
                                break;
                            case 1:
                                deviceIdSource = 6;
                                break;
                            case 2:
                                deviceIdSource = 2;
                                break;
                            case 3:
                                deviceIdSource = 3;
                                break;
                            default:
                                deviceIdSource = -1;
                                break;
                        }
                    } else {
                        deviceIdSource = -1;
                    }
                } else {
                    deviceIdSource = storedDeviceIdSource;
                }
            }
            bCookie = Predicates.c0("B", b, cookieExpiry);
        } else {
            // Without a valid b there is no B cookie, and the stored source passes through
            // unchanged, even -1.
            deviceIdSource = storedDeviceIdSource;
            bCookie = null;
        }

        // The AO cookie uses CookieConstants.DEFAULT_COOKIE_EXPIRY whatever the bcookie setting.
        if (!Predicates.K0(ao)) {
            long cookieExpiry = CookieConstants.DEFAULT_COOKIE_EXPIRY;
            aoCookie = Predicates.c0("AO", ao, cookieExpiry);
        } else {
            aoCookie = null;
        }

        CookieStore cookieStore;
        // A CookieStoreActor holding AO, B and every privacy cookie is used only when all three
        // are non-null. Otherwise the identity gets the empty store of a fresh
        // java.net.CookieManager.
        if (aoCookie != null && bCookie != null && pccCookies != null) {
            CookieStoreActor cookieActor = new CookieStoreActor(manager.context, aoCookie, bCookie, pccCookies);
            cookieActor.add(null, aoCookie);
            cookieActor.add(null, bCookie);
            for (HttpCookie cookie : pccCookies) {
                cookieActor.add(null, cookie);
            }
            cookieStore = cookieActor;
        } else {
            cookieStore = new CookieManager().getCookieStore();
        }

        // pr0 stays empty unless Predicates.K0 returns false for pr; in that case it is derived
        // from pr by Predicates.U1.
        String pr0 = "";
        if (!Predicates.K0(pr))
            pr0 = Predicates.U1(pr);

        // The identifiers fill three slots by count. One goes to e1, and two go to e1 and e3.
        // Three put the first in e1, the third in e2 and the second in e3. An empty list, or more
        // than three, leaves every slot an empty string.
        accountIdentifiers = manager.readAccountIdentifiers();
        String e1 = "", e2 = "", e3 = "";
        if (accountIdentifiers.size() > 0) {
            switch (accountIdentifiers.size()) {
                case 1:	// If there's only one account identifier, assign it to the first slot.
                    e1 = accountIdentifiers.get(0);
                    break;
                case 2:
                    e1 = accountIdentifiers.get(0);
                    e3 = accountIdentifiers.get(1);
                    break;
                case 3:
                    e1 = accountIdentifiers.get(0);
                    e2 = accountIdentifiers.get(2);
                    e3 = accountIdentifiers.get(1);
                    break;
            }
        }

        // Either cookie may be null here. String fields read from a truncated file may be null
        // rather than empty.
        AdIdentity adIdentity = new AdIdentity(bCookie, aoCookie, aoTracking, "", cookieConsentActed, pr, pr0, seed, nDeviceId,
                nDeviceIdType, deviceId, deviceIdSourcePackage, deviceIdSource, canvasEnabled, "", e1, e2, e3,
                null, privacyCode, cookieStore);
        // Nothing is returned, so the caller must read slot 0 of the array after run finishes.
        results[0] = adIdentity;
    }
}
