/*
 * Writes a JsonObject into a Parcel as its JSON string and reads it back with Gson. A null value
 * is written as "{}", so it reads back as an empty object.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonObjectTypeAdapter {

    public Gson gson = new Gson();

    public JsonObject fromParcel(Parcel in) {
        return gson.fromJson(in.readString(), JsonObject.class);
    }

    public void toParcel(JsonObject value, Parcel dest) {
        dest.writeString(value == null ? "{}" : value.toString());
    }
}
