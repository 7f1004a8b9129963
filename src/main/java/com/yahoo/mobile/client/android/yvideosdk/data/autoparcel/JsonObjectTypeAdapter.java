package com.yahoo.mobile.client.android.yvideosdk.data.autoparcel;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Converts a JsonObject value to and from a Parcel as a single string.
 */
@SuppressWarnings({"unused", "CheckStyle"})
public class JsonObjectTypeAdapter {

    public Gson gson;

    public JsonObjectTypeAdapter() {
        gson = new Gson();
    }

    public JsonObject readCueParsedContent(final Parcel in) {
        // Parses the string written by toParcel back into a JsonObject using the gson instance.
        return gson.fromJson(in.readString(), JsonObject.class);
    }

    public void toParcel(final JsonObject object, final Parcel parcel) {
        // A null value is written as "{}", so it reads back as an empty object rather than null.
        parcel.writeString(object == null ? "{}" : object.toString());
    }

    public Object fromParcel(final Parcel source) {
        return readCueParsedContent(source);
    }

    public void toParcel(final Object value, final Parcel dest) {
        toParcel((JsonObject) value, dest);
    }
}
