/*
 * Keeps the device identity and the Cookie header used for video requests. The constructor
 * registers callbacks with a cookie provider. Each refresh or cookie-change callback queues
 * refreshCookies on a shared thread pool. Under the instance lock, refreshCookies clears the
 * cookies, picks the device ID by region, collects cookies for the configured domains and rebuilds
 * the header. Until the first load finishes, the header and the device ID stay empty, and
 * getDeviceId re-runs provider setup while that is so.
 */
package video.sdk.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;

import app.log.TinyLoggerHub;
import app.runnable.SafeRunnable;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import video.player.config.FeatureManager;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoConfig {
    public final Context context;
    public final int env;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    /**
     * Cleared and refilled by loadCookies under the instance lock. Copy-on-write means any other
     * iteration sees a consistent snapshot.
     */
    public CopyOnWriteArrayList<HttpCookie> cookies = new CopyOnWriteArrayList();
    /**
     * Provides the domain cookie JSON through configProvider.config when loadCookies runs.
     */
    public FeatureManager configProvider;
    public String cookieHeader;
    public String deviceId;

    public String devType;
    public String applicationSpaceId;
    public String region;
    public int siteId;
    public String site;
    public boolean optedOut;
    public String userAgent;

    public VideoConfig(Context context, int env, FeatureManager featureManager) {
        this.context = context;
        this.env = env;
        this.devType = "smartphone-app";
        this.configProvider = featureManager;
        this.region = LocaleUtil.getRegion(context);
        this.deviceId = "";
        this.cookieHeader = "";
        // Only registers callbacks. The cookies load later, on a pool thread.
        setUpCookieProvider();
    }

    /**
     * Each call creates a configured provider and registers a refresh callback and a change
     * observer. Both hand the load off to the shared thread pool, so no cookie loading happens on
     * the caller's thread. getDeviceId calls this again while the ID is empty.
     */
    public final void setUpCookieProvider() {
        Properties properties = new Properties();
        properties.put("ConfigOptionTargetingOptOut", Boolean.FALSE);
        BCookieProvider initProvider = BCookieProviderFactory.getConfiguredDefault(this.context, properties);
        initProvider.refresh((mode, bCookieProvider) ->
                ThreadPoolExecutorSingleton.getInstance().execute(new CookieRefreshTask(VideoConfig.this, mode, bCookieProvider)));
        initProvider.addCookieChangeObserver(new BCookieProvider.OnCookieChangeObserver() {
            @Override
            public void onCookieChanged(final BCookieProvider bCookieProvider, CookieData cookieData) {
                ThreadPoolExecutorSingleton.getInstance().execute(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        VideoConfig.refreshCookies(VideoConfig.this, bCookieProvider);
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the same monitor that loadCookies and buildCookieHeader hold, so a read
     * never sees a header that is only partly rebuilt.
     */
    public synchronized String getCookieHeader() {
        return this.cookieHeader;
    }

    public Map<String, Object> toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("Device", Build.MODEL);
        StringBuilder sb = new StringBuilder();
        sb.append(Build.VERSION.SDK_INT);
        sb.append("(");
        sb.append(Build.VERSION.RELEASE);
        sb.append(")");
        map.put("AndroidSDK", sb.toString());
        map.put("EffectiveDeviceId", getDeviceId());
        map.put("DevType", this.devType);
        map.put("ApplicationSpaceId", this.applicationSpaceId);
        map.put("Site", this.site);
        map.put("Env", Integer.valueOf(this.env));
        boolean isProduction = false;
        // Only env 1 counts as production. Any other value, such as 0, is reported as false.
        if (this.env == 1) {
            isProduction = true;
        }
        map.put("isProduction", Boolean.valueOf(isProduction));
        map.put("Region", this.region);
        map.put("CookieHeader", getCookieHeader());
        return map;
    }

    /**
     * If the ID is still null or empty, this clears the cookies and sets up the provider again. It
     * still returns the current value, because the new load completes later on the pool.
     */
    public synchronized String getDeviceId() {
        if (TextUtils.isEmpty(this.deviceId)) {
            this.cookies.clear();
            setUpCookieProvider();
        }
        return this.deviceId;
    }

    /**
     * Reached through refreshCookies, which already holds this monitor. Java monitors are
     * re-entrant, so the nested synchronized does not block.
     */
    public final void loadCookies(BCookieProvider bCookieProvider) {
        synchronized (this) {
            // The header and cookie list are reset first. If a later step throws, both stay empty
            // rather than keeping the previous load's values.
            this.cookieHeader = "";
            this.cookies.clear();
            CookieData cookieData = bCookieProvider.getCookieData();
            this.optedOut = cookieData.isOptedOut;
            this.applicationSpaceId = OathAnalytics.applicationSpaceId();
            // US users are identified by advertiser id, all others by device id
            if (Locale.US.getCountry().equalsIgnoreCase(LocaleUtil.getRegion(this.context))) {
                this.deviceId = cookieData.advertiserId;
            } else {
                this.deviceId = cookieData.deviceId;
            }
            ArrayList domainCookies = new ArrayList();
            CookieDomain cookieDomain;
            Gson gson = new Gson();
            try {
                cookieDomain = gson.fromJson(this.configProvider.config.getDomainCookieExtractionJson(), CookieDomain.class);
            } catch (Exception e) {
                this.configProvider.config.getDomainCookieExtractionJson();
                // Fall back to an empty domain list when the JSON cannot be parsed
                cookieDomain = new CookieDomain();
            }
            List<String> domains = cookieDomain.domains;
            // Appends a default domain to the parsed list when the JSON yields no domains.
            if (domains.isEmpty()) {
                domains.add("http://www.media.example");
            }
            for (String uri : domains) {
                // URI.create throws on a malformed entry, which aborts the whole load.
                // refreshCookies then logs the exception.
                domainCookies.addAll(cookieData.cookieStore.get(URI.create(uri)));
            }
            if (!domainCookies.isEmpty()) {
                this.cookies.addAll(domainCookies);
            }
            // The header is rebuilt only from the freshly collected cookies.
            buildCookieHeader(this.cookies);
        }
    }

    public static void refreshCookies(VideoConfig videoConfig, BCookieProvider bCookieProvider) {
        // Locks the same monitor as the synchronized instance methods, so loads and header reads
        // are serialized.
        synchronized (videoConfig) {
            try {
                videoConfig.loadCookies(bCookieProvider);
            } catch (Exception e) {
                TinyLoggerHub.Companion.log("MediaVideoConfig", "refresh cookie header exception ", e);
            }
        }
    }

    @Deprecated
    public void updateSiteInfo(String site, int siteId, String devType) {
        // Only a non-empty site or devType, or a positive siteId, overwrites the current value.
        // For example, a siteId of 0 keeps the previous one.
        if (!TextUtils.isEmpty(site)) {
            this.site = site;
        }
        if (!TextUtils.isEmpty(devType)) {
            this.devType = devType;
        }
        if (siteId > 0) {
            this.siteId = siteId;
        }
    }

    public synchronized void buildCookieHeader(List<HttpCookie> list) {
        // Each cookie is appended as name=value followed by ";". For example, cookies A=1 and B=2
        // give "A=1;B=2;", and an empty list gives an empty header.
        List<HttpCookie> synchronizedList = Collections.synchronizedList(list);
        StringBuilder sb = new StringBuilder();
        synchronized (synchronizedList) {
            for (HttpCookie httpCookie : synchronizedList) {
                sb.append(httpCookie.getName());
                sb.append('=');
                sb.append(httpCookie.getValue());
                sb.append(";");
            }
        }
        this.cookieHeader = sb.toString();
    }
}
