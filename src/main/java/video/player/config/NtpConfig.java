/*
 * A Gson-mapped list of NTP server names. A payload without the key leaves the array empty.
 */
package video.player.config;

import com.google.gson.annotations.SerializedName;

public class NtpConfig {
    @SerializedName("ntp_server_list")
    public String[] ntpServerList = new String[0];

}
