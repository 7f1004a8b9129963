/*
 * Uploads stored analytics event files to a collector endpoint over HTTPS and reports each result
 * back to observers. A TransferManager notification reaches onReceived, which schedules
 * startTransfer right away or after a 5 second delay, depending on whether the last upload
 * succeeded. startTransfer reads the file's JSON through the VNodeDataProvider, POSTs its body
 * with cookie and identity headers, and sends a FileUploadStatusData to every observer.
 * forceRefresh must run first: it builds the endpoint URL, user agent and TLS setup once. Cookie
 * data is fetched lazily on the first upload, then replaced whenever onCookieChanged delivers a
 * non-null value.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.net.Uri;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.FileToBeUploadedData;
import com.yahoo.uda.yi13n.internal.FileUploadStatusData;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.Utils;

import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import app.resources.ResourceIds;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Uploads persisted event files to the YQL analytics endpoint over HTTPS.
 * <p/>
 * Rules about upload.
 * -	First try to send data right after they are persisted.
 * -	If the last upload failed, the next transfer starts after 5s.
 */
public class Uploader extends ProviderBase implements Observer.OnDataChangeObserver, BCookieProvider.OnCookieChangeObserver {
    public final static String TAG = "Uploader";
    /**
     * Source of file contents: startTransfer asks it to parse a persisted file into a JSONObject
     * with "body" and "_di" keys.
     */
    public VNodeDataProvider mVnodeDataProvider;

    /**
     * Delay in milliseconds used for the next transfer when mNetworkOK is false.
     */
    public final static long BACKOFF_5S = 5000L;

    /**
     * Base endpoint URL, built once by setYQLURL; each request appends its own up, try and pl
     * parameters to a copy of it.
     */
    public String mYQLURL;
    public BCookieProvider mBCookieProvider;
    /**
     * Fetched from mBCookieProvider on the first upload if still null; onCookieChanged replaces it
     * afterwards.
     */
    public CookieData mCookieData;

    /**
     * Guards init so the TLS factory, URL and user agent are set up at most once.
     */
    public boolean mInitialized = false;
    /**
     * Updated by every upload attempt: true only after an HTTP 200, false on any other code or
     * exception; onReceived reads it to pick the delay.
     */
    public boolean mNetworkOK = true;
    public String mUserAgent;
    /**
     * Sent as the up parameter; starts at 1 and grows by one on each attempt across all files, so
     * the first request carries up=1 and the second up=2.
     */
    public int mUploadAttemptCounter = 1;

    /**
     * Only stores the collaborators; the URL, user agent and TLS setup stay unset until
     * forceRefresh runs init.
     */
    public Uploader(QueueBase queue, Properties properties, Context context, VNodeDataProvider vnodeProvider, BCookieProvider bcookieProvider) {
        super(TAG, queue, properties, context);
        mVnodeDataProvider = vnodeProvider;
        mBCookieProvider = bcookieProvider;
    }

    /**
     * Steps run in this order and the flag is set last, so a later call repeats nothing once all
     * three steps have returned.
     */
    private void init() {
        // If already initialized, do nothing
        if (mInitialized) {
            return;
        }
        initHttpsUrlConnection();
        setYQLURL();
        setUserAgent();
        mInitialized = true;
    }

    /**
     * Installs a TLS socket factory with the default key and trust managers
     * as the default for https URLConnections.
     */
    private void initHttpsUrlConnection() {
        try {
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLS");
            // With all three arguments null, the context uses the installed default key managers,
            // trust managers and random source.
            sslContext.init(null, null, null);
            // The factory becomes the process-wide default for HttpsURLConnections opened
            // afterwards; if setup throws, the error is only logged and uploads go ahead with
            // whatever default was there before.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "Https initialization error", e);
        } catch (KeyManagementException e) {
            Logger.e(TAG, "Https initialization error", e);
        } catch (Exception e) {
            Logger.e(TAG, "Https initialization error", e);
        }
    }

    private void setUserAgent() {
        mUserAgent = Utils.getUserAgent(mProperties, mContext);
    }

