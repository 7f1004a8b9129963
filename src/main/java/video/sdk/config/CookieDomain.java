/*
 * Gson fills domains from the domain_cookie_extraction key; when that key is absent, the initial
 * empty list stays.
 */
package video.sdk.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The domains whose cookies go into the video requests' cookie header, parsed by Gson from the
 * config's domain cookie extraction JSON.
 */
public class CookieDomain {
    @SerializedName("domain_cookie_extraction")
    public List<String> domains = new ArrayList<>();
}
