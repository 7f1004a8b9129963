/*
 * Keeps one CookieData snapshot that merges the B and AO cookies, advertising and device
 * identifiers, account identifiers, privacy (OOC) cookies, A cookies and caller-supplied cookies,
 * and hands it to readers and observers. Helper managers (mBCookie, mAOCookie, mGooglePlayWrapper,
 * mPrivacyCookie, mAccountIdentifiers) do the real work and report through callbacks that post
 * back to this Actor with runAsync before any field changes. Setters and blocking reads go through
 * the mCookiesAvailable deferred queue, which onCookieChanged resumes the first time the snapshot
 * reports ready. After construction, snapshot changes are made inside posted tasks rather than
 * directly on the caller's thread.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.os.Looper;

import com.quatador.mobile.privacy.IConsentListener;
import com.quatador.mobile.privacy.PrivacyClient;
import com.quatador.mobile.privacy.PrivacyManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.evnolin.mobile.acookieprovider.ACookieChangeObserver;
import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.ExecutorQueue;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.ResultWrapper;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as an Actor whose queue orders state changes, observes A-cookie changes from
 * ACookieProvider, and is registered with PrivacyManager as a PrivacyClient.
 */
public class BCookieProviderImpl extends Actor implements ACookieChangeObserver, BCookieProvider, PrivacyClient {

    public static final String TAG = "BCookieProvider";
    public static final String VERSION_NUMBER = "0.0.1";
    private Context mContext;
    /**
     * Read for the ConfigOptionTargetingOptOut key, where "1" or "true" in any letter case means
     * opted out; replaced as a whole by updateConfig.
     */
    private Properties mProp;
    /**
     * Latches to true the first time mCookieData reports ready and is never reset; see isReady.
     */
    private boolean mIsReady = false;
    /**
     * Observers that onCookieChanged sends a freshly built copy of the snapshot to; changed only
     * inside runSync tasks.
     */
    protected List<OnCookieChangeObserver> mObservers;
    /**
     * Callbacks waiting on the refresh round in progress; the first entry starts a round, and all
     * entries are called and then cleared when that round's result is applied.
     */
    private ArrayList<CompletionCallback> mCallbackArray;
    /**
     * Deferred queue for work that needs usable cookie data: the setters and getCookieData post
     * here, and onCookieChanged resumes it once mCookieData first reports ready.
     */
    private Actor.DeferredQueue mCookiesAvailable;
    /**
     * Starts true and is set false only by onCookieChanged after it resumes mCookiesAvailable;
     * while true, no notifications go out.
     */
    private boolean mIsCookiesAvailableQueuePaused;
    /**
     * Account identifiers copied into every rebuilt CookieData; written by refresh,
     * setGuidWithElsid, setGuidWitheSid and removeGuid.
     */
    private String mGuid = "";
    private String mElsid = "";
    private String mESid = "";
    /**
     * Written only by setGucCookie and copied into each rebuilt snapshot.
     */
    private String mGucCookie = "";
    /**
     * Header string from the privacy cookie callbacks; getGDPRComplianceHeaderValue returns it as
     * the value of the X-OOC header.
     */
    private String mOOCCookie = "";
    // Get a list of cookies to be added in the cookie header
    private List<HttpCookie> mOOCCookieList;
    /**
     * Accumulates cookies passed to the list and store overloads of setCookies, minus blacklisted
     * names, and is merged into the store of every snapshot built afterwards.
     */
    private CookieStore mExternalCookieStore;
    /**
     * Names callers may not inject through setCookies; List.contains is case-sensitive, so only
     * these exact spellings are filtered, which is why both cases of each name appear.
     */
    private List<String> mBlackListCookies;
    // Set A1 and A3 cookies
    private ACookieProvider mACookieProvider;
    /**
     * Last A-cookie list fetched for all TLDs; null until onCookieChanged first makes data
     * available or onACookieChange runs.
     */
    private Set<ACookieData> mACookieDataList;
    /**
     * The set addACookiesToCookieStore reads; it starts empty, so snapshots built before the first
     * load contain no A cookies.
     */
    private Set<ACookieData> mCopyACookieDataSet = new HashSet<>();
    /**
     * The current snapshot; code here never edits it in place but replaces it with a newly built
     * CookieData.
     */
    private CookieData mCookieData = new CookieData();
    // Manager classes for different category of identifiers
    private DiskCache mDiskCache;
    private AOCookie mAOCookie;
    private BCookie mBCookie;
    private GooglePlayWrapper mGooglePlayWrapper;
    private PrivacyCookie mPrivacyCookie;
    private AccountIdentifiers mAccountIdentifiers;
    /**
     * Shared by the consent listener: stores the new OOC header and cookie list, rebuilds the
     * snapshot and notifies observers.
     */
    private InternalCallback.PrivacyCookieChangeCallback mPrivacyInfoChangeCallback;
    private IConsentListener mConsentListener;

    /**
     * Uses empty Properties, so ConfigOptionTargetingOptOut falls back to "0", meaning not opted
     * out.
     */
    public BCookieProviderImpl(Context context) {
        this(context, new Properties());
    }

    /**
     * Passes null for every manager and for the queue, so the instance builds its own managers and
     * a new ExecutorQueue.
     */
    public BCookieProviderImpl(Context context, Properties properties) {
        this(context, properties, null, null, null, null, null, null);
    }