    /**
     * Host choice traced by devmode: absent gives PROD and the production host; STAGING or DEBUG
     * gives the staging host; MANUAL uses the __overridable_yql_server property, or the production
     * host if that is empty; any other value gives the production host.
     */
    private void setYQLURL() {
        String yqlHost = "staging-collector.example";
        String debugMode = mProperties.getProperty("devmode");
        if (debugMode != null) {
            if (debugMode.equals(YI13N.DevMode.STAGING.toString()) || debugMode.equals(YI13N.DevMode.DEBUG.toString())) {
                yqlHost = "staging-collector.example";
            } else if (debugMode.equals(YI13N.DevMode.MANUAL.toString())) {
                yqlHost = mProperties.getProperty("__overridable_yql_server");
                if (Utils.isEmpty(yqlHost)) {
                    Logger.e(TAG, "Invalid setting for YI13N.OVERRIDABLE_YQL_SERVER.  Must be non-null and non-empty string.  Setting YQL destination as production.");
                    yqlHost = "collector.example";
                }
            } else {
                yqlHost = "collector.example";
            }
        } else {
            // Set here so the yhlEnv parameter below always has a value, even with no devmode
            // property.
            debugMode = YI13N.DevMode.PROD.toString();
            yqlHost = "collector.example";
        }
        // A non-empty endpoint resource replaces every host chosen above, including a MANUAL
        // override, but debugMode is left as it was, so yhlEnv and the MANUAL debug flags still
        // follow the property.
        String analyticsUrl = mContext.getString(ResourceIds.ANALYTICS_ENDPOINT_URL);
        if (!Utils.isEmpty(analyticsUrl)) {
            yqlHost = analyticsUrl;
            Logger.d(TAG, "yql host is set to" + yqlHost);
        }
        StringBuilder sb = new StringBuilder(256);
        // The endpoint resource may name its own scheme, e.g. a collector on this machine.
        sb.append(yqlHost.contains("://") ? "" : "https://");
        sb.append(yqlHost);
        sb.append("/v1/public/yql?format=json");
        sb.append("&yhlCompressed=true");
        // The timestamp is taken once, when init runs, so every upload URL built from mYQLURL
        // carries that same value.
        sb.append("&yhlClient=app&yhlBTMS=" + System.currentTimeMillis());
        sb.append("&yhlURLEncoded=0");
        sb.append("&yhlEnv=" + debugMode);
        sb.append("&yhlVer=1");
        // Only MANUAL mode adds the debug and diagnostics parameters.
        if (YI13N.DevMode.MANUAL.toString().equals(debugMode)) {
            sb.append("&debug=true");
            sb.append("&diagnostics=true");
        }
        sb.append("&yi13nVer=7.13.0");
        mYQLURL = sb.toString();
        Logger.d(TAG, "YQL URL is " + mYQLURL);
    }

