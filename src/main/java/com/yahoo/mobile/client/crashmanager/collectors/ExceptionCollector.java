/*
 * Serializes a throwable and its causes into JSON under "exceptions", outermost first. Each entry
 * holds the class name, the message and the frames as strings.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exception of a report as JSON: each throwable of the cause chain with its class, message
 * and frames.
 */
public final class ExceptionCollector {
    private ExceptionCollector() {
    }

    public static JSONObject collectExceptionInfo(Throwable error) throws JSONException {
        JSONArray chain = new JSONArray();
        for (Throwable t = error; t != null; t = t.getCause()) {
            JSONArray frames = new JSONArray();
            for (StackTraceElement element : t.getStackTrace()) {
                frames.put(element.toString());
            }
            chain.put(new JSONObject()
                    .put("class", t.getClass().getName())
                    .put("message", String.valueOf(t.getMessage()))
                    .put("frames", frames));
            // Ends the walk when a throwable names itself as its own cause.
            if (t.getCause() == t) {
                break;
            }
        }
        return new JSONObject().put("exceptions", chain);
    }
}
