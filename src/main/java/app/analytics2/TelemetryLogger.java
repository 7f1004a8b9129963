/*
 * Shared telemetry helper: buildEventJson assembles an event's base JSON, callers add fields
 * through putJsonValue, and logTelemetry2 stamps the install id and forwards the serialized event
 * when snoopy.f() returns true. shouldSample decides from samplingEnabled, per-event rates and a
 * clock-seeded Random whether an event is kept. putJsonValue and shallowCopy turn failures into
 * log calls instead of exceptions. The static instance and the public mutable fields are shared by
 * every caller that uses them.
 */
package app.analytics2;

import com.google.common.base.Predicates;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.uda.yi13n.YI13N;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class TelemetryLogger {

    public static final TelemetryLogger instance = new TelemetryLogger();

    public YSNSnoopy snoopy;
    public boolean samplingEnabled = false;
    public Map<String, Float> eventSampleRates = null;
    /**
     * Rate used when eventSampleRates has no entry for the event name; 1.0 keeps every event that
     * reaches the rate check.
     */
    public float defaultSampleRate = 1.0f;
    public Random random = null;
    public Executor executor = null;

    public TelemetryLogger() {
        executor = ThreadPoolExecutorSingleton.getInstance();
        random = new Random(System.currentTimeMillis());
        new HashMap<>();
        snoopy = YSNSnoopy.d();
    }

    public static void logTelemetry2(final TelemetryLogger logger, final boolean ignoreSampling, final YSNSnoopy.YSNTelemetryEventType type, final JSONObject json)
    {
        if (ignoreSampling) {
            // Only a true flag is written; when ignoreSampling is false the key is absent rather
            // than false.
            logger.putJsonValue(json, "c-ignore_sampling", true);
        }
        logger.putJsonValue(json, "install_id", PririTraManager.getInstallationId());

        final YSNSnoopy snoopy = logger.snoopy;
        // Serialized once after install_id is added, so the forwarded event and the history line
        // carry the same text.
        final String telemetryJson = json.toString();
        if (snoopy.f()) {
            // Map the Snoopy event type onto the YI13N event type by position
            YI13N.TelemetryEventType telemetryType = YI13N.TelemetryEventType.TelemetryEventTypeImageDownload;
            // A null type falls back to the image-download type, and an ordinal outside 0 to 4
            // also leaves the image-download default in place.
            final YSNSnoopy.YSNTelemetryEventType eventType = type == null ? YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload : type;
            switch (eventType.ordinal()) {
                case 0:
                    telemetryType = YI13N.TelemetryEventType.TelemetryEventTypeTimeable;
                    break;
                case 1:
                    telemetryType = YI13N.TelemetryEventType.TelemetryEventTypeNetworkComm;
                    break;
                case 2:
                    telemetryType = YI13N.TelemetryEventType.TelemetryEventTypeParse;
                    break;
                case 3:
                    telemetryType = YI13N.TelemetryEventType.TelemetryEventTypeViewRender;
                    break;
                case 4:
                    telemetryType = YI13N.TelemetryEventType.TelemetryEventTypeImageDownload;
                    break;
            }
            Predicates.z0().logTelemetry(telemetryType, telemetryJson);
            if (snoopy.h_4.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                TelemetryLogHistory.entries.add("Telemetry - TelemetryType: " + telemetryType + ", TelemetryJSON: " + telemetryJson);
            }
        }
    }

    public Map<String,String> shallowCopy(final Map<String, String> src) {
        // Null and empty maps both return null, as does a copy that fails with
        // ConcurrentModificationException after being logged, so callers cannot tell these cases
        // apart from the result.
        if (src == null || src.isEmpty()) {
            return null;
        }
        try {
            return new HashMap<String, String>(src);
        } catch (ConcurrentModificationException cme) {
            log("Exception while doing shallow copy. "+cme.getMessage(), 6);
        }
        return null;
    }

    public static JSONObject buildEventJson(final TelemetryLogger logger, final String sid, final String rid, final String name, final long stms, final long dur, final String url, final long bytesReceived, final String httpstatus, final int retries, final String nwt, final Map<String, String> customDimensions) {

        final JSONObject json = new JSONObject();
        // sid and rid are omitted when null; name, url, httpstatus and nwt are put
        // unconditionally, and org.json's put drops a key whose value is null.
        if (sid != null) {
            logger.putJsonValue(json, "sid", sid);
        }
        if (rid != null) {
            logger.putJsonValue(json, "rid", rid);
        }
        logger.putJsonValue(json, "ver", "6.18.0");
        logger.putJsonValue(json, "name", name);
        logger.putJsonValue(json, "stms", String.valueOf(stms));
        logger.putJsonValue(json, "dur", String.valueOf(dur));
        logger.putJsonValue(json, "url", url);
        logger.putJsonValue(json, "bytes_recv", String.valueOf(bytesReceived));
        logger.putJsonValue(json, "httpstatus", httpstatus);
        logger.putJsonValue(json, "retries", String.valueOf(retries));
        logger.putJsonValue(json, "nwt", nwt);
        if (customDimensions != null) {
            for (final Map.Entry<String, String> x : customDimensions.entrySet()) {
                // Custom dimension keys gain a c- prefix, so an entry size=large is written as
                // c-size=large.
                logger.putJsonValue(json, "c-"+x.getKey(), x.getValue());
            }
        }
        return json;
    }

    public final void putJsonValue(final JSONObject jsonObject, final String key, final Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException je) {
            // A rejected key or value is logged at level 6 and skipped, so the event still goes
            // out without that field.
            log("Error: "+je.getMessage(), 6);
        }
    }

    /**
     * Returns false whenever samplingEnabled is false, even with ignoreSampling; otherwise
     * ignoreSampling returns true, and a null or empty name returns false before any rate is
     * looked up.
     */
    public final boolean shouldSample(final boolean ignoreSampling, final String name) {
        boolean shouldSample = false;

        if (samplingEnabled) {
            if (ignoreSampling) {
                shouldSample = true;
            } else {
                if (name == null || name.equals("")) {
                    return shouldSample;
                }
                float sampleRate = defaultSampleRate;

                if (eventSampleRates != null){
                    // If override for the event exists grab that
                    if (eventSampleRates.containsKey(name)) {
                        sampleRate = eventSampleRates.get(name);
                    }

                    // Clamping happens only when eventSampleRates is set: a rate above 1 returns
                    // true at once and a negative rate becomes 0; without the map, a
                    // defaultSampleRate above 1 still passes every roll below.
                    if (sampleRate > 1.0f) {
                        // Sample rate > 1
                        return true;
                    }
                    if (sampleRate < 0f) {
                        sampleRate = 0;
                    }
                }
                if (sampleRate == 1.0f) {
                    shouldSample = true;
                } else {
                    // nextFloat lies in [0, 1) and the test is <=, so a rate of 0.25 keeps a roll
                    // of 0.2 and skips a roll of 0.4, while a rate of 0 still keeps a roll of
                    // exactly 0.0.
                    float b = random.nextFloat();
                    if (b <= sampleRate) {
                        shouldSample = true;
                    } else {
                        shouldSample = false;
                        log("Skipping event - dice roll: " + b, 3);
                        log("Name: " + name, 3);
                    }
                }
            }
        }
        return shouldSample;
    }

    public void log(String msg,int logLvl) {
        if (Log.sLogLevel > 3) {
        }
    }
}
