/*
 * Holds int ids for layout resources as public static final fields of a final class, one per
 * layout name, with no methods. All but two fields get literal initialisers, which makes them
 * compile-time constants that any caller's compiled code embeds directly, so a changed value here
 * only reaches a caller once that caller is recompiled. The two oath_ fields declared without
 * initialisers get their values in the static block, so callers read them from this class at run
 * time, and the first such read triggers class initialisation.
 */
package app.cylalix.bridge;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    /**
     * The abc_ entries run from 2131623936 to 2131623963 with no value skipped, each one above the
     * previous. Across the whole class the names appear in alphabetical order and the values rise
     * with them, so a duplicate or misplaced value stands out when scanning the list.
     */
    public static final int abc_action_bar_title_item = 2131623936;
    public static final int abc_action_bar_up_container = 2131623937;
    public static final int abc_action_menu_item_layout = 2131623938;
    public static final int abc_action_menu_layout = 2131623939;
    public static final int abc_action_mode_bar = 2131623940;
    public static final int abc_action_mode_close_item_material = 2131623941;
    public static final int abc_activity_chooser_view = 2131623942;
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    public static final int abc_alert_dialog_material = 2131623945;
    public static final int abc_alert_dialog_title_material = 2131623946;
    public static final int abc_cascading_menu_item_layout = 2131623947;
    public static final int abc_dialog_title_material = 2131623948;
    public static final int abc_expanded_menu_layout = 2131623949;
    public static final int abc_list_menu_item_checkbox = 2131623950;
    public static final int abc_list_menu_item_icon = 2131623951;
    public static final int abc_list_menu_item_layout = 2131623952;
    public static final int abc_list_menu_item_radio = 2131623953;
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    public static final int abc_popup_menu_item_layout = 2131623955;
    public static final int abc_screen_content_include = 2131623956;
    public static final int abc_screen_simple = 2131623957;
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    public static final int abc_screen_toolbar = 2131623959;
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    public static final int abc_search_view = 2131623961;
    public static final int abc_select_dialog_material = 2131623962;
    public static final int abc_tooltip = 2131623963;
    /**
     * The browser_actions_ pair starts at 2131623968, five above the last abc_ value, so the ids
     * are not contiguous across groups and one cannot be derived from another by counting entries.
     */
    public static final int browser_actions_context_menu_page = 2131623968;
    public static final int browser_actions_context_menu_row = 2131623969;
    /**
     * The cast_ values step by one from 2131623970 to 2131623975.
     */
    public static final int cast_expanded_controller_activity = 2131623970;
    public static final int cast_help_text = 2131623971;
    public static final int cast_intro_overlay = 2131623972;
    public static final int cast_mini_controller = 2131623973;
    public static final int cast_tracks_chooser_dialog_layout = 2131623974;
    public static final int cast_tracks_chooser_dialog_row_layout = 2131623975;
    /**
     * The 17 control_ entries run from 2131623978 to 2131623994, one apart, so each field's value
     * is 2131623978 plus its position in this group counted from zero; control_play_pause, at
     * position 8, is 2131623986.
     */
    public static final int control_cast = 2131623978;
    public static final int control_closed_captions = 2131623979;
    public static final int control_fullscreen = 2131623980;
    public static final int control_live = 2131623981;
    public static final int control_live_with_seekbar = 2131623982;
    public static final int control_loading = 2131623983;
    public static final int control_multi_audio = 2131623984;
    public static final int control_mute_unmute = 2131623985;
    public static final int control_play_pause = 2131623986;
    public static final int control_play_time = 2131623987;
    public static final int control_player_toolbar = 2131623988;
    public static final int control_quality_spinner_item = 2131623989;
    public static final int control_seek_bar = 2131623990;
    public static final int control_skip_layout = 2131623991;
    public static final int control_time_watched = 2131623992;
    public static final int control_total_time = 2131623993;
    public static final int control_video_quality = 2131623994;
    public static final int custom_dialog = 2131623995;
    public static final int custom_media_route_controller_dialog = 2131623996;
    public static final int debug_player_stats = 2131623997;
    public static final int debug_player_sync = 2131623998;
    public static final int debug_stats_single_item = 2131623999;
    /**
     * The design_ values step by one from 2131624000 to 2131624014, 15 entries in all.
     */
    public static final int design_bottom_navigation_item = 2131624000;
    public static final int design_bottom_sheet_dialog = 2131624001;
    public static final int design_layout_snackbar = 2131624002;
    public static final int design_layout_snackbar_include = 2131624003;
    public static final int design_layout_tab_icon = 2131624004;
    public static final int design_layout_tab_text = 2131624005;
    public static final int design_menu_item_action_area = 2131624006;
    public static final int design_navigation_item = 2131624007;
    public static final int design_navigation_item_header = 2131624008;
    public static final int design_navigation_item_separator = 2131624009;
    public static final int design_navigation_item_subheader = 2131624010;
    public static final int design_navigation_menu = 2131624011;
    public static final int design_navigation_menu_item = 2131624012;
    public static final int design_text_input_end_icon = 2131624013;
    public static final int design_text_input_start_icon = 2131624014;
    public static final int double_tap_overlay_layout = 2131624016;
    public static final int error_handling = 2131624017;
    public static final int error_message_and_retry_layout = 2131624018;
    /**
     * The full_ values resume at 2131624030, twelve above error_message_and_retry_layout at
     * 2131624018, another point where the sequence jumps between groups.
     */
    public static final int full_ad_controls = 2131624030;
    public static final int full_audio_player_layout = 2131624031;
    public static final int full_content_controls = 2131624032;
    public static final int full_player_layout = 2131624033;
    public static final int input_method_extract_view = 2131624037;
    /**
     * The material_ values step by one from 2131624112 to 2131624125, 14 entries.
     */
    public static final int material_chip_input_combo = 2131624112;
    public static final int material_clock_display = 2131624113;
    public static final int material_clock_display_divider = 2131624114;
    public static final int material_clock_period_toggle = 2131624115;
    public static final int material_clock_period_toggle_land = 2131624116;
    public static final int material_clockface_textview = 2131624117;
    public static final int material_clockface_view = 2131624118;
    public static final int material_radial_view_group = 2131624119;
    public static final int material_textinput_timepicker = 2131624120;
    public static final int material_time_chip = 2131624121;
    public static final int material_time_input = 2131624122;
    public static final int material_timepicker = 2131624123;
    public static final int material_timepicker_dialog = 2131624124;
    public static final int material_timepicker_textinput_display = 2131624125;
    /**
     * Within the mr_ group the step is two in two places, from mr_cast_group_volume_item to
     * mr_cast_media_metadata and from mr_picker_dialog to mr_picker_route_item, so even neighbours
     * in one group can differ by more than one.
     */
    public static final int mr_cast_dialog = 2131624126;
    public static final int mr_cast_group_item = 2131624127;
    public static final int mr_cast_group_volume_item = 2131624128;
    public static final int mr_cast_media_metadata = 2131624130;
    public static final int mr_cast_route_item = 2131624131;
    public static final int mr_chooser_dialog = 2131624132;
    public static final int mr_chooser_list_item = 2131624133;
    public static final int mr_controller_material_dialog_b = 2131624134;
    public static final int mr_controller_volume_item = 2131624135;
    public static final int mr_picker_dialog = 2131624136;
    public static final int mr_picker_route_item = 2131624138;
    public static final int mr_playback_control = 2131624139;
    public static final int mr_volume_control = 2131624140;
    /**
     * The mtrl_ values step by one from 2131624141 to 2131624168, 28 entries.
     */
    public static final int mtrl_alert_dialog = 2131624141;
    public static final int mtrl_alert_dialog_actions = 2131624142;
    public static final int mtrl_alert_dialog_title = 2131624143;
    public static final int mtrl_alert_select_dialog_item = 2131624144;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624145;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624146;
    public static final int mtrl_calendar_day = 2131624147;
    public static final int mtrl_calendar_day_of_week = 2131624148;
    public static final int mtrl_calendar_days_of_week = 2131624149;
    public static final int mtrl_calendar_horizontal = 2131624150;
    public static final int mtrl_calendar_month = 2131624151;
    public static final int mtrl_calendar_month_labeled = 2131624152;
    public static final int mtrl_calendar_month_navigation = 2131624153;
    public static final int mtrl_calendar_months = 2131624154;
    public static final int mtrl_calendar_vertical = 2131624155;
    public static final int mtrl_calendar_year = 2131624156;
    public static final int mtrl_layout_snackbar = 2131624157;
    public static final int mtrl_layout_snackbar_include = 2131624158;
    public static final int mtrl_picker_actions = 2131624159;
    public static final int mtrl_picker_dialog = 2131624160;
    public static final int mtrl_picker_fullscreen = 2131624161;
    public static final int mtrl_picker_header_dialog = 2131624162;
    public static final int mtrl_picker_header_fullscreen = 2131624163;
    public static final int mtrl_picker_header_selection_text = 2131624164;
    public static final int mtrl_picker_header_title_text = 2131624165;
    public static final int mtrl_picker_header_toggle = 2131624166;
    public static final int mtrl_picker_text_input_date = 2131624167;
    public static final int mtrl_picker_text_input_date_range = 2131624168;
    /**
     * The notification_ values step by one from 2131624170 to 2131624184.
     */
    public static final int notification_action = 2131624170;
    public static final int notification_action_tombstone = 2131624171;
    public static final int notification_media_action = 2131624172;
    public static final int notification_media_cancel_action = 2131624173;
    public static final int notification_template_big_media = 2131624174;
    public static final int notification_template_big_media_custom = 2131624175;
    public static final int notification_template_big_media_narrow = 2131624176;
    public static final int notification_template_big_media_narrow_custom = 2131624177;
    public static final int notification_template_custom_big = 2131624178;
    public static final int notification_template_icon_group = 2131624179;
    public static final int notification_template_lines_media = 2131624180;
    public static final int notification_template_media = 2131624181;
    public static final int notification_template_media_custom = 2131624182;
    public static final int notification_template_part_chronometer = 2131624183;
    public static final int notification_template_part_time = 2131624184;
    /**
     * The six oath_ values run from 2131624185 to 2131624190 in declaration order, even though two
     * of them are assigned later in the static block rather than here.
     */
    public static final int oath_audio_player_layout = 2131624185;
    /**
     * A blank final, assigned 2131624186 in the static block; the compiler requires exactly one
     * assignment before class initialisation ends. Having no initialiser, it is not a constant
     * expression, so it cannot serve as a switch case label or an annotation value, and callers
     * load it from this class instead of embedding it.
     */
    public static final int oath_full_audio_player_layout;
    public static final int oath_full_player_layout = 2131624187;
    public static final int oath_full_player_video_annotation_layout = 2131624188;
    /**
     * Another blank final with the same rules, assigned 2131624189 in the static block, which fits
     * between its neighbours 2131624188 and 2131624190.
     */
    public static final int oath_player_layout;
    public static final int oath_player_video_annotation_layout = 2131624190;
    /**
     * From player_controls onward the values are spread out: 2131624197, then 2131624220 for
     * seconds_view, before short runs resume with the select_dialog_ entries.
     */
    public static final int player_controls = 2131624197;
    public static final int seconds_view = 2131624220;
    public static final int select_dialog_item_material = 2131624223;
    public static final int select_dialog_multichoice_material = 2131624224;
    public static final int select_dialog_singlechoice_material = 2131624225;
    public static final int share_activity_header = 2131624227;
    public static final int share_activity_header_rightnav_only = 2131624228;
    public static final int simple_ad_controls_layout = 2131624229;
    public static final int simple_audio_player_layout = 2131624230;
    public static final int simple_content_controls_layout = 2131624231;
    public static final int simple_player_layout = 2131624232;
    public static final int simple_vdms_ad_controls_layout = 2131624233;
    public static final int soundwave_bars_layout = 2131624235;
    public static final int support_simple_spinner_dropdown_item = 2131624236;
    public static final int surface_layout = 2131624237;
    public static final int sync_message_layout = 2131624238;
    /**
     * The nine test_ values step by one from 2131624239 to 2131624247, followed directly by the
     * text_view_ values at 2131624248 to 2131624252.
     */
    public static final int test_action_chip = 2131624239;
    public static final int test_chip_zero_corner_radius = 2131624240;
    public static final int test_design_checkbox = 2131624241;
    public static final int test_design_radiobutton = 2131624242;
    public static final int test_reflow_chipgroup = 2131624243;
    public static final int test_toolbar = 2131624244;
    public static final int test_toolbar_custom_background = 2131624245;
    public static final int test_toolbar_elevation = 2131624246;
    public static final int test_toolbar_surface = 2131624247;
    public static final int text_view_with_line_height_from_appearance = 2131624248;
    public static final int text_view_with_line_height_from_layout = 2131624249;
    public static final int text_view_with_line_height_from_style = 2131624250;
    public static final int text_view_with_theme_line_height = 2131624251;
    public static final int text_view_without_line_height = 2131624252;
    /**
     * The largest value in the class, 2131624254, is below Integer.MAX_VALUE, which is 2147483647,
     * so every id fits in an int without overflow.
     */
    public static final int vdms_ad_controls = 2131624254;

    /**
     * Runs once, when the class is first initialised, and gives the two blank finals their only
     * values; removing either assignment, or adding a second, is a compile error.
     */
    static
    {
        oath_full_audio_player_layout = 2131624186;
        oath_player_layout = 2131624189;
    }
}
