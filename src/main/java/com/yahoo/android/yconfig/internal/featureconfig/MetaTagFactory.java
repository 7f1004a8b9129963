/*
 * Maps config keys to metatag kinds and builds the MetaTag that resolves each kind from a
 * ConfigContext. FeatureMetaTagProcessor calls metaTagTypeForString on every map key, and calls
 * getTagForType only for a kind other than MetaTagTypeTypeNone. When getTagForType returns null,
 * the processor falls back to an empty map, list or string. The four version kinds share
 * VersionMetaTag and differ only in which version string they feed it.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.DeviceTypeMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.EnvironmentMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.LocaleMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.MetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.VersionMetaTag;

import java.util.List;

/**
 * Creates MetaTag subclass by metatag name.
 * 
 */
public class MetaTagFactory {
// Hidden metatags
    private static final String OS_VERSION = "__os_version";
    private static final String ENVIRONMENT = "__env";
    private static final String LOCALE = "__locale";
    private static final String DEVICE_TYPE = "__device_type";
    private static final String APP_VERSION = "__app_version";
    private static final String SDK_VERSION = "__sdk_version";
    private static final String API_LEVEL = "__api_level";

    
    /**
     * Matching ignores case, so "__OS_Version" is the OS version tag, while any other key,
     * including one with the prefix but an unlisted word, is an ordinary key. The name must not be
     * null because it is the receiver of each comparison.
     */
    public static MetaTagType metaTagTypeForString(String name) {
        if(name.equalsIgnoreCase("__os_version")) {
            return MetaTagType.MetaTagTypeTypeOSVersion;
        } else if(name.equalsIgnoreCase("__env")) {
            return MetaTagType.MetaTagTypeTypeEnvironment;
        } else if(name.equalsIgnoreCase("__locale")) {
            return MetaTagType.MetaTagTypeTypeLocale;
        } else if(name.equalsIgnoreCase("__device_type")) {
            return MetaTagType.MetaTagTypeTypeDeviceType;
        } else if(name.equalsIgnoreCase("__app_version")) {
            return MetaTagType.MetaTagTypeTypeAppVersion;
        } else if(name.equalsIgnoreCase("__sdk_version")) {
            return MetaTagType.MetaTagTypeSdkVersion;
        } else if(name.equalsIgnoreCase("__api_level")) {
            return MetaTagType.MetaTagTypeApiLevel;
        } else {
            return MetaTagType.MetaTagTypeTypeNone;
        }
    }
    
    /**
     * Returns null when there is no context, when the type is MetaTagTypeTypeNone, or when a
     * version kind has no version string to compare against.
     */
    public static MetaTag getTagForType(String packageName, MetaTagType type, ConfigContext configContext) {
        if(configContext == null) {
            return null;
        }
        
        switch(type) {
            case MetaTagTypeTypeOSVersion:
            case MetaTagTypeSdkVersion:
            case MetaTagTypeApiLevel:
            case MetaTagTypeTypeAppVersion:
                {
                    String version = null;
                    if (type == MetaTagType.MetaTagTypeTypeOSVersion) {
                        version = configContext.getCurrentOSVersion();
                    } else if (type == MetaTagType.MetaTagTypeTypeAppVersion) {
                        version = configContext.getCurrentAppVersion();
                    } else if (type == MetaTagType.MetaTagTypeSdkVersion) {
                        // If several entries share the package name, the last one in list order
                        // sets the version. A null packageName matches no entry, so the tag comes
                        // back null.
                        List<SdkInfo> sdks = configContext.getSdks();
                        if (sdks != null) {
                            for (SdkInfo si : sdks) {
                                if (si.getPackageName().equalsIgnoreCase(packageName)) {
                                    version = si.getVersion();
                                }
                            }
                        }
                    } else {
                        version = configContext.getBuildVersion();
                    }

                    if (version == null) {
                        return null;
                    }

                    return new VersionMetaTag(version);
                }
            // Unlike the version kinds, these three tags are built even when the context value is
            // null.
            case MetaTagTypeTypeLocale:
                return new LocaleMetaTag(configContext.getCurrentLocale());
            case MetaTagTypeTypeEnvironment:
                return new EnvironmentMetaTag(configContext.getConfigEnvironment());
            case MetaTagTypeTypeDeviceType:
                return new DeviceTypeMetaTag(configContext.getDeviceType());
            default:
                return null;
        }
    }
}
