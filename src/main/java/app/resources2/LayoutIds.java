/*
 * Holds a table of named int constants whose values rise in the same order as the names sort. All
 * but one are compile-time constants; debug_player_stats is a blank final assigned in the static
 * initializer, which changes how other classes see it.
 */
package app.resources2;

public final class LayoutIds {
	/**
	 * The abc_ entries form one contiguous run: each is one above the previous, ending at
	 * abc_tooltip.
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
	 * Values skip from abc_tooltip to here with none declared in between; gaps like this recur, so
	 * a value cannot be worked out from a name's position.
	 */
	public static final int cast_help_text = 2131623971;

	public static final int cast_intro_overlay = 2131623972;

	public static final int cast_mini_controller = 2131623973;

	public static final int cast_tracks_chooser_dialog_layout = 2131623974;

	public static final int cast_tracks_chooser_dialog_row_layout = 2131623975;

	public static final int custom_dialog = 2131623995;

	/**
	 * Without an initializer this is not a constant variable: other classes read it at run time
	 * instead of copying the number into their own class files, and it cannot be a switch case
	 * label or annotation value.
	 */
	public static final int debug_player_stats;

	public static final int debug_stats_single_item = 2131623999;

	/**
	 * The notification_ entries form one contiguous run of fifteen values.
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

	public static final int select_dialog_item_material = 2131624223;

	public static final int select_dialog_multichoice_material = 2131624224;

	public static final int select_dialog_singlechoice_material = 2131624225;

	public static final int share_activity_header = 2131624227;

	public static final int share_activity_header_rightnav_only = 2131624228;

	public static final int support_simple_spinner_dropdown_item = 2131624236;

	static {
		// Java requires this blank final to be assigned exactly once here; its value still falls
		// between custom_dialog and debug_stats_single_item in the ascending order.
		debug_player_stats = 2131623997;
	}
}
