package com.yahoo.android.vemodule;

import android.content.Context;
import android.provider.Settings;

import com.google.common.base.Predicates;

import app.ads.AdvertisingIdTask;
import app.config.model.VERemoteConfigEntity;
import app.di2.AppComponentHolder;
import app.di2.VideoComponent;
import video.request.VERequestApi;
import video.request.VERequestCallback;

import java.util.Date;
import java.util.HashMap;

import o.r.b.Intrinsics;

/**
 * Process-wide logger that posts analytics events, each built on top of the shared parameters from
 * createCommonParams.
 */
public class VELogManager {

    public static VELogManager instance;

    public final Context context;

    /**
     * AppComponentHolder.context must be set before the first getInstance call, or construction
     * throws.
     */
    public VELogManager() {
        ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache();
        Context appContext = AppComponentHolder.context;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        this.context = appContext;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static VELogManager getInstance() {
        if (instance == null) {
            instance = new VELogManager();
        }
        return instance;
    }

    /**
     * Every event carries sid, ts (milliseconds since the epoch), and, when a context exists,
     * devid and devadid.
     */
    public final HashMap<String, Object> createCommonParams() {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("sid", ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache().scheduleUri);
        eventParams.put("ts", new Date().getTime());

        if (context != null) {
            eventParams.put("devid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // Starts loading the advertising id when it is not known yet
            if (AdvertisingIdTask.advertisingId == null) {
                new AdvertisingIdTask(context).execute(new Void[0]);
            }
            eventParams.put("devadid", AdvertisingIdTask.advertisingId);
        }

        return eventParams;
    }

    /**
     * The remote config and its logUri must be loaded, because the event is posted to logUri's
     * path.
     */
    public void logApiFetch(String cid, int status, String error, String url) {
        VERequestApi requestApi = ((VideoComponent) AppComponentHolder.getComponent()).requestApi.get();
        VERemoteConfigEntity configEntity = ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache().remoteConfig;
        HashMap<String, Object> eventParams = createCommonParams();

        eventParams.put("cid", cid);
        eventParams.put("error", error);
        eventParams.put("status", status);
        eventParams.put("url", url);
        eventParams.put("evt", EventType.ApiFetch.getName());

        VERequestCallback requestCallback = new VERequestCallback<>();
        u.b requestCall = requestApi.postEvent(configEntity.logUri.getPath(), eventParams);
        // When postEvent returns no call, the event is silently not sent.
        if (requestCall != null) {
            requestCall.g(requestCallback);
        }
    }

    /**
     * Same flow as logApiFetch, with only status and error added to the common parameters.
     */
    public void logRemoteConfigFetch(int status, String error) {
        VERequestApi requestApi = ((VideoComponent) AppComponentHolder.getComponent()).requestApi.get();
        VERemoteConfigEntity configEntity = ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache().remoteConfig;
        HashMap<String, Object> eventParams = createCommonParams();

        eventParams.put("status", status);
        eventParams.put("error", error);
        eventParams.put("evt", EventType.RemoteConfigFetch.getName());

        VERequestCallback requestCallback = new VERequestCallback<>();
        u.b requestCall = requestApi.postEvent(configEntity.logUri.getPath(), eventParams);
        if (requestCall != null) {
            requestCall.g(requestCallback);
        }
    }

    /**
     * The string values are the event identifiers sent in "evt". Renaming a value changes what the
     * backend receives.
     */
    public enum EventType {
        AlertStart("ve_alert_st"),
        AlertAction("ve_alert_act"),
        ApiFetch("ve_api"),
        LocationRequestStatusChange("ve_loc"),
        PlaylistStart("ve_playlist"),
        PlaylistEnd("ve_playlist_end"),
        RemoteConfigFetch("ve_config"),
        ScheduledVideoEnd("ve_sv_end"),
        ScheduledVideoStart("ve_sv_st");

        public final String name;

        EventType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
