/*
 * Mirrors the app's string resource ids as public static final int constants, one per string, each
 * named exactly like the R.string field it copies. The values are ids, not text: pass one to
 * Context.getString or Resources.getString to read the string for the current configuration. R is
 * used unqualified and nothing is imported, so it resolves to the R class in this same package.
 * Renaming or deleting a string resource there therefore stops this class from compiling.
 */
package player.ui.controls;

/**
 * The class holds only static constants, with no methods or state. final blocks subclassing,
 * though the implicit public constructor still allows instances.
 */
public final class StringResources {

    /**
     * The abc_ block holds 27 ids, up to abc_toolbar_collapse_description. Entries across the
     * whole class are in case-insensitive alphabetical order, so a new one goes in its sorted
     * place rather than at the end.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;

    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;

    public static final int abc_action_mode_done = R.string.abc_action_mode_done;

    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;

    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;

    public static final int abc_capital_off = R.string.abc_capital_off;

    public static final int abc_capital_on = R.string.abc_capital_on;

    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;

    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;

    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;

    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;

    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;

    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;

    public static final int abc_search_hint = R.string.abc_search_hint;

    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;

    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;

    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;

    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;

    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;

    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;

    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;

    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

    public static final int ad_history = R.string.ad_history;

    /**
     * Upper-case names such as this one and BUILD_TYPE keep the case of their resource names and
     * sort as if lower case, which is why this one sits between ad_history and app_name.
     */
    public static final int ANALYTICS_ENDPOINT_URL = R.string.ANALYTICS_ENDPOINT_URL;

    public static final int app_name = R.string.app_name;

    public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;

    public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;

    public static final int bottomsheet_action_expand_halfway = R.string.bottomsheet_action_expand_halfway;

    /**
     * It follows bottomsheet_action_expand_halfway because, with case ignored, u sorts after o.
     */
    public static final int BUILD_TYPE = R.string.BUILD_TYPE;

    public static final int cancel = R.string.cancel;

    /**
     * The cast_ block holds 45 ids, through cast_unmute, and includes the
     * cast_expanded_controller_ and cast_tracks_chooser_dialog_ sub-groups.
     */
    public static final int cast_ad_label = R.string.cast_ad_label;

    public static final int cast_app_id = R.string.cast_app_id;

    public static final int cast_casting_to_device = R.string.cast_casting_to_device;

    /**
     * A name that is a prefix of another comes first, so this entry precedes
     * cast_closed_captions_unavailable.
     */
    public static final int cast_closed_captions = R.string.cast_closed_captions;

    public static final int cast_closed_captions_unavailable = R.string.cast_closed_captions_unavailable;

    public static final int cast_connecting_to_device = R.string.cast_connecting_to_device;

    public static final int cast_disconnect = R.string.cast_disconnect;

    public static final int cast_expanded_controller_ad_image_description = R.string.cast_expanded_controller_ad_image_description;

    public static final int cast_expanded_controller_ad_in_progress = R.string.cast_expanded_controller_ad_in_progress;

    public static final int cast_expanded_controller_background_image = R.string.cast_expanded_controller_background_image;

    public static final int cast_expanded_controller_live_head_description = R.string.cast_expanded_controller_live_head_description;

    public static final int cast_expanded_controller_live_stream_indicator = R.string.cast_expanded_controller_live_stream_indicator;

    public static final int cast_expanded_controller_loading = R.string.cast_expanded_controller_loading;

    public static final int cast_expanded_controller_skip_ad_label = R.string.cast_expanded_controller_skip_ad_label;

    public static final int cast_expanded_controller_skip_ad_text = R.string.cast_expanded_controller_skip_ad_text;

    /**
     * cast_forward, cast_forward_10 and cast_forward_30 are three independent ids, and so are the
     * cast_rewind entries below, so editing one of these strings changes none of the others.
     */
    public static final int cast_forward = R.string.cast_forward;

    public static final int cast_forward_10 = R.string.cast_forward_10;

    public static final int cast_forward_30 = R.string.cast_forward_30;

    public static final int cast_intro_overlay_button_text = R.string.cast_intro_overlay_button_text;

    public static final int cast_invalid_stream_duration_text = R.string.cast_invalid_stream_duration_text;

    public static final int cast_invalid_stream_position_text = R.string.cast_invalid_stream_position_text;

