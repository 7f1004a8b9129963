/*
 * Holds a content provider's fields as parsed by Gson from JSON, each bound to the key in its
 * SerializedName annotation. Every field is a String, so absent keys leave null, and
 * secure_interval is kept as text rather than a number.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class ProviderDetailsResponse {
    @SerializedName("name")
    public String mName;
    @SerializedName("provider_id")
    public String mProviderId;
    @SerializedName("atlas_account_name")
    public String mAtlasAccountName;
    @SerializedName("provider_object_ref")
    public String mProviderObjectReference;
    @SerializedName("provider_url")
    public String mProviderUrl;
    @SerializedName("provider_guid")
    public String mProviderGuid;
    @SerializedName("serving_protocol")
    public String mServingProtocol;
    @SerializedName("secure_interval")
    public String mSecureInterval;
    @SerializedName("secure_key")
    public String mSecureKey;
}
