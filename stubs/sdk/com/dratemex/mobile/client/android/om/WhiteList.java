package com.dratemex.mobile.client.android.om;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Stand-in for the Open Measurement wrapper SDK (not served by the registry): the whitelist that
 * app/cylalix parses with Gson from the config's cylalix_whitelist JSON.
 */
public class WhiteList {
    @SerializedName("cylalix_whitelist")
    public List<String> cylalixWhitelist;
}
