/*
 * Maps names to int IDs for text entries. Ten upper-case keys have names that mention endpoint
 * URLs, build type and traffic-splitter environments. Lower-case names follow for menu labels,
 * search descriptions, Play services prompts, and date, time and duration formats. The class only
 * holds values and computes nothing. Values rise in the same order as the names sort, with
 * consecutive runs inside each prefix group and jumps between groups.
 */
package app.config2;

public final class ResourceIds {
    /**
     * Only this and BUILD_TYPE among the upper-case keys are constant expressions, so classes
     * using them get the number copied in at compile time and keep the old value until recompiled.
     */
    public static final int ANALYTICS_ENDPOINT_URL = 2131820544;
    public static final int BUILD_TYPE = 2131820545;
    /**
     * These eight are blank finals set once in the static block below; not being constant
     * expressions, they are read at run time and cannot serve as switch case labels.
     */
    public static final int CUSTOMIZE_DEVICE_TYPE;
    public static final int CUSTOMIZE_ENDPOINT_URL;
    public static final int PROPERTY_SHORTNAME;
    public static final int TRAFFIC_SPLITTER_ENV;
    public static final int TRAFFIC_SPLITTER_URL_DEV;
    public static final int TRAFFIC_SPLITTER_URL_PRODUCTION;
    public static final int TRAFFIC_SPLITTER_URL_STAGING;
    public static final int YCONFIG_SDK_NAME;
    /**
     * The 27 abc_ entries run without gaps from 2131820558 to 2131820584, one step per name in
     * name order.
     */
    public static final int abc_action_bar_home_description = 2131820558;
    public static final int abc_action_bar_up_description = 2131820559;
    public static final int abc_action_menu_overflow_description = 2131820560;
    public static final int abc_action_mode_done = 2131820561;
    public static final int abc_activity_chooser_view_see_all = 2131820562;
    public static final int abc_activitychooserview_choose_application = 2131820563;
    public static final int abc_capital_off = 2131820564;
    public static final int abc_capital_on = 2131820565;
    public static final int abc_menu_alt_shortcut_label = 2131820566;
    public static final int abc_menu_ctrl_shortcut_label = 2131820567;
    public static final int abc_menu_delete_shortcut_label = 2131820568;
    public static final int abc_menu_enter_shortcut_label = 2131820569;
    public static final int abc_menu_function_shortcut_label = 2131820570;
    public static final int abc_menu_meta_shortcut_label = 2131820571;
    public static final int abc_menu_shift_shortcut_label = 2131820572;
    public static final int abc_menu_space_shortcut_label = 2131820573;
    public static final int abc_menu_sym_shortcut_label = 2131820574;
    public static final int abc_prepend_shortcut_label = 2131820575;
    public static final int abc_search_hint = 2131820576;
    public static final int abc_searchview_description_clear = 2131820577;
    public static final int abc_searchview_description_query = 2131820578;
    public static final int abc_searchview_description_search = 2131820579;
    public static final int abc_searchview_description_submit = 2131820580;
    public static final int abc_searchview_description_voice = 2131820581;
    public static final int abc_shareactionprovider_share_with = 2131820582;
    public static final int abc_shareactionprovider_share_with_application = 2131820583;
    public static final int abc_toolbar_collapse_description = 2131820584;
    /**
     * From here consecutive runs break: app_name and cancel are four apart, and cancel jumps 52 to
     * the next entry.
     */
    public static final int app_name = 2131820593;
    public static final int cancel = 2131820597;
    /**
     * The 18 common_ entries run without gaps up to 2131820666.
     */
    public static final int common_google_play_services_enable_button = 2131820649;
    public static final int common_google_play_services_enable_text = 2131820650;
    public static final int common_google_play_services_enable_title = 2131820651;
    public static final int common_google_play_services_install_button = 2131820652;
    public static final int common_google_play_services_install_text = 2131820653;
    public static final int common_google_play_services_install_title = 2131820654;
    public static final int common_google_play_services_notification_channel_name = 2131820655;
    public static final int common_google_play_services_notification_ticker = 2131820656;
    public static final int common_google_play_services_unknown_issue = 2131820657;
    public static final int common_google_play_services_unsupported_text = 2131820658;
    public static final int common_google_play_services_update_button = 2131820659;
    public static final int common_google_play_services_update_text = 2131820660;
    public static final int common_google_play_services_update_title = 2131820661;
    public static final int common_google_play_services_updating_text = 2131820662;
    public static final int common_google_play_services_wear_update_text = 2131820663;
    public static final int common_open_on_phone = 2131820664;
    public static final int common_signin_button_text = 2131820665;
    public static final int common_signin_button_text_long = 2131820666;
    public static final int do_not_sell_my_personal_info_link = 2131820685;
    /**
     * loading and yapps_loading are separate entries with different values, so swapping one
     * constant for the other points at a different entry.
     */
    public static final int loading = 2131820785;
    public static final int privacy_dashboard = 2131820923;
    public static final int privacy_dashboard_namespace = 2131820924;
    public static final int s1 = 2131820933;
    public static final int s2 = 2131820934;
    public static final int s3 = 2131820935;
    public static final int s4 = 2131820936;
    public static final int s5 = 2131820937;
    public static final int s6 = 2131820938;
    public static final int s7 = 2131820939;
    public static final int search_menu_title = 2131820940;
    public static final int status_bar_notification_info_overflow = 2131820994;
    /**
     * The 25 yapps_ entries run consecutively from 2131821153 to 2131821177, the largest value in
     * the class.
     */
    public static final int yapps_cancel = 2131821153;
    public static final int yapps_date_format_month_day = 2131821154;
    public static final int yapps_date_format_month_day_year = 2131821155;
    public static final int yapps_date_time_format_long = 2131821156;
    public static final int yapps_date_time_format_long_24 = 2131821157;
    public static final int yapps_date_time_format_short = 2131821158;
    public static final int yapps_date_time_format_short_24 = 2131821159;
    /**
     * Each _1 name sits directly below its _n partner, as with 2131821160 and 2131821161 here; hr,
     * min, month, sec and year follow the same pattern.
     */
    public static final int yapps_day_1 = 2131821160;
    public static final int yapps_day_n = 2131821161;
    public static final int yapps_duration_format_hours = 2131821162;
    public static final int yapps_duration_format_minutes = 2131821163;
    public static final int yapps_duration_format_seconds = 2131821164;
    public static final int yapps_edit = 2131821165;
    public static final int yapps_hr_1 = 2131821166;
    public static final int yapps_hr_n = 2131821167;
    public static final int yapps_loading = 2131821168;
    public static final int yapps_min_1 = 2131821169;
    public static final int yapps_min_n = 2131821170;
    public static final int yapps_month_1 = 2131821171;
    public static final int yapps_month_n = 2131821172;
    public static final int yapps_sec_1 = 2131821173;
    public static final int yapps_sec_n = 2131821174;
    public static final int yapps_short_time_format = 2131821175;
    public static final int yapps_year_1 = 2131821176;
    public static final int yapps_year_n = 2131821177;

    static {
        // Runs once when the class is initialized; the values keep the ascending order, continuing
        // from BUILD_TYPE at 2131820545.
        CUSTOMIZE_DEVICE_TYPE = 2131820546;
        CUSTOMIZE_ENDPOINT_URL = 2131820547;
        // The numbering skips 2131820548 and 2131820549 between CUSTOMIZE_ENDPOINT_URL and
        // PROPERTY_SHORTNAME, and skips again before TRAFFIC_SPLITTER_ENV and YCONFIG_SDK_NAME.
        PROPERTY_SHORTNAME = 2131820550;
        TRAFFIC_SPLITTER_ENV = 2131820552;
        TRAFFIC_SPLITTER_URL_DEV = 2131820553;
        TRAFFIC_SPLITTER_URL_PRODUCTION = 2131820554;
        TRAFFIC_SPLITTER_URL_STAGING = 2131820555;
        YCONFIG_SDK_NAME = 2131820557;
    }
}
