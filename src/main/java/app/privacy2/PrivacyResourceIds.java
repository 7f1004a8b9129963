/*
 * Integer resource identifiers; getInstance reads enable_ssl_pinning_privacy as a boolean
 * resource.
 */
package app.privacy2;

public final class PrivacyResourceIds {
    public static final int abc_action_bar_embed_tabs = 2131034115;
    public static final int abc_config_actionMenuItemAllCaps = 2131034116;
    public static final int enable_ssl_pinning_privacy;

    static {
        enable_ssl_pinning_privacy = 2131034118;
    }
}
