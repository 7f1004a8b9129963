/*
 * Persists a single cookie string under one key in an app-private preferences file.
 */
package com.yahoo.android.yconfig.internal.transport.cookie;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores cookies into sharedPreferences.
 */

public class SharedPreferencesCookieJar implements CookieJar{

    private static final String PREF_FILE_NAME = "yconfig_cookie_store";
    private static final String PREF_KEY_BCOOKIE = "yconfig_cookie_store_bcookie";

    SharedPreferences mStore;

    public SharedPreferencesCookieJar(Context context) {
        mStore = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getBCookie() {
        // Returns an empty string when nothing has been stored.
        return mStore.getString(PREF_KEY_BCOOKIE, "");
    }

    @Override
    public void setBCookie(String cookie) {
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously.
        mStore.edit().putString(PREF_KEY_BCOOKIE, cookie).apply();
    }

}
