/*
 * Integer resource ids held as constants; ENABLE_TELEMETRY is set in the static block, so unlike
 * the others it is not a compile-time constant.
 */
package app.analytics2;

/**
 * name to digit map
 */
public final class ResourceIds {

  public static final int ENABLE_CIPHER = 2131034112;
  public static final int ENABLE_TELEMETRY;
  public static final int FILE_LOGGING_ENABLED = 2131034114;
  public static final int abc_action_bar_embed_tabs = 2131034115;
  public static final int abc_config_actionMenuItemAllCaps = 2131034116;
  public static final int enable_ssl_pinning_privacy = 2131034118;

  static {
    ENABLE_TELEMETRY = 2131034113;
  }
}