    /**
     * The five managers are used only when all of them are non-null; otherwise all are built here
     * along with a DiskCache. For example, passing a BCookie with a null AOCookie discards that
     * BCookie and creates fresh instances of all five. The queue falls back on its own: a null
     * queue alone gets a new one.
     */
    public BCookieProviderImpl(Context context, Properties prop,
                               BCookie bCookie, AOCookie aoCookie, GooglePlayWrapper googlePlayWrapper, PrivacyCookie privacyCookie,
                               ExecutorQueue executorQueue, AccountIdentifiers accountIdentifiers) {
        // super must be the first statement, so the queue is chosen and the Actor built before the
        // context is checked; a null context still gets this far before the exception.
        super("BCookieProvider constructor", executorQueue == null ? new ExecutorQueue("Executor queue for bcookie provider", 30) : executorQueue);
        // Initialize things
        mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("Context should not be null");
        }
        mCallbackArray = new ArrayList<>();
        mObservers = new ArrayList<>();
        mCookiesAvailable = createDeferredQueue("CookiesAvailable deferred queue");
        // The flag mirrors the deferred queue and is cleared only where onCookieChanged calls
        // resume.
        mIsCookiesAvailableQueuePaused = true;
        mOOCCookieList = new ArrayList<>();
        // A private in-memory store owned by this object, separate from any process-wide cookie
        // handler; it keeps external cookies for this object's lifetime.
        mExternalCookieStore = (new CookieManager()).getCookieStore();
        mBlackListCookies = Arrays.asList("ao", "AO", "B", "b", "OOC", "ooc", "A1", "a1", "A1S", "a1s", "A3", "a3");
        mProp = prop;
        // Initialize cookie manager objects
        if (bCookie != null && aoCookie != null && googlePlayWrapper != null && privacyCookie != null && accountIdentifiers != null) {
            // Use the injected instances
            mAOCookie = aoCookie;
            mBCookie = bCookie;
            mGooglePlayWrapper = googlePlayWrapper;
            mPrivacyCookie = privacyCookie;
            mAccountIdentifiers = accountIdentifiers;
        } else {
            // Normal flow
            mDiskCache = new DiskCache(target, context, new BufferedReaderWrapper());
            mGooglePlayWrapper = new GooglePlayWrapper(target, context);
            mAOCookie = new AOCookie(target, mDiskCache, prop);
            mBCookie = new BCookie(target, mDiskCache, context.getApplicationContext());
            mPrivacyCookie = new PrivacyCookie(target, mContext, mDiskCache);
            mAccountIdentifiers = new AccountIdentifiers(target, mDiskCache, mContext);
        }
        // self lets the anonymous callbacks below post tasks back onto this Actor.
        final BCookieProviderImpl self = this;
        mPrivacyInfoChangeCallback = new InternalCallback.PrivacyCookieChangeCallback() {
            @Override
            public void omCompleted(final int status, String oocCookieHeader, List<HttpCookie> oocCookieList) {
                // Posting with runAsync makes the fields change inside a task on this Actor, like
                // every other snapshot update, rather than on the thread that delivered the
                // callback.
                self.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Callback from privacy manager
                        mOOCCookie = oocCookieHeader;
                        mOOCCookieList = oocCookieList;
                        // Update CookieData object
                        CookieData newCookieData = reConstructCookieData(mCookieData);
                        mCookieData = newCookieData;
                        // Call on cookie change callback
                        onCookieChanged(null);
                    }
                });
            }
        };
        // Add the pri info change listener
        mConsentListener = new IConsentListener() {
            @Override
            public void onConsentChanged() {
                // Make force call
                mPrivacyCookie.privacyInfoChange(mPrivacyInfoChangeCallback);
            }
        };
        PrivacyManager.registerClient(this);
        PrivacyTrapsManager.with(mContext).registerConsentListener(mConsentListener, null);

        // Initialize ACookieProvider
        mACookieProvider = ACookieProvider.getInstance(mContext);;
        // getInstance may return null. Every later use of mACookieProvider is guarded except in
        // onACookieChange.
        if(mACookieProvider != null) {
            // Registration makes onACookieChange run on later A-cookie changes; the initial
            // A-cookie data is loaded lazily in onCookieChanged.
            mACookieProvider.addACookieChangeObserver(this);
        }
    }

    /**
     * Posted to mCookiesAvailable so it runs only once data is available, and
     * mCookieData.advertiserId is read when the task runs, so BCookie validates against the latest
     * ad id rather than the one at call time.
     */
    @Override
    public void setCookies(
        final HttpCookie bCookie,
        final HttpCookie aoCookie,
        final CompletionCallback callback) {
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                setBCookieAndAOCookieWithCallback(bCookie, aoCookie, callback, mCookieData.advertiserId);
            }
        });
    }

    /**
     * Sends the caller's B and AO cookies to their managers at the same time and merges the
     * results once both have answered. Each side's final callback increments autoLock[0], and
     * whichever brings it to 2 posts autoRunnable, so one merge runs per pair of answers in either
     * order. Results travel in autoWrapper, whose fields stay null for a side that was not
     * accepted, leaving the current value in place.
     */
    private void setBCookieAndAOCookieWithCallback(final HttpCookie bCookie, final HttpCookie aoCookie,
                                                   final CompletionCallback callback, String gpAdvertiserId) {
        final ResultWrapper autoWrapper = new ResultWrapper();
        // A one-element array serves both as a counter the anonymous classes can change and as the
        // monitor for the synchronized blocks that guard it.
        final int[] autoLock = new int[1];
        final BCookieProviderImpl finalSelf = this;
        // Runs once both the bcookie and the aocookie callbacks have finished
        final Runnable autoRunnable = new Runnable() {
            @Override
            public void run() {
                HttpCookie usingAOCookie = mCookieData.aoCookie;
                HttpCookie usingBCookie = mCookieData.bCookie;
                Boolean usingOptout = mCookieData.isOptedOut;
                String usingAIM = mCookieData.adInterestManagerValue;
                Boolean usingLAT = mCookieData.limitAdTracking;
                String usingAdID = mCookieData.advertiserId;
                String usingHashAdID = mCookieData.hashedAdvertiserId;
                String usingAmazonAdID = mCookieData.amazonAdvertiserId;
                String usingAndroidID = mCookieData.androidId;
                String usingHashMac = mCookieData.hashedMacAddress;
                String usingHashAndroidID = mCookieData.hashedAndroidId;
                String usingDI = mCookieData.deviceId;
                int usingBCookieSource = mCookieData.bCookieSource;
                Boolean usingConfigOptout = mCookieData.isConfigOptedOut;
                // diddle records whether any merged value differs from the current snapshot; only
                // then are observers notified. If the AO cookie is accepted with the same value,
                // aim and opt-out flags, diddle stays false and only the caller's callback fires.
                boolean diddle = false;
                // The B cookie is replaced only when it differs; the AO cookie and its flags are
                // always taken when non-null but mark a change only when different.
                if (autoWrapper.mBCookie != null && !Utils.isCookieSame(autoWrapper.mBCookie, usingBCookie)) { usingBCookie = autoWrapper.mBCookie; diddle = true; } // Finally trust the bcookie
                if (autoWrapper.mAOCookie != null) { diddle = diddle || !Utils.isCookieSame(autoWrapper.mAOCookie, usingAOCookie); usingAOCookie = autoWrapper.mAOCookie; } // Finally trust the aocookie
                if (autoWrapper.mAIM != null) { diddle = diddle || !(autoWrapper.mAIM).equals(usingAIM); usingAIM = autoWrapper.mAIM; } // Finally trust the aim
                if (autoWrapper.mOptout != null) { diddle = diddle || !(autoWrapper.mOptout).equals(usingOptout); usingOptout = autoWrapper.mOptout; }
                if (autoWrapper.mConfigOptout != null) { diddle = diddle || !(autoWrapper.mConfigOptout).equals(usingConfigOptout); usingConfigOptout = autoWrapper.mConfigOptout; }
                // Construct the store
                CookieStore store = (new CookieManager()).getCookieStore();
                if (usingAOCookie != null) {
                    store.add(null, usingAOCookie);
                }
                if (usingBCookie != null) {
                    store.add(null, usingBCookie);
                }
                if (mOOCCookieList != null) {
                    Iterator<HttpCookie> iter = mOOCCookieList.iterator();
                    while (iter.hasNext()) {
                        HttpCookie cookie = iter.next();
                        store.add(null, cookie);
                    }
                }
                Iterator<HttpCookie> iter = mExternalCookieStore.getCookies().iterator();
                while (iter.hasNext()) {
                    HttpCookie cookie = iter.next();
                    store.add(null, cookie);
                }
                // A cookies come from mCopyACookieDataSet, which stays empty until onCookieChanged
                // or onACookieChange fills it.
                addACookiesToCookieStore(store);
                // Update the cookie content
                mCookieData = new CookieData(usingBCookie, usingAOCookie, usingOptout, usingAIM, usingLAT, usingAdID, usingHashAdID, usingAmazonAdID, usingAndroidID,
                        usingHashAndroidID, usingDI, usingBCookieSource, usingConfigOptout,
                        usingHashMac, mGuid, mElsid, mESid, mGucCookie, mOOCCookie, store);
                // Direct call back
                if (callback != null) {
                    Logger.d(TAG, "External Cookie set callback triggered");
                    // Trigger callback
                    if (autoWrapper.mIsAOCookieSet && autoWrapper.mIsBCookieSet) {
                        callback.onCompleted(0, finalSelf);
                    } else {
                        callback.onCompleted(1, finalSelf);
                    }
                }
                // Notify observers if anything changed
                if (diddle) {
                    onCookieChanged(null);
                }
            }
        };
        // Try to set external input bcookie
        mBCookie.setCookieWithCallback(bCookie, new InternalCallback.InternalBCookieSetCallback() {
            @Override
            public void onCompleted(int status, final String input) {
                if (status == 0) {
                    autoWrapper.mIsBCookieSet = true;
                    autoWrapper.mBCookie = Utils.generateHTTPCookieObject("B", input, Constants.ONE_YR_SECONDS);
                } else if (status == 4) {
                    Logger.d(TAG, "Incoming bcookie is not valid. Will not try to refresh the google play ad id");
                } else {
                    // Try refresh the google play again
                    BCookieProviderImpl.this.refresh(new CompletionCallback() {
                        @Override
                        public void onCompleted(int status, BCookieProvider cookieProvider) {
                            // Try to set the bcookie again
                            BCookieProviderImpl.this.mBCookie.setCookieWithCallback(bCookie, new InternalCallback.InternalBCookieSetCallback() {
                                @Override
                                public void onCompleted(int status, final String input) {
                                    if (status == 0) {
                                        autoWrapper.mIsBCookieSet = true;
                                        autoWrapper.mBCookie = com.yahoo.data.bcookieprovider.util.Utils.generateHTTPCookieObject("B", input, Constants.ONE_YR_SECONDS);
                                        Logger.d(TAG, "Successfully set bcookie after 2nd attempt");
                                    }
                                    Logger.d(TAG, "BCookie set callback triggered");
                                    synchronized (autoLock) {
                                        autoLock[0] += 1;
                                        if (autoLock[0] == 2) {
                                            finalSelf.runAsync(autoRunnable);
                                        }
                                    }
                                }
                            }, mCookieData.advertiserId);
                        }
                    });
                        // Returning here keeps the first callback from counting; the retry's
                        // callback makes the single B-side increment, so autoLock still reaches
                        // exactly 2.
                        return;
                }
                Logger.d(TAG, "BCookie set callback triggered");
                synchronized (autoLock) {
                    autoLock[0] += 1;
                    if (autoLock[0] == 2) {
                        finalSelf.runAsync(autoRunnable);
                    }
                }
            }
        }, gpAdvertiserId);
        // Try to set external input aocookie
        this.mAOCookie.setCookieWithCallback(aoCookie, new InternalCallback.InternalAOCookieSetCallback() {
            @Override
            public void onCompleted(int status, final String input, String aim, boolean optout, boolean configOptout) {
                if (status == 0) {
                    autoWrapper.mIsAOCookieSet = true;
                    autoWrapper.mAOCookie = Utils.generateHTTPCookieObject("AO", input, Constants.ONE_YR_SECONDS);
                    autoWrapper.mAIM = aim;
                    autoWrapper.mOptout = optout;
                    autoWrapper.mConfigOptout = configOptout;
                }
                Logger.d(TAG, "AOCookie set callback triggered");
                synchronized (autoLock) {
                    autoLock[0] += 1;
                    if (autoLock[0] == 2) {
                        finalSelf.runAsync(autoRunnable);
                    }
                }
            }
        });
    }

    @Override
    public void addCookieChangeObserver(final OnCookieChangeObserver observer) {
        if (observer == null) {
            return;
        }
        runSync(new Runnable() {
            @Override
            public void run() {
                mObservers.add(observer);
                BCookieProviderImpl.this.onCookieChanged(observer);
            }
        });
    }

    @Override
    public void removeCookieChangeObserver(final OnCookieChangeObserver observer) {
        if (observer == null) {
            return;
        }
        runSync(new Runnable() {
            @Override
            public void run() {
                mObservers.remove(observer);
            }
        });
    }

    @Override
    public CookieData getCookieData() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Get cookie data should not be triggered from main ui thread");
        }
        // Readiness is checked inside runSync so mIsReady and mCookieData are read as a task of
        // this Actor.
        final boolean[] tmpArray = new boolean[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                tmpArray[0] = isReady();
            }
        });
        if (!tmpArray[0]) {
            // Do force refresh here to update the cookie data object
            refresh(null);
        }
        final CookieData[] tmpArray1 = new CookieData[1];
        mCookiesAvailable.runSync(new Runnable() {
            @Override
            public void run() {
                tmpArray1[0] = mCookieData;
            }
        });
        return tmpArray1[0];
    }

    /**
     * Example: a ConfigOptionTargetingOptOut of "TRUE" or "1" gives true; "yes", "0" or a missing
     * key gives false.
     */
    public boolean getConfigOptout() {
        final boolean[] tmpArray = new boolean[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                String configOptout = mProp.getProperty("ConfigOptionTargetingOptOut", "0");
                if (configOptout.equalsIgnoreCase("1") || configOptout.equalsIgnoreCase("true")) {
                    tmpArray[0] = true;
                } else {
                    tmpArray[0] = false;
                }
            }
        });
        return tmpArray[0];
    }

    /**
     * The new Properties are read by later getConfigOptout calls and by the AO step of later
     * refresh rounds.
     */
    public void updateConfig(final Properties prop) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                mProp = prop;
            }
        });
    }

    @Override
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Refresh without callback should not be triggered from main ui thread");
        }
        final Semaphore haha = new Semaphore(1);
        haha.acquireUninterruptibly(1);
        refresh(new CompletionCallback() {
            @Override
            public void onCompleted(int status, BCookieProvider cookieProvider) {
                haha.release(1);
            }
        });
        haha.acquireUninterruptibly(1);
        Logger.d(TAG, "All force refresh finished");
    }

    @Override
    public void refresh(final CompletionCallback callback) {
        final ResultWrapper wrapper = new ResultWrapper();
        final BCookieProviderImpl finalSelf = this;
        // It reads and replaces mCookieData and walks mCallbackArray, which other tasks of this
        // Actor also change.
        final Runnable runnable = new Runnable() { // !!! This should only be run on self queue
            @Override
            public void run() {
                Logger.d(TAG, "Async force refresh finished");
                HttpCookie usingAOCookie = mCookieData.aoCookie;
                HttpCookie usingBCookie = mCookieData.bCookie;
                Boolean usingOptout = mCookieData.isOptedOut;
                String usingAIM = mCookieData.adInterestManagerValue;
                Boolean usingLAT = mCookieData.limitAdTracking;
                String usingAdID = mCookieData.advertiserId;
                String usingHashAdID = mCookieData.hashedAdvertiserId;
                String usingAmazonAdID = mCookieData.amazonAdvertiserId;
                String usingAndroidID = mCookieData.androidId;
                String usingHashMac = mCookieData.hashedMacAddress;
                String usingHashAndroidID = mCookieData.hashedAndroidId;
                String usingDI = mCookieData.deviceId;
                int usingBCookieSource = mCookieData.bCookieSource;
                Boolean usingConfigOptout = mCookieData.isConfigOptedOut;
                String oocCookieHeader = mCookieData.oocCookie;
                // Example: wrapper.mAdId "abc" against a stored "xyz" sets dirty, takes "abc" and
                // recomputes usingHashAdID with Utils.toSHA1; an empty new id gives an empty hash
                // instead.
                boolean dirty = false;
                if (wrapper.mBCookie != null && !Utils.isCookieSame(wrapper.mBCookie, usingBCookie)) { usingBCookie = wrapper.mBCookie; dirty = true; } // Finally trust the bcookie
                if (wrapper.mAOCookie != null) { dirty = dirty || !Utils.isCookieSame(wrapper.mAOCookie, usingAOCookie); usingAOCookie = wrapper.mAOCookie; } // Finally trust the aocookie
                if (wrapper.mAdId != null) {dirty = dirty || !(wrapper.mAdId).equals(usingAdID); usingAdID = wrapper.mAdId; usingHashAdID = com.yahoo.data.bcookieprovider.util.Utils.isEmpty(usingAdID) ? "" : com.yahoo.data.bcookieprovider.util.Utils.toSHA1(usingAdID); }
                if (wrapper.mAmazonAdId != null) {dirty = dirty || !(wrapper.mAmazonAdId).equals(usingAmazonAdID); usingAmazonAdID = wrapper.mAmazonAdId; }
                if (wrapper.mLimitAdTracking != null) {dirty = dirty || !(wrapper.mLimitAdTracking).equals(usingLAT); usingLAT = wrapper.mLimitAdTracking; }
                if (wrapper.mOptout != null) {dirty = dirty || !(wrapper.mOptout).equals(usingOptout); usingOptout = wrapper.mOptout; }
                if (wrapper.mAIM != null) {dirty = dirty || !(wrapper.mAIM).equals(usingAIM); usingAIM = wrapper.mAIM; }
                if (wrapper.mAndroidId != null) {dirty = dirty || !(wrapper.mAndroidId).equals(usingAndroidID); usingAndroidID = wrapper.mAndroidId; usingHashAndroidID = com.yahoo.data.bcookieprovider.util.Utils.isEmpty(usingAndroidID) ? "" : com.yahoo.data.bcookieprovider.util.Utils.toSHA1(usingAndroidID); }
                if (wrapper.mDI != null) {dirty = dirty || !(wrapper.mDI).equals(usingDI); usingDI = wrapper.mDI;}
                if (wrapper.mHashedMacAddress != null) {dirty = dirty || !(wrapper.mHashedMacAddress).equals(usingHashMac); usingHashMac = wrapper.mHashedMacAddress;}
                // The int field uses 0 to mean no result because it cannot be null, so a reported
                // source of 0 is never applied.
                if (wrapper.mBCookieSource != 0) {dirty = dirty || !(wrapper.mBCookieSource == usingBCookieSource); usingBCookieSource = wrapper.mBCookieSource;}
                if (wrapper.mConfigOptout != null) {dirty = dirty || !(wrapper.mConfigOptout).equals(usingConfigOptout);usingConfigOptout = wrapper.mConfigOptout;}
                // A new OOC header only marks the round dirty; the header and list were already
                // written to mOOCCookie and mOOCCookieList when the privacy part finished, and the
                // snapshot takes them from those fields.
                if (wrapper.mOOCCookie != null) { dirty = dirty || !(wrapper.mOOCCookie).equals(oocCookieHeader); }
                // Construct the store
                CookieStore store = (new CookieManager()).getCookieStore();
                if (usingAOCookie != null) {
                    store.add(null, usingAOCookie);
                }
                if (usingBCookie != null) {
                    store.add(null, usingBCookie);
                }
                if (mOOCCookieList != null) {
                    Iterator<HttpCookie> iter = mOOCCookieList.iterator();
                    while (iter.hasNext()) {
                        HttpCookie cookie = iter.next();
                        store.add(null, cookie);
                    }
                }
                Iterator<HttpCookie> iter = mExternalCookieStore.getCookies().iterator();
                while (iter.hasNext()) {
                    HttpCookie cookie = iter.next();
                    store.add(null, cookie);
                }
                addACookiesToCookieStore(store);
                // Update the cookie content
                mCookieData = new CookieData(usingBCookie, usingAOCookie, usingOptout, usingAIM, usingLAT, usingAdID, usingHashAdID, usingAmazonAdID, usingAndroidID,
                        usingHashAndroidID, usingDI, usingBCookieSource, usingConfigOptout,
                        usingHashMac, mGuid, mElsid, mESid, mGucCookie, mOOCCookie, store);
                // Notify every refresh callback that was queued while this refresh ran
                if (mCallbackArray != null) {
                    Logger.d(TAG, "Force refresh finished. Callback triggered.");
                    Iterator<CompletionCallback> iterator = mCallbackArray.iterator();
                    while (iterator.hasNext()) {
                        CompletionCallback cb = iterator.next();
                        cb.onCompleted(0, finalSelf);
                    }
                }
                // Empty the callback array after force refresh finished
                mCallbackArray.clear();
                // Notify observers since this is a force refresh done
                if (dirty) {
                    BCookieProviderImpl.this.onCookieChanged(null);
                }
            }
        };
        // The callback is stored and the round started inside a task, so the size check and the
        // list change happen on this Actor.
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Add callback to the array
                if (callback != null) {
                    mCallbackArray.add(callback);
                }
                // Consider the case when a bunch of refresh with callback comes in all at once
                // Add fail fast logic
                if (mCallbackArray.size() > 1) {
                    Logger.d(TAG, "Another refresh is coming in while one in ongoing");
                    return;
                }
                // Counts the finished refresh steps; the result is applied after all four
                final int[] counter = new int[1];
                // Unlike the other result fields, the privacy result is written to mOOCCookie and
                // mOOCCookieList at once, before the round is applied.
                mPrivacyCookie.forceRefresh(new InternalCallback.PrivacyCookieChangeCallback() {
                    @Override
                    public void omCompleted(int status, final String cookie, final List<HttpCookie> list) {
                        finalSelf.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mOOCCookie = cookie;
                                mOOCCookieList = list;
                                wrapper.mOOCCookie = cookie;
                                wrapper.mOOCCookieList = list;
                                synchronized (counter) {
                                    counter[0] += 1;
                                    if (counter[0] == 4) {
                                        finalSelf.runAsync(runnable);
                                    }
                                }
                            }
                        });
                    }
                });
                // Start google play refresh
                mGooglePlayWrapper.forceRefresh(new InternalCallback.GPForceRefreshCallback() {
                    @Override
                    public void onCompleted(int status, String adId, String amazonAdID, Boolean limitAdTracking) {
                        Logger.d(TAG, "GP force refresh callback triggered");
                        finalSelf.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                String usingAdID = mCookieData.advertiserId;
                                String usingAmazonAdID = mCookieData.amazonAdvertiserId;
                                // The B cookie is refreshed only when an ad id changed. Example:
                                // stored "abc", new adId "": the new id is empty while the old is
                                // not, so the change is ignored, the part counts as done,
                                // wrapper.mAdId stays null and the round keeps "abc".
                                if (!adId.equals(usingAdID) || !amazonAdID.equals(usingAmazonAdID)) {
                                    if ((!com.yahoo.data.bcookieprovider.util.Utils.isEmpty(usingAdID) && com.yahoo.data.bcookieprovider.util.Utils.isEmpty(adId))
                                            || (!com.yahoo.data.bcookieprovider.util.Utils.isEmpty(usingAmazonAdID) && com.yahoo.data.bcookieprovider.util.Utils.isEmpty(amazonAdID))) {
                                        synchronized (counter) {
                                            counter[0] += 1;
                                            if (counter[0] == 4) {
                                                finalSelf.runAsync(runnable);
                                            }
                                        }
                                        return;
                                    }
                                    // Ad ids reach wrapper only on this path, so a new ad id is
                                    // applied only together with the B cookie refresh made for it.
                                    wrapper.mAdId = adId;
                                    wrapper.mAmazonAdId = amazonAdID;
                                    // Start bcookie refresh
                                    mBCookie.forceRefresh(new InternalCallback.BCookieForceRefreshCallback() {
                                        @Override
                                        public void onCompleted(int status, String input, String deviceId, String androidId, String hashedMac, int bcookieSource) {
                                            // Whatever status the B refresh reports, its value is
                                            // turned into a one-year B cookie and stored with the
                                            // device identifiers.
                                            wrapper.mBCookie = Utils.generateHTTPCookieObject("B", input, Constants.ONE_YR_SECONDS);
                                            wrapper.mAndroidId = androidId;
                                            wrapper.mDI = deviceId;
                                            wrapper.mHashedMacAddress = hashedMac;
                                            wrapper.mBCookieSource = bcookieSource;
                                            Logger.d(TAG, "BCookie force refresh callback triggered");
                                            synchronized (counter) {
                                                counter[0] += 1;
                                                if (counter[0] == 4) {
                                                    finalSelf.runAsync(runnable);
                                                }
                                            }
                                        }
                                    }, adId, amazonAdID);
                                } else {
                                    synchronized (counter) {
                                        counter[0] += 1;
                                        if (counter[0] == 4) {
                                            finalSelf.runAsync(runnable);
                                        }
                                    }
                                }
                            }
                        });
                        // Start aOCookie call
                        finalSelf.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // The property is read again here so this AO step uses the
                                // configuration current at that moment.
                                String config = mProp.getProperty("ConfigOptionTargetingOptOut", "0");
                                boolean configOptout = false;
                                if (config.equalsIgnoreCase("1") || config.equalsIgnoreCase("true")) {
                                    configOptout = true;
                                }
                                Boolean usingLAT = mCookieData.limitAdTracking;
                                // The AO refresh is skipped when limit-ad-tracking is already
                                // known, the new value is equal or missing, and config opt-out is
                                // off. Example: stored false, new false, property "0" skips; a
                                // stored null, or the property "true", always refreshes.
                                if (usingLAT != null && ((usingLAT).equals(limitAdTracking) || limitAdTracking == null) && !configOptout) {
                                    synchronized (counter) {
                                        counter[0] += 1;
                                        if (counter[0] == 4) {
                                            finalSelf.runAsync(runnable);
                                        }
                                    }
                                    return;
                                }
                                // A missing limit-ad-tracking value is sent as false and recorded
                                // in wrapper, so the round will set usingLAT to false.
                                boolean latValue = limitAdTracking == null ? false : limitAdTracking;
                                wrapper.mLimitAdTracking = latValue;
                                mAOCookie.forceRefresh(new InternalCallback.AOCookieForceRefreshCallback() {
                                    @Override
                                    public void onCompleted(int status, String input, String aim, boolean optout, boolean configOptout) {
                                        wrapper.mAOCookie = Utils.generateHTTPCookieObject("AO", input, Constants.ONE_YR_SECONDS);
                                        wrapper.mAIM = aim;
                                        wrapper.mOptout = optout;
                                        wrapper.mConfigOptout = configOptout;
                                        Logger.d(TAG, "AOCookie force refresh callback triggered");
                                        synchronized (counter) {
                                            counter[0] += 1;
                                            if (counter[0] == 4) {
                                                finalSelf.runAsync(runnable);
                                            }
                                        }
                                    }
                                }, latValue, configOptout);
                            }
                        });
                    }
                });
                // Start account identifiers refresh
                mAccountIdentifiers.forceRefresh(new InternalCallback.AccountIdentifiersForceRefreshCallback() {
                    @Override
                    public void onCompleted(int status, final String guid, final String esid, final String elsid) {
                        finalSelf.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mGuid = guid;
                                mESid = esid;
                                mElsid = elsid;
                                synchronized (counter) {
                                    counter[0] += 1;
                                    if (counter[0] == 4) {
                                        finalSelf.runAsync(runnable);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public Map<String, String> getIdentifiers() {
        Map<String, String> map = new HashMap<>();
        final CookieData[] tmpArray = new CookieData[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                tmpArray[0] = mCookieData;
            }
        });
        if (tmpArray[0].bCookie != null) {
            String bcookieValue = (tmpArray[0].bCookie).getValue();
            map.put("bcookie", bcookieValue);
            return map;
        } else {
            CookieData tmpData = getCachedCookieData();
            if (tmpData != null && tmpData.bCookie != null) {
                String bcookieValue = (tmpData.bCookie).getValue();
                map.put("bcookie", bcookieValue);
            }
            return map;
        }
    }

    @Override
    public void addDomain(String domain) {
    }

    @Override
    public void removeDomain(String domain) {
    }

    @Override
    public void setGuidWithElsid(final String guid, final String elsid, final CompletionCallback callback) {
        final BCookieProviderImpl self = this;
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                mAccountIdentifiers.setGuidWithElsid(guid, elsid, new InternalCallback.InternalAccountIdentifiersSetCallback() {
                    @Override
                    public void onCompleted(final int status, final String guid, final String esid, final String elsid) {
                        self.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 0) { // Success
                                    mGuid = guid;
                                    mElsid = elsid;
                                    mESid = ""; // Clear esid
                                    // Update CookieData object
                                    CookieData newCookieData = reConstructCookieData(mCookieData);
                                    mCookieData = newCookieData;
                                    if (callback != null) {
                                        callback.onCompleted(0, self);
                                    }
                                    // Call on cookie change callback
                                    onCookieChanged(null);
                                } else { // Fail
                                    if (callback != null) {
                                        callback.onCompleted(3, self);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void setGuidWitheSid(final String guid, final String eSID, final CompletionCallback callback) {
        final BCookieProviderImpl self = this;
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                mAccountIdentifiers.setGuidWitheSid(guid, eSID, new InternalCallback.InternalAccountIdentifiersSetCallback() {
                    @Override
                    public void onCompleted(final int status, final String guid, final String esid, final String elsid) {
                        self.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 0) { // Success
                                    mGuid = guid;
                                    mESid = esid;
                                    mElsid = ""; // Clear elsid
                                    // Update CookieData object
                                    CookieData newCookieData = reConstructCookieData(mCookieData);
                                    mCookieData = newCookieData;
                                    if (callback != null) {
                                        callback.onCompleted(0, self);
                                    }
                                    // Call on cookie change callback
                                    onCookieChanged(null);
                                } else { // Fail
                                    if (callback != null) {
                                        callback.onCompleted(4, self);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void removeGuid(final CompletionCallback callback) {
        final BCookieProviderImpl self = this;
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                mAccountIdentifiers.removeGuid("", mESid, mElsid, new InternalCallback.InternalAccountIdentifiersSetCallback() {
                    @Override
                    public void onCompleted(final int status, final String guid, final String esid, final String elsid) {
                        self.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 0) { // Success
                                    mESid = esid;
                                    mElsid = elsid;
                                    mGuid = "";
                                    // Update CookieData object
                                    CookieData newCookieData = reConstructCookieData(mCookieData);
                                    mCookieData = newCookieData;
                                    if (callback != null) {
                                        callback.onCompleted(0, self);
                                    }
                                    // Call on cookie change callback
                                    onCookieChanged(null);
                                } else { // Fail
                                    if (callback != null) {
                                        callback.onCompleted(5, self);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Latches: once mCookieData.isReady() has been true, later calls return true without
     * consulting the snapshot again. Callers here invoke it from tasks of this Actor.
     */
    private boolean isReady() {
        if (mIsReady) {
            return true;
        } else if (mCookieData.isReady()) {
            mIsReady = true;
            return mIsReady;
        }
        return false;
    }

    @Override
    public CookieData getCachedCookieData() {
        if (mDiskCache == null) {
            Logger.e(TAG, "BCookie provider not initialized");
            return new CookieData();
        }
        return mDiskCache.getCachedCookieData();
    }

    /**
     * Posted as a task, so observers are always called from this Actor. The first call that finds
     * the data ready loads A-cookie data if none is loaded yet, rebuilds the snapshot, resumes
     * mCookiesAvailable and clears the paused flag; later calls skip that step. A null listener
     * means all observers are told, otherwise only that listener.
     */
    private void onCookieChanged(final OnCookieChangeObserver listener) {
        final BCookieProviderImpl self = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "Cookie did change notification received");
                if (isReady() && mIsCookiesAvailableQueuePaused) { // Initial cookie data ready, resuming cookies available queue
                    if (mACookieDataList == null && mACookieProvider != null){
                        mACookieDataList = mACookieProvider.getACookieForAllTLDs();
                        mCopyACookieDataSet.addAll(mACookieDataList);
                    }
                    // Rebuilding before resume means tasks waiting on mCookiesAvailable read a
                    // snapshot that already contains the A cookies.
                    mCookieData = reConstructCookieData(mCookieData);
                    mCookiesAvailable.resume();
                    mIsCookiesAvailableQueuePaused = false;
                    Logger.d(TAG, "Cookies available queue resumed");
                }
                if (mIsCookiesAvailableQueuePaused) { // Cookie data not ready yet. Will not be able to send out any notification
                    Logger.d(TAG, "Cookies available queue is still paused");
                    return;
                } else {
                    // Observers receive a separately built CookieData with its own store, never
                    // mCookieData itself.
                    CookieData dataCopy = reConstructCookieData(mCookieData);
                    // Go through the observers to send out notifications
                    if (listener == null) {
                        Iterator<OnCookieChangeObserver> iter = mObservers.iterator();
                        while (iter.hasNext()) {
                            OnCookieChangeObserver obs = iter.next();
                            Logger.d(TAG, "Going through the external observers to send out notifications");
                            obs.onCookieChanged(self, dataCopy);
                        }
                    } else {
                        listener.onCookieChanged(self, dataCopy);
                    }
                }
            }
        });
    }

    @Override
    public void setCookies(final List<HttpCookie> cookies, final CompletionCallback callback) {
        if (cookies == null || cookies.size() == 0) {
            if (callback != null) {
                callback.onCompleted(0, this);
            }
            return;
        }

        final BCookieProviderImpl self = this;
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                Iterator<HttpCookie> iter = cookies.iterator();
                while (iter.hasNext()) {
                    HttpCookie cookie = iter.next();
                    boolean blacklisted = isCookieNameBlackListed(cookie.getName());
                    if (!blacklisted) {
                        mExternalCookieStore.add(null, cookie);
                    }
                }
                // Update CookieData object
                CookieData newCookieData = reConstructCookieData(mCookieData);
                mCookieData = newCookieData;
                if (callback != null) {
                    callback.onCompleted(0, self);
                }
                // Call on cookie change callback
                onCookieChanged(null);
            }
        });
    }

    @Override
    public void setCookies(final CookieStore cookieStore, final CompletionCallback callback) {
        if (cookieStore == null) {
            if (callback != null) {
                callback.onCompleted(0, this);
            }
            return;
        }

        final BCookieProviderImpl self = this;
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                Iterator<HttpCookie> iter = cookieStore.getCookies().iterator();
                while (iter.hasNext()) {
                    HttpCookie cookie = iter.next();
                    boolean blacklisted = isCookieNameBlackListed(cookie.getName());
                    if (!blacklisted) {
                        mExternalCookieStore.add(null, cookie);
                    }
                }
                // Update CookieData object
                CookieData newCookieData = reConstructCookieData(mCookieData);
                mCookieData = newCookieData;
                if (callback != null) {
                    callback.onCompleted(0, self);
                }
                // Call on cookie change callback
                onCookieChanged(null);
            }
        });
    }

    @Override
    public boolean isGDPRCompliant() {
        if (mContext == null) {
            return false;
        }
        return PrivacyTrapsManager.with(mContext).isGDPR();
    }

    @Override
    public String getGDPRComplianceHeaderName() {
        return "X-OOC";
    }

    @Override
    public String getGDPRComplianceHeaderValue() {
        // Read without going through the Actor, and it holds only what the last privacy callback
        // stored.
        return mOOCCookie;
    }

    private boolean isCookieNameBlackListed(String name) {
        return mBlackListCookies.contains(name);
    }

    /**
     * Keeps the cookies and device and advertising values of the given snapshot but rebuilds the
     * cookie store and takes the account ids, GUC cookie and OOC header from the current fields.
     * Callers use it whenever only those fields or the side stores changed.
     */
    private CookieData reConstructCookieData(CookieData cookieData) {
        HttpCookie usingAOCookie = cookieData.aoCookie;
        HttpCookie usingBCookie = cookieData.bCookie;
        Boolean usingOptout = cookieData.isOptedOut;
        String usingAIM = cookieData.adInterestManagerValue;
        Boolean usingLAT = cookieData.limitAdTracking;
        String usingAdID = cookieData.advertiserId;
        String usingHashAdID = cookieData.hashedAdvertiserId;
        String usingAmazonAdID = cookieData.amazonAdvertiserId;
        String usingAndroidID = cookieData.androidId;
        String usingHashMac = cookieData.hashedMacAddress;
        String usingHashAndroidID = cookieData.hashedAndroidId;
        String usingDI = cookieData.deviceId;
        int usingBCookieSource = cookieData.bCookieSource;
        Boolean usingConfigOptout = cookieData.isConfigOptedOut;
        // Construct the store
        CookieStore store = (new CookieManager()).getCookieStore();
        if (usingAOCookie != null) {
            store.add(null, usingAOCookie);
        }
        if (usingBCookie != null) {
            store.add(null, usingBCookie);
        }
        if (mOOCCookieList != null) {
            Iterator<HttpCookie> iter = mOOCCookieList.iterator();
            while (iter.hasNext()) {
                HttpCookie cookie = iter.next();
                store.add(null, cookie);
            }
        }
        Iterator<HttpCookie> iter = mExternalCookieStore.getCookies().iterator();
        while (iter.hasNext()) {
            HttpCookie cookie = iter.next();
            store.add(null, cookie);
        }
        addACookiesToCookieStore(store);
        CookieData newData = new CookieData(usingBCookie, usingAOCookie, usingOptout, usingAIM, usingLAT, usingAdID, usingHashAdID, usingAmazonAdID, usingAndroidID,
                usingHashAndroidID, usingDI, usingBCookieSource, usingConfigOptout,
                usingHashMac, mGuid, mElsid, mESid, mGucCookie, mOOCCookie, store);
        return newData;
    }

    /**
     * Stores the GUC value once cookies are available, then rebuilds the snapshot and notifies
     * observers.
     */
    private void setGucCookie(final String cookieValue, CompletionCallback completionCallback) {
        mCookiesAvailable.runAsync(new Runnable() {
            @Override
            public void run() {
                mGucCookie = cookieValue;
                // Update CookieData object
                CookieData newCookieData = reConstructCookieData(mCookieData);
                mCookieData = newCookieData;
                // Call on cookie change callback
                onCookieChanged(null);
            }
        });
    }

    /**
     * For each ACookieData, adds its A1 and A3 cookies plus the first cookie parsed from its A1S
     * string; an A1S string that parses to nothing adds no A1S cookie.
     */
    private void addACookiesToCookieStore(CookieStore store){
        // Add A1, A1s and A3 from ACookieProvider
        if(mACookieProvider != null && mCopyACookieDataSet != null){
            Iterator<ACookieData> acookieIter = mCopyACookieDataSet.iterator();
            while (acookieIter.hasNext()) {
                ACookieData data = acookieIter.next();
                store.add(null, data.getA1CookieHttpCookie());
                store.add(null, data.getA3CookieHttpCookie());
                List<HttpCookie> a1sList = HttpCookie.parse(data.buildA1sCookieString());
                if(!a1sList.isEmpty()){
                    store.add(null, a1sList.get(0));
                }
            }
        }
    }

    @Override
    public void onACookieChange(@NotNull ACookieData acookieData) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                mACookieDataList = mACookieProvider.getACookieForAllTLDs();
                // Clearing before adding drops A cookies for TLDs the provider no longer returns.
                mCopyACookieDataSet.clear();
                mCopyACookieDataSet.addAll(mACookieDataList);
                // Call on cookie change callback
                onCookieChanged(null);
            }
        });
    }
}
