/*
 * Each MetaTag reports one of these through getMetaTagType; the constant names are used as they
 * stand.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

/**
 * The metatags a config object may hold (see {@link MetaTagFactory#metaTagTypeForString}).
 */
public enum MetaTagType {
    MetaTagTypeTypeNone,
    MetaTagTypeTypeOSVersion,
    MetaTagTypeTypeEnvironment,
    MetaTagTypeTypeLocale,
    MetaTagTypeTypeDeviceType,
    MetaTagTypeTypeAppVersion,
    MetaTagTypeSdkVersion,
    MetaTagTypeApiLevel
}
