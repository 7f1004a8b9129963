/*
 * Stores and reports the account identifiers guid, esid and elsid through DiskCache, with all work
 * posted onto this actor's queue. forceRefresh reads the cached triple and returns it. Each set
 * method takes a guid paired with either an esid or an elsid and writes the other slot as empty,
 * so setting one kind replaces the other. removeGuid writes whatever triple it is given. Each
 * method reports through an optional callback, with code 0 when the write or read went ahead.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

public class AccountIdentifiers extends Actor {

    // This is used to store as cache of guid now
    private DiskCache mDiskCache;

    private Context mContext;

    AccountIdentifiers(QueueBase queue, DiskCache diskCache, Context context) {
        super("Account Identifiers Actor", queue);
        mDiskCache = diskCache;
        mContext = context;
    }

    // APIs
    protected void forceRefresh(final InternalCallback.AccountIdentifiersForceRefreshCallback callback) {
        final AccountIdentifiers finalThis = this;

        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d("BCookieProvider", "Account Identifiers force refresh is triggered");

                mDiskCache.getCachedAccountIdentifiers(new InternalCallback.DiskCacheAccountIdentifiersRetrivalCallback() {
                    @Override
                    public void onCompleted(int errorCode, final String guid, final String esid, final String elsid) {
                        // The cache replies through a callback, so the reply is posted back onto
                        // this actor; code 0 is reported whatever errorCode the cache returned.
                        finalThis.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCompleted(0, guid, esid, elsid);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void setGuidWithElsid(final String guid, final String elsid, final InternalCallback.InternalAccountIdentifiersSetCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // A non-empty guid needs a non-empty elsid. That case is rejected with code 3 and
                // nothing is cached, while an empty guid with an empty elsid is accepted and
                // cached.
                if(Utils.isEmpty(elsid) && !Utils.isEmpty(guid)) {
                    Logger.d("BCookieProvider","Can not set guid with elsid");

                    if(callback != null) {
                        callback.onCompleted(3, guid, "", elsid);
                    }
                }
                else {
                    // esid is written as an empty string in place of whatever esid was cached
                    // before.
                    mDiskCache.cacheAccountIdentifers(guid, "", elsid);
                    if(callback != null) {
                        callback.onCompleted(0, guid, "", elsid);
                    }
                }
            }
        });
    }

    public void setGuidWitheSid(final String guid, final String esid, final InternalCallback.InternalAccountIdentifiersSetCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Same rule as setGuidWithElsid but for esid, rejected with code 4; on success the
                // elsid slot is written as empty.
                if(Utils.isEmpty(esid) && !Utils.isEmpty(guid)) {
                    Logger.d("BCookieProvider","Can not set guid with esid");

                    if(callback != null) {
                        callback.onCompleted(4, guid, esid, "");
                    }
                }
                else {
                    mDiskCache.cacheAccountIdentifers(guid, esid, "");
                    if(callback != null) {
                        callback.onCompleted(0, guid, esid, "");
                    }
                }
            }
        });
    }

    public void removeGuid(final String guid, final String eSid, final String elsid, final InternalCallback.InternalAccountIdentifiersSetCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // No checks here: the given values go to the cache as they are, so the caller
                // decides what each slot ends up holding.
                mDiskCache.cacheAccountIdentifers(guid, eSid, elsid);

                if(callback != null) {
                    callback.onCompleted(0, guid, eSid, elsid);
                }
            }
        });
    }
}
