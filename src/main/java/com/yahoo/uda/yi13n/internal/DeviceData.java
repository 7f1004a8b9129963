/*
 * Immutable record of device details in ten public final String fields, with screen size and GMT
 * offset kept as text rather than numbers. The constructor copies its ten String arguments in
 * order into the matching fields; since all share one type, passing two in the wrong order still
 * compiles and silently fills the wrong fields.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * Snapshot of the device: OS, make and model, screen, country, orientation, locale and timezone.
 */
public class DeviceData extends DataCapsuleBase {
  public final String mOSversionNum;
  public final String mSystemName;
  public final String mDeviceMake;
  public final String mDeviceModel;
  public final String mScreenSize;
  public final String mPlatform;
  public final String mDeviceCountry;
  public final String mDeviceOrientation;
  public final String mLocale;
  public final String mTimezoneGMTOffset;

  public DeviceData(String osVersionNum, String systemName, String deviceMake, String deviceModel, String screenSize,
                    String platform, String deviceCountry, String deviceOrientation, String locale, String timezoneGMTOffset) {
    mOSversionNum = osVersionNum;
    mSystemName = systemName;
    mDeviceMake = deviceMake;
    mDeviceModel = deviceModel;
    mScreenSize = screenSize;
    mPlatform = platform;
    mDeviceCountry = deviceCountry;
    mDeviceOrientation = deviceOrientation;
    mLocale = locale;
    mTimezoneGMTOffset = timezoneGMTOffset;
  }
}
