package video.sdk.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The domains whose cookies go into the video requests' cookie header, parsed by Gson from the
 * config's domain cookie extraction JSON.
 */
public class CookieDomain {
    public List<String> domains = new ArrayList<>();
}
