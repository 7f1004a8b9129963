package com.flurry.android.oath;

import com.flurry.sdk.ez;

import java.util.Map;

/**
 * Oath Consent class to specify consent options for Oath based implementation
 */
public final class OathConsent extends ez {

  // Exposing this constructor for Oath based implementations
  @SuppressWarnings("ConstantConditions")
  public OathConsent(boolean lc, boolean lg, Map<String, String> debugLogsMap) throws IllegalArgumentException {
    super(lc, lg, debugLogsMap);
  }

  /**
   * Overridden only to mark it final, so no subclass can change how this flag is reported.
   */
  @Override
  public final boolean isLICNEnabled() {
    return super.isLICNEnabled();
  }
}
