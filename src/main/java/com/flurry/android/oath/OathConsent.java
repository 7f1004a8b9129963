package com.flurry.android.oath;

import com.flurry.android.Consent;

import java.util.Map;

/**
 * Oath Consent class to specify consent options for Oath based implementation
 */
public final class OathConsent extends Consent {

  private final boolean licnEnabled;

  // Exposing this constructor for Oath based implementations
  @SuppressWarnings("ConstantConditions")
  public OathConsent(boolean lc, boolean lg, Map<String, String> debugLogsMap) throws IllegalArgumentException {
    // Flurry 12's public Consent holds the GDPR scope and consent strings itself.
    this.licnEnabled = lc;
    this.isGdprScope = lg;
    this.consentStrings = debugLogsMap;
  }

  /**
   * Final, so no subclass can change how this flag is reported.
   */
  public final boolean isLICNEnabled() {
    return licnEnabled;
  }
}
