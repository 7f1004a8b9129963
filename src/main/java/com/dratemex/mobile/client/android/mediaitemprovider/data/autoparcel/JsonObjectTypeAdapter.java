package com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel;

import android.os.Parcel;

import h.g.c.Gson;
import h.g.c.JsonObject;

public class JsonObjectTypeAdapter {

    public Gson gson = new Gson();

    public JsonObject fromParcel(Parcel in) {
        return gson.fromJson(in.readString(), JsonObject.class);
    }

    public void toParcel(JsonObject value, Parcel dest) {
        // Null is written as "{}", so a round trip gives an empty JsonObject, not null.
        dest.writeString(value == null ? "{}" : value.toString());
    }
}
