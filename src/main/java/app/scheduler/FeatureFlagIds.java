/*
 * Aliases the boolean resource ids in R.bool under the same names, so code in this package can
 * pass them to resource lookups. The constants are resource ids, not flag values: the actual true
 * or false comes from reading each id from Resources at run time.
 */
package app.scheduler;

public final class FeatureFlagIds {
    public static final int ENABLE_CIPHER = R.bool.ENABLE_CIPHER;
    public static final int ENABLE_TELEMETRY = R.bool.ENABLE_TELEMETRY;
    public static final int FILE_LOGGING_ENABLED = R.bool.FILE_LOGGING_ENABLED;
    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
    public static final int abc_config_actionMenuItemAllCaps = R.bool.abc_config_actionMenuItemAllCaps;
    public static final int enable_ssl_pinning_privacy = R.bool.enable_ssl_pinning_privacy;
    public static final int enable_system_alarm_service_default = R.bool.enable_system_alarm_service_default;
    public static final int enable_system_foreground_service_default = R.bool.enable_system_foreground_service_default;
    public static final int enable_system_job_service_default = R.bool.enable_system_job_service_default;
    public static final int mtrl_btn_textappearance_all_caps = R.bool.mtrl_btn_textappearance_all_caps;
    public static final int ve_module_watch_history_filtering_enabled = R.bool.ve_module_watch_history_filtering_enabled;
    public static final int workmanager_test_configuration = R.bool.workmanager_test_configuration;
}
