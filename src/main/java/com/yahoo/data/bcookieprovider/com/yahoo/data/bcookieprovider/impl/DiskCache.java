/*
 * Stores cookie-related values in app-private text files and reads them back, running each file
 * job on an actor queue. Writers build one value per line, usually after a version line, and hand
 * the text to writeValueToFile, which replaces the whole file. Readers read the same lines in the
 * same order and fall back to empty strings, zero or an empty collection when a file is missing or
 * cannot be read. getCachedCookieData blocks and merges every cached value into one CookieData;
 * the other getters run asynchronously and answer through callbacks.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All file work is wrapped in Runnables passed to Actor's runSync or runAsync, using the queue
 * given to the constructor.
 */
public class DiskCache extends Actor {
    private static final String TAG = "BCookieProvider";
    /**
     * File names passed to Context.openFileInput and openFileOutput, so each names a file in the
     * app's private storage holding one group of values.
     */
    private static final String CACHE_FILE_BCOOKIE = "com.yahoo.data.bcookieprovider.diskcache_file.bcookie";
    private static final String CACHE_FILE_DOMAINS = "com.yahoo.data.bcookieprovider.diskcache_file.domains";
    private static final String CACHE_FILE_AOCOOKIE = "com.yahoo.data.bcookieprovider.diskcache_file.aocookie";
    public static final String CACHE_FILE_ACCOUNT_IDENTIFIERS = "com.yahoo.data.bcookieprovider.diskcache_file.account_identifiers";
    /**
     * Written as the first line of the B cookie and AO cookie files; readers only read the
     * trailing Amazon advertiser id line of a B cookie file when its first line equals this value.
     */
    private static final String CACHE_FILE_VERSION = "2";
    /**
     * Written as the first line of the account identifiers file; the reader skips that line
     * without checking it.
     */
    private static final String CACHE_ACCOUNT_IDENTIFIERS_FILE_VERSION = "1";
    // System.getProperty("line.separator") instead of "\n" differs depending on the operating system that you are using
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Used for every file open and also to reach the consent record and the A cookie provider.
     */
    private Context mContext;

    /**
     * Only getCachedAccountIdentifiersInternal gets its reader from this wrapper; the other
     * readers build a UTF-8 BufferedReader themselves.
     */
    private final BufferedReaderWrapper bufferedReaderWrapper;

    public DiskCache(QueueBase queue, Context context, BufferedReaderWrapper bufferedReaderWrapper) {
        super("DiskCache Actor", queue);
        mContext = context;
        this.bufferedReaderWrapper = bufferedReaderWrapper;
    }