    public static final int cast_live_label = R.string.cast_live_label;

    public static final int cast_mute = R.string.cast_mute;

    public static final int cast_notification_connected_message = R.string.cast_notification_connected_message;

    public static final int cast_notification_connecting_message = R.string.cast_notification_connecting_message;

    public static final int cast_notification_default_channel_name = R.string.cast_notification_default_channel_name;

    public static final int cast_notification_disconnect = R.string.cast_notification_disconnect;

    public static final int cast_pause = R.string.cast_pause;

    public static final int cast_play = R.string.cast_play;

    public static final int cast_rewind = R.string.cast_rewind;

    public static final int cast_rewind_10 = R.string.cast_rewind_10;

    public static final int cast_rewind_30 = R.string.cast_rewind_30;

    public static final int cast_seek_bar = R.string.cast_seek_bar;

    public static final int cast_skip_next = R.string.cast_skip_next;

    public static final int cast_skip_prev = R.string.cast_skip_prev;

    public static final int cast_stop = R.string.cast_stop;

    public static final int cast_stop_live_stream = R.string.cast_stop_live_stream;

    public static final int cast_tracks_chooser_dialog_audio = R.string.cast_tracks_chooser_dialog_audio;

    public static final int cast_tracks_chooser_dialog_cancel = R.string.cast_tracks_chooser_dialog_cancel;

    public static final int cast_tracks_chooser_dialog_closed_captions = R.string.cast_tracks_chooser_dialog_closed_captions;

    public static final int cast_tracks_chooser_dialog_default_track_name = R.string.cast_tracks_chooser_dialog_default_track_name;

    public static final int cast_tracks_chooser_dialog_none = R.string.cast_tracks_chooser_dialog_none;

    public static final int cast_tracks_chooser_dialog_ok = R.string.cast_tracks_chooser_dialog_ok;

    public static final int cast_tracks_chooser_dialog_subtitles = R.string.cast_tracks_chooser_dialog_subtitles;

    public static final int cast_unmute = R.string.cast_unmute;

    public static final int character_counter_content_description = R.string.character_counter_content_description;

    public static final int character_counter_overflowed_content_description = R.string.character_counter_overflowed_content_description;

    public static final int character_counter_pattern = R.string.character_counter_pattern;

    public static final int chip_text = R.string.chip_text;

    public static final int clear_text_end_icon_content_description = R.string.clear_text_end_icon_content_description;

    public static final int close = R.string.close;

    /**
     * The 15 common_google_play_services_ ids run to common_google_play_services_wear_update_text.
     * The three common_ names after them share the shorter common_ prefix but not the longer one.
     */
    public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;

    public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;

    public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;

    public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;

    public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;

    public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;

    public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;

    public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;

    public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;

    public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;

    public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;

    public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;

    public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;

    public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;

    public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;

    public static final int common_open_on_phone = R.string.common_open_on_phone;

    public static final int common_signin_button_text = R.string.common_signin_button_text;

    public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

    /**
     * content_evt_history precedes context_config because n sorts before x; the order compares
     * whole names character by character, not word by word.
     */
    public static final int content_evt_history = R.string.content_evt_history;

    public static final int context_config = R.string.context_config;

    public static final int control_hidden = R.string.control_hidden;

    public static final int control_shown = R.string.control_shown;

    public static final int copy_to_clipboard = R.string.copy_to_clipboard;

    public static final int core_player_actions = R.string.core_player_actions;

    public static final int core_player_info = R.string.core_player_info;

    public static final int core_player_telemetry = R.string.core_player_telemetry;

    public static final int current_media = R.string.current_media;

    public static final int do_not_sell_my_personal_info_link = R.string.do_not_sell_my_personal_info_link;

    public static final int duration_dummy_text = R.string.duration_dummy_text;

    public static final int error_icon_content_description = R.string.error_icon_content_description;

    public static final int exo_media_action_repeat_all_description = R.string.exo_media_action_repeat_all_description;

    public static final int exo_media_action_repeat_off_description = R.string.exo_media_action_repeat_off_description;

    public static final int exo_media_action_repeat_one_description = R.string.exo_media_action_repeat_one_description;

    public static final int exposed_dropdown_menu_content_description = R.string.exposed_dropdown_menu_content_description;

    public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;

    public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;

    public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;

    public static final int icon_content_description = R.string.icon_content_description;

