/*
 * Holds a Lightray server and its parameters as an immutable pair and carries them across a
 * Parcel. The server is written first and the map second, and createFromParcel reads them in that
 * order, so both sides must change together. Equality and hash use both values.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** The Lightray server of a stream and the parameters to pass it. */
public class LightrayData implements Parcelable {

    private final String server;
    private final Map<String, String> parameters;

    public LightrayData(String server, Map<String, String> parameters) {
        this.server = server;
        // Stored as passed, without a copy.
        this.parameters = parameters;
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass can equal a LightrayData that has the same server and
        // parameters.
        if (!(o instanceof LightrayData)) return false;
        LightrayData that = (LightrayData) o;
        return Objects.equals(server, that.server) && Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(server, parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(server);
        dest.writeMap(parameters);
    }

    public static final Creator<LightrayData> CREATOR = new Creator<LightrayData>() {
        @Override
        public LightrayData createFromParcel(Parcel in) {
            String server = in.readString();
            // The read copy is always a HashMap filled by readMap, whatever map type was written.
            Map<String, String> parameters = new HashMap<>();
            in.readMap(parameters, LightrayData.class.getClassLoader());
            return new LightrayData(server, parameters);
        }

        @Override
        public LightrayData[] newArray(int size) {
            return new LightrayData[size];
        }
    };
}