    /**
     * Work passes through three stages: runAfter waits for the delay, the provider reads and
     * parses the file, then the callback hands the network work back through this provider's
     * runAsync, where the request runs and observers are notified.
     */
    private void startTransfer(String filename, long delay, int retryCounter) {
        final String fileName = filename;
        final int fileRetryCounter = retryCounter;
        final ProviderBase finalThis = this;
        this.runAfter(new Runnable() {
            @Override
            public void run() {
                mVnodeDataProvider.getJsonFromFile(fileName, new Callback.FileContentReadCallback() {
                    @Override
                    public void onCompleted(int error, JSONObject jsonData) {
                        final JSONObject json = jsonData;
                        // The request is built and sent in a runnable passed to runAsync, not
                        // inside the file-read callback itself.
                        finalThis.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // Unreadable or unparsable files are reported with status -1 and
                                // no request is sent, so the attempt counter does not grow.
                                if (json == null) {
                                    Logger.d(TAG, "File is corrupted");
                                    FileUploadStatusData uploadStatus = new FileUploadStatusData(fileName, -1, "File has been corrupted");
                                    for (Observer.OnDataChangeObserver observer : mObservers) {
                                        observer.onReceived(finalThis, uploadStatus);
                                    }
                                    return;
                                }
                                // optString yields an empty string when a key is missing, so a
                                // missing "_di" just leaves out the X-YDI header below.
                                String postBody = json.optString("body");
                                Logger.d(TAG, "Post body is " + postBody);
                                String X_YDI = json.optString("_di");
                                // 1 once the respective cookie is found in the store
                                int Y_cookie = 0;
                                int T_cookie = 0;

                                HttpURLConnection conn = null;
                                OutputStream os = null;
                                BufferedWriter writer = null;
                                Scanner sc = null;
                                String msg = "";
                                int responseCode = 0;

                                if (mCookieData == null) {
                                    mCookieData = mBCookieProvider.getCookieData();
                                }
                                CookieStore store = mCookieData.cookieStore;
                                for (HttpCookie cookie : store.getCookies()) {
                                    if (cookie.getName().equalsIgnoreCase("Y"))
                                        Y_cookie = 1;
                                    if (cookie.getName().equalsIgnoreCase("T"))
                                        T_cookie = 1;
                                }
                                // Y counts as 1 and T as 2, so Y only gives "1", T only "2", both
                                // "3" and neither "0"; cookie names match without regard to case.
                                String X_YT = "0";
                                if (Y_cookie == 1 && T_cookie != 1) {
                                    X_YT = "1";
                                } else if (Y_cookie != 1 && T_cookie == 1) {
                                    X_YT = "2";
                                } else if (Y_cookie == 1 && T_cookie == 1) {
                                    X_YT = "3";
                                }
                                // The header is generated for the base endpoint URL, before the
                                // per-request parameters are appended.
                                String cookieHeader = BCookieProviderFactory.generateCookieHeader(store, Uri.parse(mYQLURL));
                                try {
                                    StringBuilder urlBuilder = new StringBuilder();
                                    urlBuilder.append(mYQLURL);
                                    urlBuilder.append("&up=");
                                    urlBuilder.append(mUploadAttemptCounter);
                                    // Incremented before the connection opens, so attempts that
                                    // fail later still use up their number.
                                    mUploadAttemptCounter++;
                                    // A first attempt with retry counter 0 has no try parameter; a
                                    // file on its second retry adds &try=2.
                                    if (fileRetryCounter != 0) {
                                        urlBuilder.append("&try=");
                                        urlBuilder.append(fileRetryCounter);
                                    }
                                    urlBuilder.append("&pl=5");
                                    URL endpointUrl = new URL(urlBuilder.toString());
                                    Logger.d(TAG, "Endpoint URL is " + urlBuilder.toString());
                                    conn = (HttpURLConnection) endpointUrl.openConnection();
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);
                                    // Read timeout is 10 seconds.
                                    conn.setReadTimeout(10000);
                                    conn.setRequestMethod("POST");
                                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    conn.setRequestProperty("User-Agent", mUserAgent);
                                    conn.setRequestProperty("X-GUC", "1");
                                    if (!Utils.isEmpty(X_YDI)) {
                                        conn.setRequestProperty("X-YDI", X_YDI);
                                        Logger.d(TAG, "X_YDI is set to " + X_YDI);
                                    }
                                    if (!Utils.isEmpty(cookieHeader)) {
                                        conn.setRequestProperty("Cookie", cookieHeader);
                                        Logger.d(TAG, "Cookie header is set");
                                    }
                                    conn.setRequestProperty("X-YT", X_YT);
                                    if (mCookieData.bCookieSource == 7) {
                                        conn.setRequestProperty("X-BCPEOL", "1");
                                        Logger.d(TAG, "X-BCPEOL header is set to 1");
                                    }
                                    os = conn.getOutputStream();
                                    writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(postBody);
                                    writer.flush();
                                    // A 200 response reads the body from the input stream and
                                    // marks the network OK; any other code reads the error stream
                                    // and marks it not OK, so the next transfer waits BACKOFF_5S.
                                    responseCode = conn.getResponseCode();
                                    StringBuilder sb = new StringBuilder();
                                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                                        sc = new Scanner(conn.getInputStream());
                                        mNetworkOK = true;
                                    } else {
                                        sc = new Scanner(conn.getErrorStream());
                                        mNetworkOK = false;
                                    }
                                    while (sc.hasNextLine())
                                        sb.append(sc.nextLine());
                                    msg = sb.toString();
                                } catch (Exception e) {
                                    mNetworkOK = false;
                                    Logger.e(TAG, "Error happened when uploading to YQL" + e.toString());
                                } finally {
                                    // Writer, output stream, connection and scanner are released
                                    // in turn, each skipped if never created, and close failures
                                    // are ignored so the status is still sent.
                                    try {
                                        if (writer != null) {
                                            writer.close();
                                        }
                                    } catch (Exception e) {
                                        // Nothing we can do.
                                    }
                                    try {
                                        if (os != null) {
                                            os.close();
                                        }
                                    } catch (Exception e) {
                                        // Nothing we can do.
                                    }
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    if (sc != null) {
                                        sc.close();
                                    }
                                }
                                Logger.d("Upload done", msg);
                                // Every attempt that reaches this point, successful or not,
                                // notifies each observer with the file name, response code and
                                // response text.
                                FileUploadStatusData uploadStatus = new FileUploadStatusData(fileName, responseCode, msg);
                                for (Observer.OnDataChangeObserver observer : mObservers) {
                                    observer.onReceived(finalThis, uploadStatus);
                                }
                            }
                        });
                    }
                });
            }
        }, delay);
    }


    @Override
    public void forceRefresh(final Callback.ForceRefreshCallback callback) {
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                init();
                if (callback != null) {
                    callback.onCompleted(0);
                }
            }
        });

    }

    @Override
    public void onCookieChanged(BCookieProvider sender, final CookieData adIdentity) {
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                if (adIdentity != null) {
                    mCookieData = adIdentity;
                }
                Logger.d(TAG, "Cookie data has been refreshed");
            }
        });

    }

    @Override
    public void onReceived(ProviderBase sender, DataCapsuleBase data) {
        final ProviderBase finalThis = this;
        if (sender instanceof TransferManager) {
            Logger.d(TAG, "New mission comes for uploader");
            final FileToBeUploadedData pendingFile = (FileToBeUploadedData) data;
            Logger.d(TAG, "Begin transferrring file" + pendingFile.mFileName);
            finalThis.runAsync(new Runnable() {
                @Override
                public void run() {
                    // mNetworkOK is read here, when the transfer is scheduled, so the delay
                    // follows the outcome of the latest upload that had finished by then.
                    if (mNetworkOK) {
                        startTransfer(pendingFile.mFileName, 0, pendingFile.mRetryCounter);
                    } else {
                        startTransfer(pendingFile.mFileName, BACKOFF_5S, pendingFile.mRetryCounter);
                    }
                }
            });

        } else {
            Logger.e(TAG, "Unknown notification received");
        }
    }
}