    public static final int item_view_role_description = R.string.item_view_role_description;

    public static final int listen_text = R.string.listen_text;

    public static final int loading = R.string.loading;

    /**
     * The material_ block holds 15 ids, through material_timepicker_text_input_mode_description.
     */
    public static final int material_clock_display_divider = R.string.material_clock_display_divider;

    public static final int material_clock_toggle_content_description = R.string.material_clock_toggle_content_description;

    public static final int material_hour_selection = R.string.material_hour_selection;

    public static final int material_hour_suffix = R.string.material_hour_suffix;

    public static final int material_minute_selection = R.string.material_minute_selection;

    public static final int material_minute_suffix = R.string.material_minute_suffix;

    public static final int material_slider_range_end = R.string.material_slider_range_end;

    public static final int material_slider_range_start = R.string.material_slider_range_start;

    public static final int material_timepicker_am = R.string.material_timepicker_am;

    public static final int material_timepicker_clock_mode_description = R.string.material_timepicker_clock_mode_description;

    public static final int material_timepicker_hour = R.string.material_timepicker_hour;

    public static final int material_timepicker_minute = R.string.material_timepicker_minute;

    public static final int material_timepicker_pm = R.string.material_timepicker_pm;

    public static final int material_timepicker_select_time = R.string.material_timepicker_select_time;

    public static final int material_timepicker_text_input_mode_description = R.string.material_timepicker_text_input_mode_description;

    /**
     * The mr_ block holds 22 ids, through mr_user_route_category_name, with the mr_cast_button_
     * and mr_controller_ sub-groups inside it.
     */
    public static final int mr_button_content_description = R.string.mr_button_content_description;

    public static final int mr_cast_button_connected = R.string.mr_cast_button_connected;

    public static final int mr_cast_button_connecting = R.string.mr_cast_button_connecting;

    public static final int mr_cast_button_disconnected = R.string.mr_cast_button_disconnected;

    public static final int mr_cast_dialog_title_view_placeholder = R.string.mr_cast_dialog_title_view_placeholder;

    public static final int mr_chooser_searching = R.string.mr_chooser_searching;

    public static final int mr_chooser_title = R.string.mr_chooser_title;

    public static final int mr_controller_album_art = R.string.mr_controller_album_art;

    public static final int mr_controller_casting_screen = R.string.mr_controller_casting_screen;

    public static final int mr_controller_close_description = R.string.mr_controller_close_description;

    public static final int mr_controller_collapse_group = R.string.mr_controller_collapse_group;

    public static final int mr_controller_disconnect = R.string.mr_controller_disconnect;

    public static final int mr_controller_expand_group = R.string.mr_controller_expand_group;

    public static final int mr_controller_no_info_available = R.string.mr_controller_no_info_available;

    public static final int mr_controller_no_media_selected = R.string.mr_controller_no_media_selected;

    public static final int mr_controller_pause = R.string.mr_controller_pause;

    public static final int mr_controller_play = R.string.mr_controller_play;

    public static final int mr_controller_stop = R.string.mr_controller_stop;

    public static final int mr_controller_stop_casting = R.string.mr_controller_stop_casting;

    public static final int mr_controller_volume_slider = R.string.mr_controller_volume_slider;

    public static final int mr_system_route_name = R.string.mr_system_route_name;

    public static final int mr_user_route_category_name = R.string.mr_user_route_category_name;

    /**
     * The mtrl_ block holds 35 ids, and 31 of them, from mtrl_picker_a11y_next_month onward, carry
     * the mtrl_picker_ prefix.
     */
    public static final int mtrl_badge_numberless_content_description = R.string.mtrl_badge_numberless_content_description;

    public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;

    public static final int mtrl_exceed_max_badge_number_content_description = R.string.mtrl_exceed_max_badge_number_content_description;

    public static final int mtrl_exceed_max_badge_number_suffix = R.string.mtrl_exceed_max_badge_number_suffix;

    public static final int mtrl_picker_a11y_next_month = R.string.mtrl_picker_a11y_next_month;

    public static final int mtrl_picker_a11y_prev_month = R.string.mtrl_picker_a11y_prev_month;

    public static final int mtrl_picker_announce_current_selection = R.string.mtrl_picker_announce_current_selection;

    public static final int mtrl_picker_cancel = R.string.mtrl_picker_cancel;

