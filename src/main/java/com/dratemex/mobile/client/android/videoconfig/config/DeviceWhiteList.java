/*
 * Holds a device list that Gson reads from the JSON key surface_workaround_device_whitelist.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceWhiteList {

    @SerializedName("surface_workaround_device_whitelist")
    private String[] deviceWhiteList;

    /**
     * A null or empty array gives a new empty ArrayList; otherwise Arrays.asList returns a
     * fixed-size view of the array.
     */
    public List<String> getWhiteList() {
        return (deviceWhiteList == null || deviceWhiteList.length == 0) ? new ArrayList<String>() : Arrays.asList(deviceWhiteList);
    }
}
