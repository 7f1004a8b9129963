/*
 * Gson-mapped measurement identifiers for a media object, mostly plain strings plus two arrays of
 * nested entries read from the ywa and beacons keys. Absent keys leave fields null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Metrics {

    @SerializedName("plidl")
    public String plidl;

    @SerializedName("pspid")
    public String pspid;

    @SerializedName("mediametrie")
    public String mediametrie;

    @SerializedName("ywa")
    public Ywa[] ywas;

    @SerializedName("mmActivityId")
    public String mmActivityId;

    @SerializedName("comscore_cm5")
    public String comscoreCm5;

    @SerializedName("comscore6")
    public String comscore6;

    @SerializedName("isrc")
    public String isrc;

    @SerializedName("beacons")
    public Beacon[] beaconses;
}
