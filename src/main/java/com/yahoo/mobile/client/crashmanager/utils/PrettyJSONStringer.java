/*
 * Collects pretty-printed JSON in a buffer: each value call appends the object's two-space
 * indented text with no separator, and toString returns everything appended so far.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes JSON indented by two spaces, one member per line.
 */
public class PrettyJSONStringer {

    private final StringBuilder out = new StringBuilder();

    public PrettyJSONStringer value(JSONObject object) throws JSONException {
        out.append(object.toString(2));
        return this;
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
