/*
 * Implementations supply their context and return the processed form of each object for a package.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

/**
 * Resolves the metatags of config objects in a configuration context.
 */
public interface ConfigProcessor {

    ConfigContext getConfigContext();

    Object processConfigObject(String packageName, Object object);
}