    public static final int mtrl_picker_confirm = R.string.mtrl_picker_confirm;

    public static final int mtrl_picker_date_header_selected = R.string.mtrl_picker_date_header_selected;

    public static final int mtrl_picker_date_header_title = R.string.mtrl_picker_date_header_title;

    public static final int mtrl_picker_date_header_unselected = R.string.mtrl_picker_date_header_unselected;

    public static final int mtrl_picker_day_of_week_column_header = R.string.mtrl_picker_day_of_week_column_header;

    public static final int mtrl_picker_invalid_format = R.string.mtrl_picker_invalid_format;

    public static final int mtrl_picker_invalid_format_example = R.string.mtrl_picker_invalid_format_example;

    public static final int mtrl_picker_invalid_format_use = R.string.mtrl_picker_invalid_format_use;

    public static final int mtrl_picker_invalid_range = R.string.mtrl_picker_invalid_range;

    public static final int mtrl_picker_navigate_to_year_description = R.string.mtrl_picker_navigate_to_year_description;

    public static final int mtrl_picker_out_of_range = R.string.mtrl_picker_out_of_range;

    public static final int mtrl_picker_range_header_only_end_selected = R.string.mtrl_picker_range_header_only_end_selected;

    public static final int mtrl_picker_range_header_only_start_selected = R.string.mtrl_picker_range_header_only_start_selected;

    public static final int mtrl_picker_range_header_selected = R.string.mtrl_picker_range_header_selected;

    public static final int mtrl_picker_range_header_title = R.string.mtrl_picker_range_header_title;

    public static final int mtrl_picker_range_header_unselected = R.string.mtrl_picker_range_header_unselected;

    public static final int mtrl_picker_save = R.string.mtrl_picker_save;

    public static final int mtrl_picker_text_input_date_hint = R.string.mtrl_picker_text_input_date_hint;

    public static final int mtrl_picker_text_input_date_range_end_hint = R.string.mtrl_picker_text_input_date_range_end_hint;

    public static final int mtrl_picker_text_input_date_range_start_hint = R.string.mtrl_picker_text_input_date_range_start_hint;

    public static final int mtrl_picker_text_input_day_abbr = R.string.mtrl_picker_text_input_day_abbr;

    public static final int mtrl_picker_text_input_month_abbr = R.string.mtrl_picker_text_input_month_abbr;

    public static final int mtrl_picker_text_input_year_abbr = R.string.mtrl_picker_text_input_year_abbr;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = R.string.mtrl_picker_toggle_to_calendar_input_mode;

    public static final int mtrl_picker_toggle_to_day_selection = R.string.mtrl_picker_toggle_to_day_selection;

    public static final int mtrl_picker_toggle_to_text_input_mode = R.string.mtrl_picker_toggle_to_text_input_mode;

    public static final int mtrl_picker_toggle_to_year_selection = R.string.mtrl_picker_toggle_to_year_selection;

    public static final int network_unavailable_error = R.string.network_unavailable_error;

    public static final int omsdkad_history = R.string.omsdkad_history;

    public static final int password_toggle_content_description = R.string.password_toggle_content_description;

    public static final int path_password_eye = R.string.path_password_eye;

    public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;

    public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;

    public static final int path_password_strike_through = R.string.path_password_strike_through;

    /**
     * The player_ names come before playing_text because the e in player sorts before the i in
     * playing.
     */
    public static final int player_config = R.string.player_config;

    public static final int player_generic_error_message = R.string.player_generic_error_message;

    public static final int player_title = R.string.player_title;

    public static final int player_view_container_desc = R.string.player_view_container_desc;

    public static final int playing_text = R.string.playing_text;

    public static final int privacy_dashboard = R.string.privacy_dashboard;

    public static final int privacy_dashboard_namespace = R.string.privacy_dashboard_namespace;

    public static final int remaining_time_dummy_text = R.string.remaining_time_dummy_text;

    public static final int search_menu_title = R.string.search_menu_title;

    public static final int session_config = R.string.session_config;

    public static final int ssl_generic_error = R.string.ssl_generic_error;

    public static final int ssl_hostname_no_match_error = R.string.ssl_hostname_no_match_error;

    public static final int ssl_peer_unverified_error = R.string.ssl_peer_unverified_error;

    public static final int ssl_routing_error = R.string.ssl_routing_error;

    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

