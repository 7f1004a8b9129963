package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

/**
 * Provider fields as sent in the JSON; every field stays null when absent.
 */
public class ProviderDetailsResponse {
    @b("name")
    public String mName;
    @b("provider_id")
    public String mProviderId;
    @b("atlas_account_name")
    public String mAtlasAccountName;
    @b("provider_object_ref")
    public String mProviderObjectReference;
    @b("provider_url")
    public String mProviderUrl;
    @b("provider_guid")
    public String mProviderGuid;
    @b("serving_protocol")
    public String mServingProtocol;
    @b("secure_interval")
    public String mSecureInterval;
    @b("secure_key")
    public String mSecureKey;
}
