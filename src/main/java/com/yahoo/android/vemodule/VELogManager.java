/*
 * Sends analytics events for the VE module to a logging endpoint. A lazily created single instance
 * takes the application context from the Injector. Each log method starts from createCommonParams,
 * which holds the session id, timestamp, device id and cached advertising id. It adds the fields
 * for its event and an evt name from EventType. It then posts the map through VELoggerApi to the
 * log URI of the current remote config. The advertising id is shared static state on
 * AdvertisingIdTask, and createCommonParams starts filling it the first time it finds it missing.
 */
package com.yahoo.android.vemodule;

import android.content.Context;
import android.provider.Settings;

import app.ads.AdvertisingIdTask;
import com.yahoo.android.vemodule.injection.Injector;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.local.VERemoteConfigEntity;
import com.yahoo.android.vemodule.networking.VELoggerApi;
import com.yahoo.android.vemodule.networking.VERequestCallback;

import java.util.Date;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;

public class VELogManager {

    /**
     * Assigned on the first getInstance call and handed back on every later call.
     */
    public static VELogManager instance;

    /**
     * Used to read the device's Android ID and to start advertising-id lookups.
     */
    public final Context context;

    /**
     * The VE graph (Injector) must be initialized before the first getInstance call, or
     * construction throws.
     */
    public VELogManager() {
        Injector.get();
        Context appContext = Injector.INSTANCE.getAppContext();
        if (appContext == null) {
            // This call throws when the app context was never set. The following throw null only
            // tells the compiler that the branch ends, so the final field is definitely assigned
            // below.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        this.context = appContext;
    }

    public static VELogManager getInstance() {
        if (instance == null) {
            instance = new VELogManager();
        }
        return instance;
    }

    /**
     * Builds a new map for each event. It holds sid from the remote config manager, ts as the
     * current epoch milliseconds, and, when a context exists, devid and devadid.
     */
    public final HashMap<String, Object> createCommonParams() {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("sid", Injector.get().getVERemoteConfigManager().getSessionId());
        eventParams.put("ts", new Date().getTime());

        if (context != null) {
            eventParams.put("devid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // Starts loading the advertising id when it is not known yet
            if (AdvertisingIdTask.advertisingId == null) {
                new AdvertisingIdTask(context).execute(new Void[0]);
            }
            // The field is read right after the lookup task is started, so the earliest events can
            // carry a null devadid.
            eventParams.put("devadid", AdvertisingIdTask.advertisingId);
        }

        return eventParams;
    }

    /**
     * Posts a ve_api event with the channel id, the status, the error text and the fetched URL.
     * The call is enqueued with a new VERequestCallback, so nothing about the send outcome comes
     * back to the caller.
     */
    public void logApiFetch(String cid, int status, String error, String url) {
        VELoggerApi requestApi = Injector.get().getVELoggerApi();
        VERemoteConfigEntity configEntity = Injector.get().getVERemoteConfigManager().getConfig();
        HashMap<String, Object> eventParams = createCommonParams();

        eventParams.put("cid", cid);
        eventParams.put("error", error);
        eventParams.put("status", status);
        eventParams.put("url", url);
        eventParams.put("evt", EventType.ApiFetch.getName());

        VERequestCallback<Void> requestCallback = new VERequestCallback<>();
        Call<Void> requestCall = requestApi.sendLogs(configEntity.getLogUri().toString(), eventParams);
        // When the logger API yields no call, the event is dropped without any error.
        if (requestCall != null) {
            requestCall.enqueue(requestCallback);
        }
    }

    /**
     * Same send steps as logApiFetch, for a ve_config event that carries only the status and error
     * of the remote config fetch.
     */
    public void logRemoteConfigFetch(int status, String error) {
        VELoggerApi requestApi = Injector.get().getVELoggerApi();
        VERemoteConfigEntity configEntity = Injector.get().getVERemoteConfigManager().getConfig();
        HashMap<String, Object> eventParams = createCommonParams();

        eventParams.put("status", status);
        eventParams.put("error", error);
        eventParams.put("evt", EventType.RemoteConfigFetch.getName());

        VERequestCallback<Void> requestCallback = new VERequestCallback<>();
        Call<Void> requestCall = requestApi.sendLogs(configEntity.getLogUri().toString(), eventParams);
        if (requestCall != null) {
            requestCall.enqueue(requestCallback);
        }
    }

    /**
     * Same flow as logApiFetch, with the channel and the alert's title and action added.
     */
    public void logAlert(String cid, VEAlert alert, EventType eventType) {
        HashMap<String, Object> eventParams = createCommonParams();
        eventParams.put("cid", cid);
        eventParams.put("title", alert.getTitle());
        // An alert with no action gives a null name, which String.valueOf turns into the text
        // "null" instead of leaving the key out.
        eventParams.put("action", String.valueOf(alert.getActionName()));
        eventParams.put("evt", eventType.getName());
        send(eventParams);
    }

    /**
     * Same flow as logApiFetch, with the channel and the scheduled video's uuid added.
     */
    public void logScheduledVideoEvent(String cid, VEScheduledVideo video, EventType eventType) {
        HashMap<String, Object> eventParams = createCommonParams();
        eventParams.put("cid", cid);
        eventParams.put("uuid", video.getVideoId());
        eventParams.put("evt", eventType.getName());
        send(eventParams);
    }

    /**
     * Same flow as logApiFetch, with the channel and the section's label added.
     */
    public void logPlaylistSection(String cid, VEPlaylistSection section, EventType eventType) {
        HashMap<String, Object> eventParams = createCommonParams();
        eventParams.put("cid", cid);
        eventParams.put("pl_sec", section.label);
        eventParams.put("evt", eventType.getName());
        send(eventParams);
    }

    /**
     * Shared tail of the log methods that build their own map. It reads the log URI from the
     * config on every call, so a refreshed config changes where later events go.
     */
    private void send(HashMap<String, Object> eventParams) {
        VERemoteConfigEntity configEntity = Injector.get().getVERemoteConfigManager().getConfig();
        Call<Void> requestCall = Injector.get().getVELoggerApi().sendLogs(configEntity.getLogUri().toString(), eventParams);
        if (requestCall != null) {
            requestCall.enqueue(new VERequestCallback<>());
        }
    }

    /**
     * Each constant carries the string that is written into the evt field of a logged event.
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
