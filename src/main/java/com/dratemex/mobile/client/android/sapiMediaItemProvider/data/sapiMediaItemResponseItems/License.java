/*
 * Gson-mapped licensing details: title, account id and name, originating property, and DRM and
 * live-seek flags.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class License {

    @SerializedName("title")
    public String title;

    @SerializedName("account_id")
    public String accountId;

    @SerializedName("account_name")
    public String accountName;

    @SerializedName("originating_property")
    public String originatingProperty;

    @SerializedName("is_drm")
    public boolean isDrm;

    @SerializedName("salesforce_id")
    public String salesforceId;

    /**
     * The JSON key allow_liveseek maps to a field with a different name; a missing key reads as
     * false.
     */
    @SerializedName("allow_liveseek")
    public boolean liveScrubbingAllowed;

}
