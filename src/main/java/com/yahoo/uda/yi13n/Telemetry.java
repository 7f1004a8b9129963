/*
 * Pairs a telemetry type with a payload that is already JSON text, and builds a JSON object with
 * the type under telemtype and the payload under data.
 */
package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.impl.Logger;

import org.json.JSONObject;

public class Telemetry {
	public static final String JSON_KEY_TELEMETRY_TYPE = "telemtype";
	public static final String JSON_KEY_TELEMETRY_DATA = "data";
	
	public static final String TAG = "Telemetry";
	
	
	public final YI13N.TelemetryEventType mTelemetryEventType;
	public final String mTelemetryJSON;
	
	
	public Telemetry(YI13N.TelemetryEventType eventType, String telemetryJson) {
		mTelemetryEventType = eventType;
		mTelemetryJSON = telemetryJson;
	}
	
	
	/**
	 * <p>
	 * Convert Telemetry object to JSON object, telemetry JSON object looks like:
	 * </p>
	 * <p>
	 * {"telemtype" : 1, "data" : "..."}
	 * </p>
	 */
	public JSONObject toJSONObject() {
		JSONObject ret = new JSONObject();
		try {
			// The payload is stored as a string, not parsed, so it appears as escaped text inside
			// the outer object; if either put throws, the error is logged and the object built so
			// far is returned.
			ret.put(JSON_KEY_TELEMETRY_TYPE, mTelemetryEventType.getVal());
			ret.put(JSON_KEY_TELEMETRY_DATA, mTelemetryJSON);
		} catch (Exception e) {
			Logger.e(TAG, "Error happened when converting telemetry to json object", e);
		}
		
		return ret;
	}

}
