package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

import java.net.CookieStore;
import java.util.List;

/**
 * The entry point to Yconfig. Do not keep your own static reference to the instance, just call
 * ConfigManager.getInstance(context) whenever you need it.
 *
 * ConfigManager is the main portal to interact with Yconfig. You can obtain the instance by
 * calling the following method:
 *
 * ConfigManager yconfig = ConfigManager.getInstance(this);
 *
 */
public abstract class ConfigManager {

  // === Entry points ============================================================================

  /**
   * Retrieves the singleton instance of ConfigManager.
   * @param context App context
   * @return ConfigManager singleton
   */
  public static ConfigManager getInstance(Context context) {
    // Both registering overloads below return whatever registerSdkIntoYconfig returns rather than
    // this instance directly.
    return ConfigManagerImpl.getInstance(context);
  }

  /**
   * Retrieves the singleton instance of ConfigManager and register your SDK into Yconfig.
   * @param context App context
   * @param sdkId SDK Id
   * @param internalVersionCode Internal version code
   * @return ConfigManager singleton
   */
  public static ConfigManager getInstance(Context context, int sdkId, int internalVersionCode) {
    ConfigManager configManager = ConfigManagerImpl.getInstance(context);
    return configManager.registerSdkIntoYconfig(sdkId, internalVersionCode);
  }

  /**
   * Retrieves the singleton instance of ConfigManager and register your SDK into Yconfig.
   * @param context App context
   * @param sdkId SDK Id
   * @param version Stringified version
   * @return ConfigManager singleton
   */
  public static ConfigManager getInstance(Context context, String sdkId, String version) {
    ConfigManager configManager = ConfigManagerImpl.getInstance(context);
    return configManager.registerSdkIntoYconfig(sdkId, version);
  }

  // === Config retrieving ========================================================================

  /**
   * Gets app configuration.
   * @return app configuration
   */
  public abstract Config getAppConfig();

  /**
   * Gets app configuration.
   * @param policy Deprecated.
   * @return app configuration
   */
  @Deprecated
  public abstract Config getAppConfig(Config.CachePolicy policy);

  /**
   * Gets domain specific configuration using domain. E.g. ConfigManager.getDomainConfig("vep") for
   * VEP's video player configurations
   * @param domain domain string
   * @return domain specific configuration
   */
  public abstract Config getDomainConfig(String domain);

  /**
   * Gets domain specific configuration using domain, E.g. ConfigManager.getDomainConfig("vep") for
   * VEP's video player configurations
   * @param domain domain string
   * @param policy Deprecated.
   * @return domain specific configuration
   */
  @Deprecated
  public abstract Config getDomainConfig(String domain, Config.CachePolicy policy);

  // === Basic setup functions ===================================================================

  /**
   * Notify Yconfig that an activity has been started.
   */
  public abstract void activityStart();

  /**
   * Notify Yconfig that an activity has stopped.
   */
  public abstract void activityStop();

  /**
   * Sets the minimum time (msecs) before the next request to fetch configuration.
   *
   * If app makes a request to fetch configuration within minimum time, the request will return
   * cached configuration.
   */
  public abstract void setMinimumFetchInterval(long msecs);

  /**
   * Call this to explicitly trigger the setup process.
   *
   * You can check the Yconfig is finished setup or not by registering global event listener and
   * wait onSetupFinished().
   */
  public abstract void setup();

  // === Advanced setup functions ================================================================

  /**
   * Pass in a cookie store.
   */
  public abstract void setCookies(CookieStore cookieStore);

  /**
   * Configure to cautiously force fetching a new config and ignore the cached one.
   */
  public abstract void cautiouslyForceFetchNewConfig(ConfigManagerForceFetchListener listener);

  /**
   * Configure to force to fetch a new config and ignore the cached one.
   */
  public abstract void forceRefresh(ConfigManagerForceFetchListener listener);

  // === Experiment related ======================================================================

  /**
   * Get the selected experiments that this user has opted into.
   * @return the selected experiment ids
   */
  public abstract List<String> getSelectedVariants();

  /**
   * Enables or disables experimentation.
   * @param enabled True or False
   */
  public abstract void setExperimentationEnabled(boolean enabled);

  // === Yconfig debug support ===================================================================

  /**
   * Sets the build environment. Make sure that this call is made before setup() is called.
   * @param environment Environment
   */
  public abstract void setBuildEnvironment(Environment environment);

  /**
   * Sets the environment, for testing and local development.
   * @param environment Environment
   */
  public abstract void setEnvironment(Environment environment);

  /**
   * Indicates that the application is in debug mode and Yconfig should print some meta info to
   * console in order to diagnose problems.
   * @param isDebug True or False
   */
  public abstract void setIsDebug(boolean isDebug);

  // === Profiling ===============================================================================

  /**
   * Sets the filter data key, value pair.
   * @param key key name
   * @param value value for the key
   */
  public abstract void setFilterData(String key, String value);

  /**
   * Removes the filter data for key
   * @param key key name
   * @return result of removeFilterData
   */
  public abstract boolean removeFilterData(String key);

  /**
   * Gets the value for the key
   * @param key key name
   * @return value of the filter data for key
   */
  public abstract String getFilterData(String key);

  // === Event listener ===========================================================================

  /**
   * Registers a global event listener.
   * @param listener listener
   */
  public abstract void registerListener(app.config2.ConfigListener listener);

  /**
   * Removes a global event listener. Not supported unless overridden.
   * @param listener listener
   */
  public void unregisterListener(app.config2.ConfigListener listener) {
    // Subclasses that do not override this method reject unregistering, so listeners registered on
    // them stay attached.
    throw new UnsupportedOperationException();
  }

  // === SDK registration ========================================================================

  /**
   * Registers SDK and returns ConfigManager.
   * @param sdkId SDK id
   * @param internalVersionCode Internal version code
   * @return ConfigManager
   */
  public abstract ConfigManager registerSdkIntoYconfig(int sdkId, int internalVersionCode);

  /**
   * Registers SDK and returns ConfigManager.
   * @param sdkId SDK id
   * @param version stringified version string, e.g. '1.2.3'
   * @return ConfigManager
   */
  public abstract ConfigManager registerSdkIntoYconfig(String sdkId, String version);

  /**
   * Checks Yconfig is finished setup or not.
   * @return whether is finished setup or not
   */
  public abstract boolean isSetupFinished();
}