    /**
     * Waits for the queued Runnable to finish and returns what it stored; the one-element array is
     * how the anonymous Runnable hands its result back, because it can only capture effectively
     * final locals.
     */
    protected CookieData getCachedCookieData() {
        final CookieData[] cachedData = new CookieData[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                String aoCookieString = getCachedAOCookieInternal();
                // The OOC cookie string comes from the current consent record, not from a cache
                // file, and is then expanded into one cookie set for the cached domains.
                String oocCookieString = PrivacyCookie.constructOOCCookie(
                        PrivacyTrapsManager.with(mContext).getConsentRecord());
                List<HttpCookie> oocCookies = PrivacyCookie.constructOOCCookies(oocCookieString,
                        getCachedDomainsInternal());

                // Defaults kept when the B cookie file cannot be opened; a file with too few lines
                // instead leaves the later fields null, because readLine returns null at end of
                // stream.
                String bCookieString = "";
                String bCookieAdvertiserId = "";
                String bCookieAmazonAdvertiserId = "";
                String bCookieDI = "";
                int bcookieExpiration = 0;
                FileInputStream bcookieInputStream = null;
                BufferedReader bCookieBufferReader = null;
                try {
                    bcookieInputStream = mContext.openFileInput(CACHE_FILE_BCOOKIE);
                    bCookieBufferReader = new BufferedReader(
                            new InputStreamReader(bcookieInputStream, "UTF-8"));
                    String wroteVersion = bCookieBufferReader.readLine();
                    // A bad version is only logged; reading goes on with the same line layout.
                    if (!CACHE_FILE_VERSION.equals(wroteVersion) && !("1".equals(wroteVersion))) {
                        Logger.e(TAG, "B Cookie file's version is not equal to 1 or 2");
                    }
                    // Line order matches what CacheBCookieWithAdvertiserID writes: cookie,
                    // advertiser id, DI, a number, then the Amazon advertiser id.
                    bCookieString = bCookieBufferReader.readLine();
                    bCookieAdvertiserId = bCookieBufferReader.readLine();
                    bCookieDI = bCookieBufferReader.readLine();
                    try {
                        // Integer.parseInt throws NumberFormatException for a null or empty line,
                        // so the value stays 0; a writer given 0 leaves this line empty, which
                        // reads back as 0.
                        bcookieExpiration = Integer.parseInt(bCookieBufferReader.readLine());
                    } catch (NumberFormatException e) {
                    }
                    // Only version "2" files carry this line; for a version "1" file the Amazon
                    // advertiser id stays "".
                    if (CACHE_FILE_VERSION.equals(wroteVersion)) {
                        bCookieAmazonAdvertiserId = bCookieBufferReader.readLine();
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Retrieving b cookie encountered an exception : " + e.toString());
                } catch (Exception e) {
                    Logger.e(TAG, "Retrieving b cookie encountered an exception : " + e.toString());
                } finally {
                    if (bcookieInputStream != null) {
                        try {
                            bcookieInputStream.close();
                        } catch (Exception e) {
                            Logger.e(TAG, "Closing b cookie file encountered an exception : " + e.toString());
                        }
                    }
                    if (bCookieBufferReader != null) {
                        try {
                            bCookieBufferReader.close();
                        } catch (Exception e) {
                            Logger.e(TAG, "Closing b cookie file encountered an exception : " + e.toString());
                        }
                    }
                }
                HttpCookie bCookie = null;
                HttpCookie aoCookie = null;

                // A B cookie object is made only when the string passes
                // BCookie.validateBCookieString; otherwise bCookie stays null and is left out of
                // the store.
                if (BCookie.validateBCookieString(bCookieString)) {
                    bCookie = Utils.generateHTTPCookieObject("B", bCookieString, Constants.ONE_YR_SECONDS); // one year expiration
                }
                if(!Utils.isEmpty(aoCookieString)) {
                    aoCookie = Utils.generateHTTPCookieObject("AO", aoCookieString, Constants.ONE_YR_SECONDS); // one year expiration
                }
                // A new CookieManager is made on every call, so the returned store holds only the
                // cookies added below. Each is added with a null URI.
                CookieManager cookieManager = new CookieManager();
                CookieStore cookieStore = cookieManager.getCookieStore();
                if (aoCookie != null) {
                    cookieStore.add(null, aoCookie);
                }
                if (bCookie != null) {
                    cookieStore.add(null, bCookie);
                }
                if (oocCookies != null) {
                    for (HttpCookie oocCookie : oocCookies) {
                        cookieStore.add(null, oocCookie);
                    }
                }

                // A non-empty advertiser id is also passed on as its SHA-1 hash made by Utils; an
                // empty one gives "".
                String bCookieAdvertiserIdInternal = Utils.isEmpty(bCookieAdvertiserId) ? "" : Utils.toSHA1(bCookieAdvertiserId);

                // When no provider instance is returned, no A cookies are added.
                ACookieProvider aCookieProvider = ACookieProvider.getInstance(mContext);
                // Copying into a HashSet drops entries that are equal by ACookieData's equals
                // before their cookies are added.
                Set<ACookieData> allAcookieSet = new HashSet<>();
                if (aCookieProvider != null) {
                    allAcookieSet.addAll(aCookieProvider.getACookieForAllTLDs());
                    for (ACookieData acookie : allAcookieSet) {
                        cookieStore.add(null, acookie.getA1CookieHttpCookie());
                        cookieStore.add(null, acookie.getA3CookieHttpCookie());
                        // The A1S string may parse into several cookies; only the first is stored,
                        // and an empty parse result adds nothing.
                        List<HttpCookie> validA1sCookieList = HttpCookie.parse(acookie.buildA1sCookieString());
                        if (!validA1sCookieList.isEmpty()) {
                            cookieStore.add(null, validA1sCookieList.get(0));
                        }
                    }
                }

                String sessionGUID = "";
                String sessionESID = "";
                String sessionELSID = "";

                // The list has either three entries, some possibly null if the file is short, or
                // none when reading failed.
                ArrayList<String> accountIdentifiers = getCachedAccountIdentifiersInternal();

                if (accountIdentifiers != null && accountIdentifiers.size() > 0) {
                    // Positions map to GUID, ESID and ELSID in the order prepareContentsToWrite
                    // writes them; a list longer than three is logged and leaves all three empty.
                    switch (accountIdentifiers.size()) {
                        case 1:
                            sessionGUID = accountIdentifiers.get(0);
                            break;
                        case 2:
                            sessionGUID = accountIdentifiers.get(0);
                            sessionESID = accountIdentifiers.get(1);
                            break;
                        case 3:
                            sessionGUID = accountIdentifiers.get(0);
                            sessionESID = accountIdentifiers.get(1);
                            sessionELSID = accountIdentifiers.get(2);
                            break;
                        default:
                            Logger.i(TAG, "AccountIdentifiers size is greater than 3.");
                            break;
                    }
                }

                // The expiration is the number read from the B cookie file, and the store argument
                // carries every cookie added above.
                CookieData theCookieData = new CookieData(
                        bCookie, aoCookie, null, null, null, bCookieAdvertiserId,
                        bCookieAdvertiserIdInternal, bCookieAmazonAdvertiserId, null, null,
                        bCookieDI, bcookieExpiration, null, "",
                        sessionGUID, sessionELSID, sessionESID,
                        null, oocCookieString, cookieStore);
                // Stored for the outer method, which returns it after runSync comes back.
                cachedData[0] = theCookieData;
            }
        });
        return cachedData[0];
    }

    /**
     * Runs on the queue and always reports status 0, since getCachedAOCookieInternal logs its own
     * errors and returns a fallback value.
     */
    protected void getCachedAOCookie(final InternalCallback.DiskCacheRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String aoCookieValue = getCachedAOCookieInternal();
                callback.onCompleted(0, aoCookieValue);
            }
        });
    }

    /**
     * Reports status 0 with the cached domains, which is an empty set when the file is missing or
     * unreadable.
     */
    protected void getCachedDoamins(final InternalCallback.DomainsCacheRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                HashSet<String> set = getCachedDomainsInternal();
                callback.onCompleted(0, set);
            }
        });
    }

    /**
     * Parses the B cookie file with the same line layout as getCachedCookieData but hands the raw
     * strings to the callback without building cookies, so any layout change must be made in both
     * places.
     */
    protected void getBCookieData(final InternalCallback.DiskCacheBCookieStuffRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String bcookie = "";
                String advertiserId = "";
                String amazonAdvertiserId = "";
                String di = "";
                int exprity =  0;
                FileInputStream bcookieInputStream = null;
                BufferedReader bufferReader = null;
                try {
                    bcookieInputStream = mContext.openFileInput(CACHE_FILE_BCOOKIE);
                    bufferReader = new BufferedReader(new InputStreamReader(bcookieInputStream, "UTF-8"));
                    String wroteVersion = bufferReader.readLine();
                    if (!CACHE_FILE_VERSION.equals(wroteVersion) && !("1".equals(wroteVersion))) {
                        Logger.e(TAG, "B Cookie file's version is not equal to 1 or 2");
                    }
                    bcookie = bufferReader.readLine();
                    advertiserId = bufferReader.readLine();
                    di = bufferReader.readLine();
                    try {
                        exprity =  Integer.parseInt(bufferReader.readLine());
                    } catch (NumberFormatException e) {
                    }
                    if (CACHE_FILE_VERSION.equals(wroteVersion)) {
                        amazonAdvertiserId = bufferReader.readLine();
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Retrieving b cookie encountered an exception : " + e.toString());
                } catch (Exception e) {
                    Logger.e(TAG, "Retrieving b cookie encountered an exception : " + e.toString());
                } finally {
                    if (bcookieInputStream != null) {
                        try {
                            bcookieInputStream.close();
                        } catch (Exception e) {
                            Logger.e(TAG, "Closing b cookie file encountered an exception : " + e.toString());
                        }
                    }
                    if (bufferReader != null) {
                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            Logger.e(TAG, "Closing b cookie file encountered an exception : " + e.toString());
                        }
                    }
                }
                // Called after the finally block, so it also runs with the defaults when reading
                // failed; its argument order differs from the file's line order.
                callback.onCompleted(0, bcookie, exprity, di, advertiserId, amazonAdvertiserId);
            }
        });
    }

    /**
     * Writes the version "2" layout; a null argument becomes an empty line so every later value
     * keeps its position. For example ("b1", null, "X", "d", 5) gives the lines "2", "b1", "",
     * "d", "5", "X".
     */
    protected void CacheBCookieWithAdvertiserID(final String bcookie,
                                                final String advertiserID, final String amazonAdvertiserId,
                                                final String di, final int bcookieSource) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                builder.append(CACHE_FILE_VERSION + NEW_LINE);
                if (bcookie != null) {
                    builder.append(bcookie);
                }
                builder.append(NEW_LINE);
                if (advertiserID != null) {
                    builder.append(advertiserID);
                }
                builder.append(NEW_LINE);
                if (di != null) {
                    builder.append(di);
                }
                builder.append(NEW_LINE);
                // A source of 0 is written as an empty line, which the readers turn back into 0.
                if (bcookieSource != 0) {
                    builder.append(bcookieSource);
                }
                builder.append(NEW_LINE);
                if (amazonAdvertiserId != null) {
                    builder.append(amazonAdvertiserId);
                }
                // The final newline ends the last value's line so readLine returns it complete.
                String valueToWrite = builder.append(NEW_LINE).toString();
                writeValueToFile(CACHE_FILE_BCOOKIE, valueToWrite);
                Logger.e(TAG, "Cache bcookie data : " + valueToWrite);
            }
        });
    }

    /**
     * A null or empty set returns before anything is queued, so the previous domains file is kept.
     */
    protected void cacheDomainNames(final HashSet<String> domains) {
        if (domains == null || domains.size() == 0) {
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                for (String domain : domains) {
                    // Empty domain names are skipped; if every name is empty the text is empty and
                    // writeValueToFile leaves the old file in place.
                    if (!Utils.isEmpty(domain)) {
                        builder.append(domain + NEW_LINE);
                    }
                }
                String valueToWrite = builder.toString();
                writeValueToFile(CACHE_FILE_DOMAINS, valueToWrite);
                Logger.e(TAG, "Cache domains : " + valueToWrite);
            }
        });
    }

    /**
     * Writes a version line followed by the AO cookie; getCachedAOCookieInternal takes the second
     * line as the value, and a null cookie is written as an empty line.
     */
    protected void cacheAOCookie(final String aocookie) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                builder.append(CACHE_FILE_VERSION + NEW_LINE);
                if (aocookie != null) {
                    builder.append(aocookie);
                }
                String valueToWrite = builder.append(NEW_LINE).toString();
                writeValueToFile(CACHE_FILE_AOCOOKIE, valueToWrite);
                Logger.e(TAG, "Cache aocookie : " + valueToWrite);
            }
        });
    }

    /**
     * Replaces the named file with the UTF-8 bytes of the message. Empty text is never written, so
     * an empty value cannot clear an existing file.
     */
    private void writeValueToFile(String fileName, final String message) {
        if (Utils.isEmpty(message)) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE opens the file for overwrite, so the earlier contents are replaced
            // rather than appended to.
            outputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(message.getBytes("UTF-8"));
        } catch (RuntimeException e) {
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns "" when the file cannot be opened and null when it holds only the version line,
     * since readLine returns null at end of stream.
     */
    private String getCachedAOCookieInternal() {
        String aoCookieString = "";
        FileInputStream aocookieInputStream = null;
        BufferedReader aoCookieBufferReader = null;
        try {
            aocookieInputStream = mContext.openFileInput(CACHE_FILE_AOCOOKIE);
            aoCookieBufferReader = new BufferedReader(new InputStreamReader(aocookieInputStream, "UTF-8"));
            String wroteAOCookieFileVersion = aoCookieBufferReader.readLine();
            // Only logs when the version line is not "1"; the second line is read either way.
            if (!("1".equals(wroteAOCookieFileVersion))) {
                Logger.e(TAG, "AO Cookie file's version is not equal to 1");
            }
            aoCookieString = aoCookieBufferReader.readLine();
        } catch (RuntimeException e) {
            Logger.e(TAG, "Retrieving ao cookie encountered an exception : " + e.toString());
        } catch (Exception e) {
            Logger.e(TAG, "Retrieving ao cookie encountered an exception : " + e.toString());
        } finally {
            if (aocookieInputStream != null) {
                try {
                    aocookieInputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Closing ao cookie file encountered an exception : " + e.toString());
                }
            }
            if (aoCookieBufferReader != null) {
                try {
                    aoCookieBufferReader.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Closing ao cookie file encountered an exception : " + e.toString());
                }
            }
        }
        return aoCookieString;
    }

    /**
     * Collects every non-empty line into a set, so duplicate domains in the file collapse into one
     * entry; on a read error the lines collected so far are returned.
     */
    private HashSet<String> getCachedDomainsInternal() {
        HashSet<String> domains = new HashSet<String>();
        FileInputStream domainsInputStream = null;
        BufferedReader reader = null;
        try {
            domainsInputStream = mContext.openFileInput(CACHE_FILE_DOMAINS);
            reader = new BufferedReader(new InputStreamReader(domainsInputStream, "UTF-8"));
            // Reads while the reader reports data ready; each line read is one domain.
            while(reader.ready()) {
                String line = reader.readLine();
                if (!Utils.isEmpty(line)) {
                    domains.add(line);
                }
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "Retrieving domains encountered an exception : " + e.toString());
        } catch (Exception e) {
            Logger.e(TAG, "Retrieving domains encountered an exception : " + e.toString());
        } finally {
            if (domainsInputStream != null) {
                try {
                    domainsInputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Closing domains file encountered an exception : " + e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Closing domain file encountered an exception : " + e.toString());
                }
            }
        }
        return domains;
    }

    /**
     * Queues a full replacement of the account identifiers file with the text built by
     * prepareContentsToWrite.
     */
    public void cacheAccountIdentifers(final String gUID, final String eSID, final String eLSID) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                writeValueToFile(CACHE_FILE_ACCOUNT_IDENTIFIERS, prepareContentsToWrite(gUID, eSID, eLSID));
            }
        });
    }

    /**
     * Builds a version "1" line followed by the GUID, ESID and ELSID, one per line, with null
     * written as an empty line. For example ("g", null, "l") gives the lines "1", "g", "", "l".
     */
    public String prepareContentsToWrite(final String sessionGUID, final String sessionESID, final String sessionELSID) {
        StringBuilder builder = new StringBuilder();
        builder.append(CACHE_ACCOUNT_IDENTIFIERS_FILE_VERSION + NEW_LINE);
        if (sessionGUID != null) {
            builder.append(sessionGUID);
        } else {
            builder.append("");
        }
        builder.append(NEW_LINE);
        if (sessionESID != null) {
            builder.append(sessionESID);
        } else {
            builder.append("");
        }
        builder.append(NEW_LINE);
        if (sessionELSID != null) {
            builder.append(sessionELSID);
        } else {
            builder.append("");
        }
        String valueToWrite = builder.append(NEW_LINE).toString();
        return valueToWrite;
    }

    /**
     * Reads the three identifiers in the order prepareContentsToWrite writes them. All three are
     * added only after every read succeeds, so a failure partway returns an empty list rather than
     * a partial one, and exceptions are not logged.
     */
    public ArrayList<String> getCachedAccountIdentifiersInternal() {
        String sessionGUID = "";
        String sessionESID = "";
        String sessionELSID = "";
        ArrayList<String> accountIdentifiers = new ArrayList<>();
        FileInputStream AIstream = null;
        BufferedReader reader = null;
        try {
            AIstream = mContext.openFileInput(CACHE_FILE_ACCOUNT_IDENTIFIERS);
            reader = bufferedReaderWrapper.getBufferedReader(AIstream);
            // skip the file version line
            reader.readLine();
            sessionGUID = reader.readLine();
            sessionESID = reader.readLine();
            sessionELSID = reader.readLine();
            accountIdentifiers.add(sessionGUID);
            accountIdentifiers.add(sessionESID);
            accountIdentifiers.add(sessionELSID);
        } catch (Exception e) {
        } finally {
            if (AIstream != null) {
                try {
                    AIstream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Closing Account Identifier file encountered an exception : " + e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Closing Account Identifier file encountered an exception : " + e.toString());
                }
            }
        }
        return accountIdentifiers;
    }

    /**
     * Runs on the queue and always reports status 0 with empty strings for identifiers that could
     * not be read.
     */
    protected void getCachedAccountIdentifiers(final InternalCallback.DiskCacheAccountIdentifiersRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String sessionGUID = "";
                String sessionESID = "";
                String sessionELSID = "";

                ArrayList<String> accountIdentifiers = getCachedAccountIdentifiersInternal();

                if (accountIdentifiers != null && accountIdentifiers.size() > 0) {
                    switch (accountIdentifiers.size()) {
                        case 1:
                            sessionGUID = accountIdentifiers.get(0);
                            break;
                        case 2:
                            sessionGUID = accountIdentifiers.get(0);
                            sessionESID = accountIdentifiers.get(1);
                            break;
                        case 3:
                            sessionGUID = accountIdentifiers.get(0);
                            sessionESID = accountIdentifiers.get(1);
                            sessionELSID = accountIdentifiers.get(2);
                            break;
                        default:
                            Logger.i(TAG, "AccountIdentifiers size is greater than 3.");
                            break;
                    }
                }
                // Logs the three cached identifiers at debug level before the callback is made.
                Logger.d(TAG, "getCachedAccountIdentifiers: " + sessionGUID + "\n" + sessionESID + "\n" + sessionELSID);
                callback.onCompleted(0, sessionGUID, sessionESID, sessionELSID);
            }
        });
    }
}
