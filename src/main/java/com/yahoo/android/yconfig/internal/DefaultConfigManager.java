package com.yahoo.android.yconfig.internal;

import android.annotation.TargetApi;
import android.content.Context;

import com.yahoo.android.yconfig.internal.transport.Transport;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;

/**
 * Retrieves the default config.
 */

public class DefaultConfigManager {

  private static final String DEFAULT_CONFIG_PATH = "default_config.json";

  private String mDefaultPayload;
  private TransportFactory mTransportFactory;

  // === Constructors ===========================================================================

  public DefaultConfigManager(Context context) {
    mTransportFactory = new TransportFactory(context);
    loadDefaultAppConfig();
  }

  /**
   * Loads the default app config synchronously.
   */
  @TargetApi(11)
  private void loadDefaultAppConfig() {
    // Loads the default config file through the same transport path used for fetches.
    Transport transport = mTransportFactory.createTransport(DEFAULT_CONFIG_PATH, null);
    transport.run();
    if (transport.getError() == null) {
      try {
        mDefaultPayload = transport.getPayload();
      } catch (Exception e) {
        // A read failure leaves the payload null and only bumps the shared error counter.
        ConfigManagerImpl.increaseErrorCounter();
      }
    }
  }

  /**
   * Returns the loaded default payload.
   *
   * @return - the default payload, or null if it could not be loaded.
   */
  public String getDefaultPayload() {
    return mDefaultPayload;
  }

}
