package com.yahoo.uda.yi13n.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.impl.Logger;

import com.yahoo.data.bcookieprovider.CookieData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpCookie;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String TAG = "Utils";
    
    public static Pattern sInvalidCharPattern = Pattern.compile("[^a-zA-Z0-9\\u00A0-\\uFFFF-_]");
    
    public static Pattern sControlCharPattern = Pattern.compile("[\\u0000-\\u001F]");
    
    public static FilenameFilter sLoggingFileNameFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            if (name.endsWith(".YI13N")) {
                return true;
            } else {
                return false;
            }
        }
    };
    
    /**
     * Joins the string forms of the elements, separated by delim
     */
    public static String join(Collection<?> col, char delim) {
        StringBuilder sb = new StringBuilder("");
        int size = col.size();
        int cnt = 0;
        for(Object string: col){
            sb.append(string.toString());
            if (++cnt < size)
                sb.append(delim);
        }
        return sb.toString();
    }
    
   public static boolean isEmpty(String s) {
        
        return (s == null) || (s.equals(""));
    }
    
    public static String getPackageName(Context context) {
        String ret = "";
        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 
                    0).packageName;
        } catch (Exception e) {
            Logger.e(TAG, "Error happened when we try to get app name : ", e);
        }
        return ret;
    }
    
    
    /*
     * Return app version
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        return versionName;
    }
    
    public static String getCarrier(Context context) {
          TelephonyManager manager = 
              (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          
          if (manager != null) {
              String name = manager.getNetworkOperatorName();
              if (name != null) {
                return name;
              }
          }
          
          return "";
    }
    
    public static String getConnectionType(Context context) {
        String ret = null;
        ConnectivityManager cm = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE); // connection check
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            switch (netInfo != null ? netInfo.getType() : 0) {
                case ConnectivityManager.TYPE_WIFI:
                    ret = "WIFI";
                    break;
                    
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_WIMAX:
                    ret = "MOBILE";
                    break;
                    
                case ConnectivityManager.TYPE_BLUETOOTH:
                    ret = "BLUETOOTH";
                    break;
                    
                case ConnectivityManager.TYPE_DUMMY:
                    ret = "OTHER";
                    break;
                    
                case ConnectivityManager.TYPE_ETHERNET:
                    ret = "ETHERNET";
                    break;
                    
                default:
                    ret = "UNKNOWN";
            }
        } else {
            ret = "MOBILE";
        }
        
        return ret;
    }
    
    
    public static String getCountryCode() {
        Locale loc = java.util.Locale.getDefault();
        String country = loc.getCountry();
        return country == null ? "" : country;
    }
    
    
    public static String getDeviceMake() {
        final String strMake = android.os.Build.MANUFACTURER;
        return strMake != null ? strMake : "";
    }
    
    
    public static String getDeviceModel() {
        final String strModel = android.os.Build.MODEL;
        return strModel != null ? strModel : "";
    }
    
    
    public static String getDeviceOrientation(Context context) {
        String orientation = "";
        final String ORIENTATION_LANDSCAPE = "1";
        final String ORIENTATION_PORTRAIT = "0";
        final String ORIENTATION_OTHER = "9";
        
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = ORIENTATION_LANDSCAPE;
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                orientation = ORIENTATION_PORTRAIT;
                break;

            default:
                orientation = ORIENTATION_OTHER;
        }
        return orientation;
    }
    
    
    public static String getLocale() {
        Locale loc = java.util.Locale.getDefault();
        String locString = loc.getLanguage();
        return locString == null ? "" : locString;
    }
    
    
    public static String getMCCMNC(Context context) {
        TelephonyManager manager = 
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        if (manager != null) {
            String networkOperator = manager.getNetworkOperator();
            if (networkOperator != null) {
                return networkOperator;
            }
        }
  
        return "";
    }
    
    
    public static String getNetworkType(Context context) {
        String ret = "UNKNOWN";
        
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            int type = checkPermissionsAndGetNetworkType(manager, context);
     
            if (type == 100)
                return "READ PHONE STATE PERMISSION DENIED";
            
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    ret = "GPRS";
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    ret = "EDGE";
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    ret = "CDMA";
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    ret = "EVDO";
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    ret = "HSPA";
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    ret = "OTHER";
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_LTE:
                    ret = "LTE";
                    break;
                 
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    ret = "IDEN";
                    break;
                    
                default:
                    // already init with UNKNOWN
                    break;
            }
            
        } 
        
        return ret;
    }
    
    
    public static String getOSVersionNum() {
        int osVersionCode = android.os.Build.VERSION.SDK_INT;
        return versionCodeForSDK(osVersionCode);
    }

    
    /**
     * Returns the network type, 100 if READ_PHONE_STATE is not granted, 0 on a security exception
     */
    public static int checkPermissionsAndGetNetworkType(TelephonyManager manager, Context context) {
        int ret = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        
        try {
                String permission = "android.permission.READ_PHONE_STATE";
                if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        ret  = manager.getDataNetworkType();
                    } else {
                        ret = manager.getNetworkType();
                    }
                } else {
                    ret = 100;
                }
        } catch (SecurityException e) {
            Logger.d(TAG, "security exception while getting network type");
            ret = 0;
        }
        
        return ret;
    }
    
    
    public static String getPlatform() {
        return android.os.Build.DEVICE;
    }
    
    
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        
        return (new StringBuffer()).append(width).append('x').append(height).toString();
    }
    
    
    public static String getSystemName() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    
    public static String getTimezoneGMTOffset() {
        
        TimeZone tz = TimeZone.getDefault();
        
        final int MSEC_OF_HOUR = 60 * 60 * 1000;
        
        final Date currentTime = new Date();
        int offset = tz.getOffset(currentTime.getTime());
        
        double hours = offset / (float) MSEC_OF_HOUR;
        
        
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        return format.format(hours);
    }

    
    public static String getUserAgent(final Properties props, Context context) {
        String userAgent = "";
        
        String appName = props.getProperty("appname");
        if (isEmpty(appName))
            appName = "not set";
        
        String appVers = props.getProperty("appvers");
        if (isEmpty(appVers))
            appVers = Utils.getAppVersion(context) ; 

        String versNum = getOSVersionNum();
        userAgent = "YahooMobile/1.0 (" + appName + "; " + appVers + "); (Linux; U; Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.PRODUCT + " Build/" + versNum + ");";
        
        return userAgent;
    }
    
    
    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null)
            return false;
        
        NetworkInfo val = conMan.getActiveNetworkInfo();
        return val != null && val.isConnected();
    }
    
    
    public static boolean isWifiReachable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null)
            return false;

        NetworkInfo val = conMan.getActiveNetworkInfo();
        if(val != null && val.getType() == ConnectivityManager.TYPE_WIFI)
            return val.isConnected();
        
        return false;
    }
    
    
    /**
     * Add the pairs of curPageParams to pageParams
     */
    public static void addToPageParams(PageParams pageParams, PageParams curPageParams) {
        if (pageParams == null || curPageParams == null) {
            return;
        } else {
            Map<String, String> map = curPageParams.getMap();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                pageParams.addPair(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Add the pairs of jsObj to pageParams as internal pairs
     */
    public static void addToPageParams(PageParams pageParams, JSONObject jsObj) 
    {
        if(pageParams == null || jsObj == null) {
            return;
        }
        
        for (Iterator<?> it = jsObj.keys(); it.hasNext();) {
            String key = (String)it.next();
            pageParams.addPairInternal(key, jsObj.optString(key));
        }
    }
    
    
    /**
     * List file which is accepted by sLoggingFileNameFilter 
     */
    public static List<String> lsLoggingFiles(Context context) {
        List<String> fileNameList = new ArrayList<String>();
        String[] files = context.getFilesDir().list(sLoggingFileNameFilter);  // get logging file name list
        if (files != null){
            for (String file: files){
                fileNameList.add(file);
            }
        }
        return fileNameList;
    }
    
    
    /**
     * Remove specific file from the app's private files
     */
    public static boolean removeFile(String fileName, Context context) {
        return context.deleteFile(fileName);
    }
    
    
    /**
     * Read the json file out
     */
    public static JSONObject getJsonFromFile(String fileName, Context context) {
        JSONObject jsonObject = null;
        FileInputStream readFStream = null;
        
        try {
            readFStream = context.openFileInput(fileName);
            int size = readFStream.available();
            byte[] JSONData = new byte[size];
            readFStream.read(JSONData, 0, size);
            readFStream.close();        // close  read stream after read
            
            String jsonString = new String(JSONData, "UTF-8");
            jsonObject = new JSONObject(jsonString);
        } catch (RuntimeException e) {
            Logger.e(TAG, "Runtime Error happened when we read json out", e);
        } catch (Exception e) {
            Logger.e(TAG, "Error happened when we read json out", e);
        } finally {
            try{
                if (readFStream != null){
                    readFStream.close();
                }
            } catch (IOException e) {
                // ignore the exception when closing
            }
        }
        Logger.d(TAG, "JSON has been read out from file system");
        return jsonObject;
    }
    
    public static HttpCookie generateHTTPCookieObject(String cookieName, 
            String value, String domain, long pathMaxAge) {

        final HttpCookie cookie = new HttpCookie(cookieName, value);
        
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setSecure(true);
        cookie.setMaxAge(pathMaxAge);
        
        return cookie;
    }
    
    public static boolean isValidULTKey(String key) {
        if (key == null || key.length() == 0) {
            Logger.e(TAG, "Invalid key value! Key is null");
            return false;
        } else if (key.length() > 32) {
            Logger.e(TAG, "Invalid key value! The" +
                    " length of the key is greater than 32");
            return false;
        } else if (sInvalidCharPattern.matcher(key).find()) {
            Logger.e(TAG, "Invalid key value!" +
                    " Key can contain " +
                    "alphanumeric or (_-) characters only. it contains illegal characters.");
            return false;
        }
        return true;
    }
    
    public static boolean isValidULTValue(String value) {
        if (value == null || value.length() == 0) {
            Logger.e(TAG, "Invalid value! Value is empty");
            return false;
        } else if (sControlCharPattern.matcher(value).find()) {
            Logger.e(TAG, "Invalid value!" +
                    " It contains illegal control characters.");
            return false;
        }
        return true;
    }
    
    public static JSONObject createTransferParams(CookieData adIdentity, long batNo) {
        JSONObject params = new JSONObject();
        
        if (adIdentity == null) {
            return params;
        }
        
        String advertiserId = adIdentity.advertiserId;
        String hashedAdvertiserId = adIdentity.hashedAdvertiserId;
        String amazonAdvertiserId = adIdentity.amazonAdvertiserId;
        String androidId = adIdentity.androidId;
        String hashedAndroidId = adIdentity.hashedAndroidId;
        String deviceId = adIdentity.deviceId;
        int bCookieSource = adIdentity.bCookieSource;
        String hashedMac = adIdentity.hashedMacAddress;
        
        try {
            if (!isEmpty(advertiserId)) {
                params.put("_diaidu", advertiserId);
            }
            
            if (!isEmpty(hashedAdvertiserId)) {
                params.put("_diaid", hashedAdvertiserId);
            }
            
            if (!isEmpty(amazonAdvertiserId)) {
                params.put("_diamaidu", amazonAdvertiserId);
            }

            if (!isEmpty(hashedAndroidId)) {
                params.put("_andid", hashedAndroidId);
            }

            if (!isEmpty(androidId)) {
                params.put("_andidu", androidId);
            }
            
            if (!isEmpty(deviceId)) {
                params.put("_di", deviceId);
            }
            
            if (!isEmpty(hashedMac)) {
                params.put("_dimac", hashedMac);
            }
            
            if (!isEmpty(adIdentity.adInterestManagerValue)) {
                params.put("_aim", adIdentity.adInterestManagerValue);
            }
            
            if (adIdentity.isConfigOptedOut) {
                params.put("_yoo", "1");
            } else {
                params.put("_yoo", "0");
            }
            
            if (adIdentity.limitAdTracking) {
                params.put("_lat", "1");
            } else {
                params.put("_lat", "0");
            }
            
            params.put("_uuidsrc", bCookieSource);
            
            if (batNo > 0) {
                params.put("_batno", batNo);
                params.put("_batts", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            Logger.e(TAG, "Error happens when creating transfer params"
                    + e.toString());
        }
        
        return params;
    }
    
    /*
     * Add pageparams about AppData, DeviceData
     */
    public static void addToPageParams(PageParams pageParams, ReachabilityData reachabilityData, DeviceData deviceData, AppData appData, Properties libProperties, long seqno) {
        if (pageParams == null)
            return;
        
        if (!isEmpty(deviceData.mDeviceMake))
            pageParams.addPairInternal("_dm", deviceData.mDeviceMake);
        
        if (!isEmpty(deviceData.mDeviceModel))
            pageParams.addPairInternal("_dl", deviceData.mDeviceModel);
        
        pageParams.addPairInternal("os", "Android");
        pageParams.addPairInternal("_os", "Android");
        
        if (!isEmpty(deviceData.mOSversionNum))
            pageParams.addPairInternal("_osvn", deviceData.mOSversionNum);
        
        if (!isEmpty(deviceData.mSystemName)) {
            pageParams.addPairInternal("_osv", deviceData.mSystemName);
            pageParams.addPairInternal("osver", deviceData.mSystemName);
        }
        if (!isEmpty(deviceData.mPlatform))
            pageParams.addPairInternal("_dv", deviceData.mPlatform);
        
        if (!isEmpty(deviceData.mLocale))
            pageParams.addPairInternal("_lo", deviceData.mLocale);
        
        if (!isEmpty(deviceData.mDeviceCountry))
            pageParams.addPairInternal("_dc", deviceData.mDeviceCountry);
        
        if (!isEmpty(deviceData.mScreenSize))
            pageParams.addPairInternal("_sr", deviceData.mScreenSize);
        
        if (!isEmpty(deviceData.mDeviceOrientation))
            pageParams.addPairInternal("_do", deviceData.mDeviceOrientation);
        
        if (!isEmpty(deviceData.mTimezoneGMTOffset))
            pageParams.addPairInternal("_tzoff", deviceData.mTimezoneGMTOffset);
        
        if (!isEmpty(appData.mAppName))
            pageParams.addPairInternal("_an", appData.mAppName);
        
        if (!isEmpty(appData.mAppType))
            pageParams.addPairInternal("_at", appData.mAppType);
        
        if (!isEmpty(appData.mAppVersion))
            pageParams.addPairInternal("_av", appData.mAppVersion);
        
        if (!isEmpty(appData.mBuildNumber))
            pageParams.addPairInternal("_bn", appData.mBuildNumber);

        // preinstalled
        if (appData.mPreInstalled)
            pageParams.addPairInternal("_preinst", 1);
        else
            pageParams.addPairInternal("_preinst", 0);
        
        if (!isEmpty(reachabilityData.mCurrentRadioAccessTechnology))
            pageParams.addPairInternal("_nt", reachabilityData.mCurrentRadioAccessTechnology);
            
        if (!isEmpty(reachabilityData.mCarrier))
            pageParams.addPairInternal("_cr", reachabilityData.mCarrier);
        
        if (reachabilityData.mIsNetworkReachable) {
            if (reachabilityData.mIsWifiReachable) {
                pageParams.addPairInternal("_ct", "WIFI");
            }
            else {
                pageParams.addPairInternal("_ct", "MOBILE");
            }
        }
        else {
            pageParams.addPairInternal("_ct", "UNKNOWN");
        }
        
        if (!isEmpty(reachabilityData.mMobileNetworkCode))
            pageParams.addPairInternal("_mccmnc", reachabilityData.mMobileNetworkCode);

        pageParams.addPairInternal("_o", reachabilityData.mIsNetworkReachable ? "1": "0");
        
        pageParams.addPairInternal("_v", "7.13.0");
        pageParams.addPairInternal("A_v", "7.13.0");
        
        pageParams.addPairInternal("_pl", "5");
        
        // add sequence number to beacon
        if (seqno > 0) {
            pageParams.addPairInternal("_sqno", seqno);
        }
        
        String ywaId = libProperties.getProperty("ywaprjid");
        if (!isEmpty(ywaId)) {
            pageParams.addPairInternal("_ywa", ywaId);
        }
    }
    
    public static String versionCodeForSDK(int sdk) {
        switch (sdk) {
        case android.os.Build.VERSION_CODES.CUR_DEVELOPMENT:
            return "CUR_DEVELOPMENT";
        case android.os.Build.VERSION_CODES.BASE:
            return "BASE";
        case android.os.Build.VERSION_CODES.BASE_1_1:
            return "BASE_1_1";
        case android.os.Build.VERSION_CODES.CUPCAKE:
            return "CUPCAKE";
        case android.os.Build.VERSION_CODES.DONUT:
            return "DONUT";
        case android.os.Build.VERSION_CODES.ECLAIR:
            return "ECLAIR";
        case android.os.Build.VERSION_CODES.ECLAIR_0_1:
            return "ECLAIR_0_1";
        case android.os.Build.VERSION_CODES.ECLAIR_MR1:
            return "ECLAIR_MR1";
        case android.os.Build.VERSION_CODES.FROYO:
            return "FROYO";
        case android.os.Build.VERSION_CODES.GINGERBREAD:
            return "GINGERBREAD";
        case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:
            return "GINGERBREAD_MR1";
        case android.os.Build.VERSION_CODES.HONEYCOMB:
            return "HONEYCOMB";
        case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
            return "HONEYCOMB_MR1";
        case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:
            return "HONEYCOMB_MR2";
        case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            return "ICE_CREAM_SANDWICH";
        case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            return "ICE_CREAM_SANDWICH_MR1";
        case android.os.Build.VERSION_CODES.JELLY_BEAN:
            return "JELLY_BEAN";
        case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1:
            return "JELLY_BEAN_MR1";
        case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2:
            return "JELLY_BEAN_MR2";
        case android.os.Build.VERSION_CODES.KITKAT:
            return "KITKAT";
        case android.os.Build.VERSION_CODES.KITKAT_WATCH:
            return "KITKAT_WATCH";
        case android.os.Build.VERSION_CODES.LOLLIPOP:
            return "Lollipop";
        case android.os.Build.VERSION_CODES.LOLLIPOP_MR1:
            return "Lollipop_MR1";
        case android.os.Build.VERSION_CODES.M:
            return "M";
        default:
            return "Unknown";
    }
    }
    
    /**
     * Throws a RuntimeException on purpose
     */
    public static void throwException()
    {
        throw new RuntimeException();
    }
}
