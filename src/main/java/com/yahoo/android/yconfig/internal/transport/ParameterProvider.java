/*
 * Each getBody call builds a fresh JSON object from the constructor's values and the live device
 * state: locale, package name and version, OS release, device type and registered SDKs. Optional
 * fields appear only when set. A JSONException ends building early, but the partial object is
 * still returned as text, so callers always get a string.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the JSON body of a config fetch: the app, the device, the registered SDKs, the change
 * index of the cached config and the filter data.
 */
public class ParameterProvider {
    private final Context mContext;
    private final List<SdkInfo> mSdkInfos;
    private final String mDeviceId;
    private final String mChangeIndex;
    private final Hashtable<String, String> mFilterData;

    public ParameterProvider(Context context, List<SdkInfo> sdkInfos, String deviceId, String changeIndex,
                             Hashtable<String, String> filterData) {
        mContext = context;
        mSdkInfos = sdkInfos;
        mDeviceId = deviceId;
        mChangeIndex = changeIndex;
        mFilterData = filterData;
    }

    public String getBody() {
        JSONObject request = new JSONObject();
        try {
            request.put("locale", Locale.getDefault().toString());
            request.put("appId", mContext.getPackageName());
            request.put("os", "Android");
            try {
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                // A null versionName leaves the key out, because JSONObject.put with a null value
                // removes the mapping.
                request.put("appVersion", info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // the app version stays unknown
            }
            request.put("osVersion", Build.VERSION.RELEASE);
            String deviceType;
            UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
            // Television is checked first, so a large-screen TV reports "tv" rather than "tablet".
            if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                deviceType = "tv";
            } else if (DeviceUtils.isTablet(mContext)) {
                deviceType = "tablet";
            } else {
                deviceType = "smartphone";
            }
            request.put("deviceType", deviceType);
            if (!TextUtils.isEmpty(mDeviceId)) {
                request.put("di", mDeviceId);
            }
            // "0" is the starting change index in Experiments; it is left out just like a null or
            // empty one.
            if (!TextUtils.isEmpty(mChangeIndex) && !"0".equals(mChangeIndex)) {
                request.put("lastChangeIndex", mChangeIndex);
            }
            JSONObject sdks = new JSONObject();
            if (mSdkInfos != null) {
                for (SdkInfo sdkInfo : mSdkInfos) {
                    // E.g. package com.x at version 1.2 adds "com.x":{"version":"1.2"}; a null SDK
                    // list still sends an empty sdks object.
                    sdks.put(sdkInfo.getPackageName(), new JSONObject().put("version", sdkInfo.getVersion()));
                }
            }
            request.put("sdks", sdks);
            // Entries are copied flat under cf, and an empty table omits cf entirely; a Hashtable
            // holds no null keys or values, so every entry copies.
            if (mFilterData != null && !mFilterData.isEmpty()) {
                JSONObject cf = new JSONObject();
                for (Map.Entry<String, String> entry : mFilterData.entrySet()) {
                    cf.put(entry.getKey(), entry.getValue());
                }
                request.put("cf", cf);
            }
        } catch (JSONException e) {
            // the body keeps what was put before the error
        }
        return request.toString();
    }
}
