/*
 * Builds an AppData snapshot of the running app each time updateData is called, then stores it in
 * mData and notifies observers. Name and type come from configuration properties with defaults.
 * Version comes from the "appvers" property, or else from the package's versionName, and the build
 * number comes from its versionCode. The pre-installed flag is true only when a system property,
 * read by reflection, lists the key that matches this app's own package among four known packages.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.AppData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

// Provider of application information
public class AppDataProvider extends ProviderBase {
/*--------------------------------------------Constants-------------------------------------------*/
    public static final String SPORTS_PACKAGE_NAME     = "com.yahoo.mobile.client.android.sportacular" ;
    public static final String NEWSROOM_PACKAGE_NAME   = "com.yahoo.mobile.client.android.yahoo" ;
    public static final String FINANCE_PACKAGE_NAME    = "com.yahoo.mobile.client.android.finance" ;
    public static final String WEATHER_PACKAGE_NAME    = "com.yahoo.mobile.client.android.weather" ;

    /**
     * CLASS_NAME and METHOD_NAME are used together to look up and call the static get(String)
     * method of the Android system-properties class through reflection.
     */
    public static final String CLASS_NAME              = "android.os.SystemProperties" ;

// System property whose value is "none" or a semicolon-delimited list of
// pre-installed apps, out of sports, news, finance and weather.
    public static final String OATH_PARTNERID          = "ro.csc.oath.partnerid" ;

    public static final String METHOD_NAME             = "get" ;
/*------------------------------------------Private Methods-----------------------------------------------*/
    private String getAppName() {
        // Falls back to "not set" when the configuration has no "appname" entry.
        return mProperties.getProperty("appname", "not set") ;
    }

    private String getAppBuildNumber() {
        int buildNumber;
        // Any exception from the package lookup, such as the package not being found, yields ""
        // rather than failing the update.
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            buildNumber = pInfo.versionCode;
            // Boxes the int so it can be turned into text, e.g. versionCode 42 gives "42".
            return ((Integer)buildNumber).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private String getAppType() {
        return mProperties.getProperty("apptype", "prod") ;
    }

    private String getAppVersion() {
        // A configured "appvers" takes priority, and the package's versionName is read only when
        // the property is absent.
        String version = mProperties.getProperty("appvers") ;
        if (version == null) {
            try {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (Exception e) {
                version = "";
            }
        }
        return version ;
    }

/*
    Reads the OATH_PARTNERID system property. The value is "None" or a list of
    semicolon-delimited app keys such as "sports;news;finance".
 */
    private String getOathPartnerIdValue() {
        String value = null ;
        try {
            // Any exception from the class lookup, method lookup or invoke is printed, and null is
            // returned.
            Class systemProperties = Class.forName(CLASS_NAME);
            Method method = systemProperties.getMethod(METHOD_NAME, new Class[] {String.class}) ;
            if (method != null) {
                // get is static, so invoke takes a null receiver.
                value = (String) method.invoke(null, OATH_PARTNERID) ;
            }
        }
        catch (Exception e) {
            e.printStackTrace() ;
        }

        return value ;
    }

    private boolean isPreInstalled() {
        String preinstalled = this.getOathPartnerIdValue();

        // Not null, empty or "none"
        if (!Utils.isEmpty(preinstalled) && !preinstalled.equalsIgnoreCase("none")) {
            // Entries are lowercased so matching ignores case, e.g. "Sports;News" becomes
            // ["sports", "news"].
            String [] vals = preinstalled.split(";");
            ArrayList<String> preinstalled_apps = new ArrayList<String>();

            for (int i = 0; i < vals.length; i++) {
                preinstalled_apps.add(vals[i].toLowerCase());
            }

            // Check if app is pre-installed
            if (isPackageNameInList(this.getPackageName(), preinstalled_apps)) {
                return true;
            }
        }
        return false;
    }

    private String getPackageName()  {
        String pkgNm = "";
        try {
            // Any Throwable or a null name becomes "", so the equalsIgnoreCase calls in
            // isPackageNameInList always have a non-null receiver.
            pkgNm = mContext.getPackageName();
        } catch (Throwable  e) {
        }
        return (pkgNm != null)? pkgNm : "";
    }
    // News, Finance, Sports, Weather
    private boolean isPackageNameInList(String packageName, List<String> list){
        // Only the key paired with this app's package counts, e.g. the weather package with list
        // ["sports"] gives false.
        boolean preinstalled = false;
        if (packageName.equalsIgnoreCase(FINANCE_PACKAGE_NAME) && list.contains("finance")){
            preinstalled = true;
        }
        else if (packageName.equalsIgnoreCase(NEWSROOM_PACKAGE_NAME) && list.contains("news")){
            preinstalled = true;
        }
        else if (packageName.equalsIgnoreCase(SPORTS_PACKAGE_NAME) && list.contains("sports")){
            preinstalled = true;
        }
        else if (packageName.equalsIgnoreCase(WEATHER_PACKAGE_NAME) && list.contains("weather")){
            preinstalled = true;
        }
        return preinstalled;
    }

/*--------------------------------------------Construction-------------------------------------------*/
    public AppDataProvider(String creator, QueueBase runQueue, Properties cfg, Context context) {
        super(creator, runQueue, cfg, context);
    }

/*-------------------------------------------Public Methods------------------------------------------------*/
    @Override
    public void updateData() {
        super.updateData() ;

        String appName = getAppName() ;
        String appVersion = getAppVersion() ;
        String appBuildNumber = getAppBuildNumber();
        String appType = getAppType() ;
        boolean isPreInstalled = isPreInstalled() ;

        // The snapshot is replaced before notifyObservers, so observers see the new values.
        mData = new AppData(appName, appVersion, appBuildNumber, appType, isPreInstalled) ;

        notifyObservers();
    }

    public static void wipe() {
    }
}