    public static final int total_duration_hours = R.string.total_duration_hours;

    public static final int total_duration_mins = R.string.total_duration_mins;

    public static final int unified_player_retry_text = R.string.unified_player_retry_text;

    /**
     * Field names keep the exact case of the resource name, and Java names are case-sensitive, so
     * the capital M here must match the R.string field letter for letter.
     */
    public static final int unified_player_retry_text_no_questionMark = R.string.unified_player_retry_text_no_questionMark;

    /**
     * The vdms_ block holds 43 ids, and its first 27 carry the vdms_acc_ prefix, ending at
     * vdms_acc_windowed_mode.
     */
    public static final int vdms_acc_ad_progress = R.string.vdms_acc_ad_progress;

    public static final int vdms_acc_ad_slug = R.string.vdms_acc_ad_slug;

    public static final int vdms_acc_ad_slug_multiple = R.string.vdms_acc_ad_slug_multiple;

    public static final int vdms_acc_audio = R.string.vdms_acc_audio;

    public static final int vdms_acc_auto = R.string.vdms_acc_auto;

    public static final int vdms_acc_closed_captions_disabled = R.string.vdms_acc_closed_captions_disabled;

    public static final int vdms_acc_closed_captions_enabled = R.string.vdms_acc_closed_captions_enabled;

    public static final int vdms_acc_debug_settings = R.string.vdms_acc_debug_settings;

    public static final int vdms_acc_error_msg = R.string.vdms_acc_error_msg;

    public static final int vdms_acc_fullscreen_mode = R.string.vdms_acc_fullscreen_mode;

    public static final int vdms_acc_live = R.string.vdms_acc_live;

    public static final int vdms_acc_loading = R.string.vdms_acc_loading;

    public static final int vdms_acc_multi_audio_control = R.string.vdms_acc_multi_audio_control;

    public static final int vdms_acc_mute_disabled = R.string.vdms_acc_mute_disabled;

    public static final int vdms_acc_mute_enabled = R.string.vdms_acc_mute_enabled;

    public static final int vdms_acc_pause = R.string.vdms_acc_pause;

    public static final int vdms_acc_play = R.string.vdms_acc_play;

    public static final int vdms_acc_popout = R.string.vdms_acc_popout;

    public static final int vdms_acc_replay = R.string.vdms_acc_replay;

    public static final int vdms_acc_seek_bar = R.string.vdms_acc_seek_bar;

    public static final int vdms_acc_string_zero = R.string.vdms_acc_string_zero;

    public static final int vdms_acc_time_remaining = R.string.vdms_acc_time_remaining;

    public static final int vdms_acc_to_fullscreen = R.string.vdms_acc_to_fullscreen;

    public static final int vdms_acc_to_windowed = R.string.vdms_acc_to_windowed;

    public static final int vdms_acc_video_progress = R.string.vdms_acc_video_progress;

    public static final int vdms_acc_view_chrome_ad_more_info = R.string.vdms_acc_view_chrome_ad_more_info;

    public static final int vdms_acc_windowed_mode = R.string.vdms_acc_windowed_mode;

    public static final int vdms_basic_managed_behavior = R.string.vdms_basic_managed_behavior;

    public static final int vdms_closed_caption_error_info = R.string.vdms_closed_caption_error_info;

    public static final int vdms_default_behavior = R.string.vdms_default_behavior;

    public static final int vdms_fastforward_description = R.string.vdms_fastforward_description;

    /**
     * This entry precedes vdms_notification_channel_description because a name that is a prefix of
     * another sorts first.
     */
    public static final int vdms_notification_channel = R.string.vdms_notification_channel;

    public static final int vdms_notification_channel_description = R.string.vdms_notification_channel_description;

    public static final int vdms_pause_description = R.string.vdms_pause_description;

    public static final int vdms_play_description = R.string.vdms_play_description;

    public static final int vdms_rewind_description = R.string.vdms_rewind_description;

    public static final int vdms_skip_ad = R.string.vdms_skip_ad;

    public static final int vdms_skip_ad_in = R.string.vdms_skip_ad_in;

    public static final int vdms_stop_description = R.string.vdms_stop_description;

    public static final int vdms_sync_view_info = R.string.vdms_sync_view_info;

    public static final int vdms_text_long = R.string.vdms_text_long;

