package com.yahoo.mobile.client.android.yvideosdk.data.autoparcel;

import android.os.Parcel;

import h.g.c.i;
import h.g.c.q_2;

/**
 * Converts a q_2 value to and from a Parcel as a single string.
 */
@SuppressWarnings({"unused", "CheckStyle"})
public class JsonObjectTypeAdapter {

    public i gson;

    public JsonObjectTypeAdapter() {
        gson = new i();
    }

    public q_2 readCueParsedContent(final Parcel in) {
        // Parses the string written by toParcel back into a q_2 using the gson instance.
        return gson.c(in.readString(), q_2.class);
    }

    public void toParcel(final q_2 object, final Parcel parcel) {
        // A null value is written as "{}", so it reads back as an empty object rather than null.
        parcel.writeString(object == null ? "{}" : object.toString());
    }

    public Object fromParcel(final Parcel source) {
        return readCueParsedContent(source);
    }

    public void toParcel(final Object value, final Parcel dest) {
        toParcel((q_2) value, dest);
    }
}
