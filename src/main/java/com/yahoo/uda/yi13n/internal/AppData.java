/*
 * Immutable record of app identity: five public final fields set once by the constructor, which
 * stores each argument as given, without any checks.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * Snapshot of the app's name, version, build number, type and pre-install flag.
 */
public class AppData extends DataCapsuleBase {
  public final String mAppName;
  public final String mAppVersion;
  public final String mBuildNumber;
  public final String mAppType;
  public final boolean mPreInstalled;

  public AppData(String appName, String appVersion, String buildNumber, String appType, boolean preInstalled) {
    mAppName = appName;
    mAppVersion = appVersion;
    mBuildNumber = buildNumber;
    mAppType = appType;
    mPreInstalled = preInstalled;
  }
}
