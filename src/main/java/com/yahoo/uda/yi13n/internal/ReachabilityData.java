/*
 * Immutable record of network state: five String fields for carrier, country code, mobile network
 * code, radio access technology and connection type, then two independent booleans for general and
 * Wi-Fi reachability. The constructor copies its arguments in order, and nothing ties the booleans
 * to connectionType.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * Snapshot of the network: carrier, country, MCC/MNC, network and connection type, reachability.
 */
public class ReachabilityData extends DataCapsuleBase {
  public final String mCarrier;
  public final String mCountryCode;
  public final String mMobileNetworkCode;
  public final String mCurrentRadioAccessTechnology;
  public final String mConnectionType;
  public final boolean mIsNetworkReachable;
  public final boolean mIsWifiReachable;

  public ReachabilityData(String carrier, String countryCode, String mobileNetworkCode, String currentRadioAccessTechnology,
                          String connectionType, boolean isNetworkReachable, boolean isWifiReachable) {
    mCarrier = carrier;
    mCountryCode = countryCode;
    mMobileNetworkCode = mobileNetworkCode;
    mCurrentRadioAccessTechnology = currentRadioAccessTechnology;
    mConnectionType = connectionType;
    mIsNetworkReachable = isNetworkReachable;
    mIsWifiReachable = isWifiReachable;
  }
}
