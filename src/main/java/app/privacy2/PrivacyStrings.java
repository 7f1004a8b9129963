/*
 * Integer identifiers of string resources, read through Context resources; sendRequest reads
 * privacy_dashboard_namespace as the request namespace.
 */
package app.privacy2;

public final class PrivacyStrings {
    /**
     * Identifiers given as initializer literals are compile-time constants, so javac copies their
     * values into each class that uses them; changing one here means those classes must be
     * recompiled as well.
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
    public static final int app_name = 2131820593;
    /**
     * Like the entries above, these are plain constant values; nothing in this class checks them
     * against the resource table, so each must match the resources generated for the app.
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
    /**
     * Declared blank final and set in the static block below, so these three are not compile-time
     * constants: other classes read them at run time, and they cannot be used as switch case
     * labels.
     */
    public static final int do_not_sell_my_personal_info_link;
    public static final int privacy_dashboard;
    /**
     * Used by ConsentManager.sendRequest as the namespace field of each request body.
     */
    public static final int privacy_dashboard_namespace;
    public static final int search_menu_title = 2131820940;
    public static final int status_bar_notification_info_overflow = 2131820994;

    static {
        do_not_sell_my_personal_info_link = 2131820685;
        privacy_dashboard = 2131820923;
        privacy_dashboard_namespace = 2131820924;
    }
}