    public static final int vdms_text_medium = R.string.vdms_text_medium;

    public static final int vdms_text_short = R.string.vdms_text_short;

    public static final int version_info = R.string.version_info;

    /**
     * The 13 entries after version_info end in the same suffixes as 13 of the vdms_acc_ ids
     * (ad_progress, pause, windowed_mode and so on). They are still separate resource ids, so the
     * two sets of strings are edited independently.
     */
    public static final int yahoo_videosdk_acc_ad_progress = R.string.yahoo_videosdk_acc_ad_progress;

    public static final int yahoo_videosdk_acc_ad_slug = R.string.yahoo_videosdk_acc_ad_slug;

    public static final int yahoo_videosdk_acc_ad_slug_multiple = R.string.yahoo_videosdk_acc_ad_slug_multiple;

    public static final int yahoo_videosdk_acc_closed_captions_disabled = R.string.yahoo_videosdk_acc_closed_captions_disabled;

    public static final int yahoo_videosdk_acc_closed_captions_enabled = R.string.yahoo_videosdk_acc_closed_captions_enabled;

    public static final int yahoo_videosdk_acc_fullscreen_mode = R.string.yahoo_videosdk_acc_fullscreen_mode;

    public static final int yahoo_videosdk_acc_pause = R.string.yahoo_videosdk_acc_pause;

    public static final int yahoo_videosdk_acc_play = R.string.yahoo_videosdk_acc_play;

    public static final int yahoo_videosdk_acc_time_remaining = R.string.yahoo_videosdk_acc_time_remaining;

    public static final int yahoo_videosdk_acc_to_fullscreen = R.string.yahoo_videosdk_acc_to_fullscreen;

    public static final int yahoo_videosdk_acc_to_windowed = R.string.yahoo_videosdk_acc_to_windowed;

    public static final int yahoo_videosdk_acc_video_progress = R.string.yahoo_videosdk_acc_video_progress;

    public static final int yahoo_videosdk_acc_windowed_mode = R.string.yahoo_videosdk_acc_windowed_mode;

    /**
     * The yapps_ block holds 25 ids and closes the class.
     */
    public static final int yapps_cancel = R.string.yapps_cancel;

    public static final int yapps_date_format_month_day = R.string.yapps_date_format_month_day;

    public static final int yapps_date_format_month_day_year = R.string.yapps_date_format_month_day_year;

    public static final int yapps_date_time_format_long = R.string.yapps_date_time_format_long;

    public static final int yapps_date_time_format_long_24 = R.string.yapps_date_time_format_long_24;

    public static final int yapps_date_time_format_short = R.string.yapps_date_time_format_short;

    public static final int yapps_date_time_format_short_24 = R.string.yapps_date_time_format_short_24;

    /**
     * day, hr, min, month, sec and year each come as an _1 id and an _n id. Both are plain
     * R.string entries rather than a single plurals resource, so whatever code shows them chooses
     * between the pair.
     */
    public static final int yapps_day_1 = R.string.yapps_day_1;

    public static final int yapps_day_n = R.string.yapps_day_n;

    public static final int yapps_duration_format_hours = R.string.yapps_duration_format_hours;

    public static final int yapps_duration_format_minutes = R.string.yapps_duration_format_minutes;

    public static final int yapps_duration_format_seconds = R.string.yapps_duration_format_seconds;

    public static final int yapps_edit = R.string.yapps_edit;

    public static final int yapps_hr_1 = R.string.yapps_hr_1;

    public static final int yapps_hr_n = R.string.yapps_hr_n;

    public static final int yapps_loading = R.string.yapps_loading;

    public static final int yapps_min_1 = R.string.yapps_min_1;

    public static final int yapps_min_n = R.string.yapps_min_n;

    public static final int yapps_month_1 = R.string.yapps_month_1;

    public static final int yapps_month_n = R.string.yapps_month_n;

    public static final int yapps_sec_1 = R.string.yapps_sec_1;

    public static final int yapps_sec_n = R.string.yapps_sec_n;

    public static final int yapps_short_time_format = R.string.yapps_short_time_format;

    /**
     * Digits sort before letters, so each _1 id comes before its _n partner, as in this last pair
     * of the class.
     */
    public static final int yapps_year_1 = R.string.yapps_year_1;

    public static final int yapps_year_n = R.string.yapps_year_n;
}
