/*
 * Holds the array resource id that DeviceAuthManager reads its scope strings from.
 */
package app.account;

public final class ConfigIntegers {
  public static final int portkey_scopes;

  static {
    portkey_scopes = 2130903052;
  }
}
