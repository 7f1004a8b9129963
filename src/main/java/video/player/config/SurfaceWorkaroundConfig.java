/*
 * A Gson-mapped device whitelist for the surface workaround. If the key is absent, the array stays
 * empty.
 */
package video.player.config;

import com.google.gson.annotations.SerializedName;

public class SurfaceWorkaroundConfig {
    @SerializedName("surface_workaround_device_whitelist")
    public String[] surfaceWorkaroundDeviceWhitelist = new String[0];
}
