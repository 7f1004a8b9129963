/*
 * Immutable pair of a package name and a version string, printed by toString as name:version;
 * neither value is checked, so a null prints as "null".
 */
package com.yahoo.android.yconfig.internal;

public class SdkInfo {

    private final String mPackageName;
    private final String mVersion;

    public SdkInfo(String packageName, String version) {
        this.mPackageName = packageName;
        this.mVersion = version;
    }

    /**
     * @return the name
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return mPackageName + ":" + mVersion;
    }
}
