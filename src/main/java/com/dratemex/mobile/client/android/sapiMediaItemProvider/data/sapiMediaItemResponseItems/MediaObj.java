/*
 * One media object in a result set, mapped by Gson: id, metadata, metrics, status, streams, closed
 * captions, license, alternative protocol, visual seek data, stream profiles and two raw
 * JsonObject blocks. Arrays and objects stay null when their key is absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

public class MediaObj {

    @SerializedName("id")
    public String id;

    @SerializedName("meta")
    public Meta meta;

    @SerializedName("metrics")
    public Metrics metrics;

    @SerializedName("status")
    public Status status;

    @SerializedName("streams")
    public Stream[] streams;

    @SerializedName("closedcaptions")
    public ClosedCaption[] closedCaptions;

    @SerializedName("license")
    public License license;

    @SerializedName("streamAlternativeProtocols")
    public StreamAlternativeProtocols streamAlternativeProtocols;

    @SerializedName("visualseek")
    public Visualseek visualseek;

    @SerializedName("streamProfiles")
    public StreamProfile[] streamProfiles;

    @SerializedName("vpaTraceDigest")
    public String vpaTraceDigest;

    /**
     * annotations and vrm stay as unparsed JsonObject trees of any shape.
     */
    @SerializedName("annotations")
    public JsonObject annotations;

    @SerializedName("vrm")
    public JsonObject vrm;


}
