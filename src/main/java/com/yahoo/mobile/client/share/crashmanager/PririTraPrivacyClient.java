/*
 * PririTraPrivacyClient gives the privacy client one identifier. getIdentifiers builds a new map
 * on each call with the single key "ycm_install_id", whose value InstallId.get reads using the
 * application passed to the constructor.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quatador.mobile.privacy.PrivacyClient;
import com.yahoo.mobile.client.crashmanager.utils.Log;

import priritra.id.InstallId;

import java.util.HashMap;
import java.util.Map;

class PririTraPrivacyClient implements PrivacyClient {

    private final Application mApp;

    PririTraPrivacyClient(@NonNull final Application app) {
        mApp = app;
    }

    @Override
    public Map<String, String> getIdentifiers() {
        Log.debug("PririTraPrivacyClient: returning identifiers");
        final Map<String, String> ids = new HashMap<>();
        ids.put("ycm_install_id", InstallId.get(mApp));
        return ids;
    }
}
