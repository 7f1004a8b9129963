/*
 * Gives each view a fixed int id through the public static final fields of one final class, which
 * other code reads by name. Most fields get their value inline. That makes them compile-time
 * constants, and the compiler copies them into each caller. The rest are declared blank and get
 * their value in the static block at the end, so callers read those from this class at run time.
 * In declaration order the values climb from 0x7f0b0000 on the first field to 0x7f0b044e on the
 * last. Each line's trailing comment repeats the hex value in decimal.
 */
package app.ui.ids;

/**
 * Resource ids for views.
 */
public final class ViewIds {
    /**
     * ALT holds the lowest value, 0x7f0b0000, and its decimal comment is the same number: 0x7f0b ×
     * 65536 = 32523 × 65536 = 2131427328. Capitalised names come first because the declarations
     * follow character-code order, where 'A' to 'Z' (65 to 90) sort below 'a' to 'z' (97 to 122).
     * The value is positive because the top byte 0x7f is below 0x80, the sign bit of a Java int.
     * The largest value in the class, 2131428430, still sits 16055217 below Integer.MAX_VALUE.
     */
    public static final int ALT = 0x7f0b0000; // 2131427328
    /**
     * Each inline value here is one above the field before it: BOTTOM_END is 0x7f0b0000 + 1 and
     * BOTTOM_START is + 2. Its initializer is a plain literal, so the field is a constant
     * variable. Callers get the number compiled in, can use it as a switch case label or an
     * annotation value, and reading it does not start initialization of this class. Changing the
     * literal means recompiling every caller, because each one holds its own copy.
     */
    public static final int BOTTOM_END = 0x7f0b0001; // 2131427329
    public static final int BOTTOM_START = 0x7f0b0002; // 2131427330
    public static final int CTRL = 0x7f0b0003; // 2131427331
    /**
     * Content and the lower-case content further down are separate fields, because Java names are
     * case-sensitive. They also hold different ids, 0x7f0b0004 here and 0x7f0b00e1 there, which
     * are 221 apart. Swapping one for the other still compiles, so the exact spelling, capitals
     * included, is the only thing that selects the id.
     */
    public static final int Content = 0x7f0b0004; // 2131427332
    public static final int FUNCTION = 0x7f0b0005; // 2131427333
    public static final int HeaderRoot = 0x7f0b0006; // 2131427334
    public static final int IconOnLeft = 0x7f0b0007; // 2131427335
    public static final int IconOnRight = 0x7f0b0008; // 2131427336
    public static final int ImageOnly = 0x7f0b0009; // 2131427337
    public static final int META = 0x7f0b000a; // 2131427338
    public static final int NO_DEBUG = 0x7f0b000b; // 2131427339
    public static final int SHIFT = 0x7f0b000c; // 2131427340
    public static final int SHOW_ALL = 0x7f0b000d; // 2131427341
    public static final int SHOW_PATH = 0x7f0b000e; // 2131427342
    public static final int SHOW_PROGRESS = 0x7f0b000f; // 2131427343
    public static final int SYM = 0x7f0b0010; // 2131427344
    /**
     * TOP_END sits at 0x11, sixteen above BOTTOM_END at 0x01, because the other capitalised names
     * fall between them alphabetically. A value's distance from any similarly named field reflects
     * only sort position, not a pairing of top with bottom or start with end.
     */
    public static final int TOP_END = 0x7f0b0011; // 2131427345
    public static final int TOP_START = 0x7f0b0012; // 2131427346
    /**
     * Title is the last capitalised name, and accelerate at 0x14 follows it directly because 'T'
     * (84) sorts below 'a' (97). It is a different id from the lower-case title at 0x7f0b039b, 903
     * values further on.
     */
    public static final int Title = 0x7f0b0013; // 2131427347
    public static final int accelerate = 0x7f0b0014; // 2131427348
    /**
     * accessibility_action_clickable_span (0x15) comes before the custom actions only because 'a'
     * of action sorts below 'c' of custom. It is not part of the numbered run that follows.
     */
    public static final int accessibility_action_clickable_span = 0x7f0b0015; // 2131427349
    /**
     * The accessibility_custom_action fields span 0x16 to 0x35, which is 0x35 − 0x16 + 1 = 32
     * values for suffixes 0 to 31. They follow text order of the names, not numeric order: _0, _1,
     * _10 to _19, _2, _20 to _29, _3, _30, _31, then _4 to _9. The id for suffix n is therefore
     * not action_0 + n. For n = 10 the id is 0x7f0b0018, just two above _0.
     */
    public static final int accessibility_custom_action_0 = 0x7f0b0016; // 2131427350
    public static final int accessibility_custom_action_1 = 0x7f0b0017; // 2131427351
    public static final int accessibility_custom_action_10 = 0x7f0b0018; // 2131427352
    public static final int accessibility_custom_action_11 = 0x7f0b0019; // 2131427353
    public static final int accessibility_custom_action_12 = 0x7f0b001a; // 2131427354
    public static final int accessibility_custom_action_13 = 0x7f0b001b; // 2131427355
    public static final int accessibility_custom_action_14 = 0x7f0b001c; // 2131427356
    public static final int accessibility_custom_action_15 = 0x7f0b001d; // 2131427357
    public static final int accessibility_custom_action_16 = 0x7f0b001e; // 2131427358
    public static final int accessibility_custom_action_17 = 0x7f0b001f; // 2131427359
    public static final int accessibility_custom_action_18 = 0x7f0b0020; // 2131427360
    public static final int accessibility_custom_action_19 = 0x7f0b0021; // 2131427361
    /**
     * _2 lands at 0x7f0b0022, twelve above _0, after _1 and the ten two-digit names beginning with
     * 1. To get the id for a given number, name the field or build a table from the fields. Adding
     * n to a base value gives the wrong view for every suffix from 2 upward.
     */
    public static final int accessibility_custom_action_2 = 0x7f0b0022; // 2131427362
    public static final int accessibility_custom_action_20 = 0x7f0b0023; // 2131427363
    public static final int accessibility_custom_action_21 = 0x7f0b0024; // 2131427364
    public static final int accessibility_custom_action_22 = 0x7f0b0025; // 2131427365
    public static final int accessibility_custom_action_23 = 0x7f0b0026; // 2131427366
    public static final int accessibility_custom_action_24 = 0x7f0b0027; // 2131427367
    public static final int accessibility_custom_action_25 = 0x7f0b0028; // 2131427368
    public static final int accessibility_custom_action_26 = 0x7f0b0029; // 2131427369
    public static final int accessibility_custom_action_27 = 0x7f0b002a; // 2131427370
    public static final int accessibility_custom_action_28 = 0x7f0b002b; // 2131427371
    public static final int accessibility_custom_action_29 = 0x7f0b002c; // 2131427372
    public static final int accessibility_custom_action_3 = 0x7f0b002d; // 2131427373
    /**
     * _30 and _31 (0x2e, 0x2f) follow _3 (0x2d) for the same text-order reason: "3" is a prefix of
     * "30", and a prefix sorts before any longer name that starts with it.
     */
    public static final int accessibility_custom_action_30 = 0x7f0b002e; // 2131427374
    public static final int accessibility_custom_action_31 = 0x7f0b002f; // 2131427375
    /**
     * From _4 at 0x30 to _9 at 0x35 the single-digit suffixes do run consecutively. Inside 4..9
     * the id equals _4 + (n − 4), for example _7 = 0x30 + 3 = 0x33. That formula fails as soon as
     * n leaves that range.
     */
    public static final int accessibility_custom_action_4 = 0x7f0b0030; // 2131427376
    public static final int accessibility_custom_action_5 = 0x7f0b0031; // 2131427377
    public static final int accessibility_custom_action_6 = 0x7f0b0032; // 2131427378
    public static final int accessibility_custom_action_7 = 0x7f0b0033; // 2131427379
    public static final int accessibility_custom_action_8 = 0x7f0b0034; // 2131427380
    public static final int accessibility_custom_action_9 = 0x7f0b0035; // 2131427381
    /**
     * action0 sorts before actionIcon and action_bar because '0' (48) is below 'I' (73) and '_'
     * (95). Its digit is part of the name and has no numeric link to the accessibility run above.
     */
    public static final int action0 = 0x7f0b0036; // 2131427382
    public static final int actionIcon = 0x7f0b0037; // 2131427383
    public static final int action_bar = 0x7f0b0038; // 2131427384
    public static final int action_bar_activity_content = 0x7f0b0039; // 2131427385
    public static final int action_bar_container = 0x7f0b003a; // 2131427386
    public static final int action_bar_root = 0x7f0b003b; // 2131427387
    public static final int action_bar_spinner = 0x7f0b003c; // 2131427388
    public static final int action_bar_subtitle = 0x7f0b003d; // 2131427389
    public static final int action_bar_title = 0x7f0b003e; // 2131427390
    public static final int action_container = 0x7f0b003f; // 2131427391
    public static final int action_context_bar = 0x7f0b0040; // 2131427392
    public static final int action_divider = 0x7f0b0041; // 2131427393
    public static final int action_fragment = 0x7f0b0042; // 2131427394
    public static final int action_fragment_background = 0x7f0b0043; // 2131427395
    public static final int action_fragment_root = 0x7f0b0044; // 2131427396
    public static final int action_image = 0x7f0b0045; // 2131427397
    public static final int action_menu_divider = 0x7f0b0046; // 2131427398
    public static final int action_menu_presenter = 0x7f0b0047; // 2131427399
    public static final int action_mode_bar = 0x7f0b0048; // 2131427400
    public static final int action_mode_bar_stub = 0x7f0b0049; // 2131427401
    public static final int action_mode_close_button = 0x7f0b004a; // 2131427402
    public static final int action_text = 0x7f0b004b; // 2131427403
    public static final int actions = 0x7f0b004c; // 2131427404
    public static final int activated = 0x7f0b004d; // 2131427405
    public static final int activation_constraint = 0x7f0b004e; // 2131427406
    public static final int activity = 0x7f0b004f; // 2131427407
    public static final int activity_chooser_view_content = 0x7f0b0050; // 2131427408
    public static final int ad = 0x7f0b0051; // 2131427409
    public static final int ad_background_image_view = 0x7f0b0052; // 2131427410
    public static final int ad_container = 0x7f0b0053; // 2131427411
    public static final int ad_image_view = 0x7f0b0054; // 2131427412
    public static final int ad_in_progress_label = 0x7f0b0055; // 2131427413
    public static final int ad_label = 0x7f0b0056; // 2131427414
    public static final int ad_player_bottom_toolbar = 0x7f0b0057; // 2131427415
    public static final int ad_session_config = 0x7f0b0058; // 2131427416
    public static final int ad_skip_button = 0x7f0b0059; // 2131427417
    public static final int ad_skip_text = 0x7f0b005a; // 2131427418
    public static final int add = 0x7f0b005b; // 2131427419
    public static final int adjust_height = 0x7f0b005c; // 2131427420
    public static final int adjust_width = 0x7f0b005d; // 2131427421
    public static final int alertTitle = 0x7f0b005e; // 2131427422
    public static final int aligned = 0x7f0b005f; // 2131427423
    public static final int all = 0x7f0b0060; // 2131427424
    public static final int always = 0x7f0b0061; // 2131427425
    public static final int animateToEnd = 0x7f0b0062; // 2131427426
    public static final int animateToStart = 0x7f0b0063; // 2131427427
    public static final int asConfigured = 0x7f0b0064; // 2131427428
    public static final int async = 0x7f0b0065; // 2131427429
    public static final int audio_list_view = 0x7f0b0066; // 2131427430
    public static final int audio_player_view = 0x7f0b0067; // 2131427431
    public static final int auth_error_message_view = 0x7f0b0068; // 2131427432
    public static final int auth_try_again_button = 0x7f0b0069; // 2131427433
    public static final int auto = 0x7f0b006a; // 2131427434
    public static final int autoComplete = 0x7f0b006b; // 2131427435
    public static final int autoCompleteToEnd = 0x7f0b006c; // 2131427436
    public static final int autoCompleteToStart = 0x7f0b006d; // 2131427437
    public static final int automatic = 0x7f0b006e; // 2131427438
    /**
     * These three names end in _tag_key, but they are plain ints taken from the same ascending run
     * as the view ids around them (0x6f, 0x70, 0x71). Because the run only climbs, none of them
     * equals any other value declared in this class.
     */
    public static final int autoplay_manager_container_tag_key = 0x7f0b006f; // 2131427439
    public static final int autoplay_manager_options_tag_key = 0x7f0b0070; // 2131427440
    public static final int autoplay_manager_position_tag_key = 0x7f0b0071; // 2131427441
    public static final int avatar_view_image = 0x7f0b0072; // 2131427442
    public static final int avatar_view_outline_background = 0x7f0b0073; // 2131427443
    public static final int background = 0x7f0b0074; // 2131427444
    public static final int background_container = 0x7f0b0075; // 2131427445
    public static final int background_image_view = 0x7f0b0076; // 2131427446
    public static final int background_imagein = 0x7f0b0077; // 2131427447
    public static final int background_imageout = 0x7f0b0078; // 2131427448
    public static final int background_place_holder_image_view = 0x7f0b0079; // 2131427449
    /**
     * bar1 to bar3 are consecutive, 0x7a to 0x7c, so bar1 + k gives bar(k+1) for k = 0..2. The run
     * stops at barrier (0x7d), whose name sorts right after them.
     */
    public static final int bar1 = 0x7f0b007a; // 2131427450
    public static final int bar2 = 0x7f0b007b; // 2131427451
    public static final int bar3 = 0x7f0b007c; // 2131427452
    public static final int barrier = 0x7f0b007d; // 2131427453
    /**
     * This is the first blank final. It has no initializer, and the static block sets it to
     * 0x7f0b007e. Java requires that block to assign it exactly once, so deleting the assignment
     * or adding an initializer here while the assignment stays is a compile error. Because it is
     * not a constant variable, callers do not get a copied value. Each read fetches it at run
     * time, and the first such read initializes this class. It also cannot appear as a switch case
     * label or in an annotation.
     */
    public static final int base_settings_dashboard_button;
    public static final int base_settings_dashboard_enter_token_instruction;
    public static final int base_settings_dashboard_instruction;
    public static final int base_settings_dashboard_link;
    public static final int base_settings_dashboard_spinner;
    public static final int base_settings_dashboard_timer;
    public static final int base_settings_dashboard_title;
    public static final int base_settings_dashboard_token;
    /**
     * Inline values resume at 0x86 after eight blank fields. Those eight take 0x7e to 0x85 in the
     * static block, which exactly fills the hole between barrier at 0x7d and this field: 0x86 −
     * 0x7d − 1 = 8. Keeping the number of blank fields equal to the size of the hole is what keeps
     * the run free of gaps and repeats.
     */
    public static final int base_settings_dashboard_token_container = 0x7f0b0086; // 2131427462
    public static final int base_settings_dashboard_visit_text = 0x7f0b0087; // 2131427463
    /**
     * This field is blank again, between two constants. The static block gives it 0x88, the one
     * value missing between the visit text at 0x87 and baseline at 0x89. Its inline neighbours can
     * serve wherever Java needs a constant expression, but this field cannot.
     */
    public static final int base_settings_privacy_dashboard_contents_container;
    public static final int baseline = 0x7f0b0089; // 2131427465
    public static final int beginOnFirstDraw = 0x7f0b008a; // 2131427466
    public static final int beginning = 0x7f0b008b; // 2131427467
    public static final int black = 0x7f0b008c; // 2131427468
    public static final int blocking = 0x7f0b008d; // 2131427469
    public static final int blurred_background_image_view = 0x7f0b008e; // 2131427470
    public static final int bold = 0x7f0b008f; // 2131427471
    public static final int bottom = 0x7f0b0090; // 2131427472
    public static final int bottom_crop = 0x7f0b0091; // 2131427473
    public static final int bottom_spacer = 0x7f0b0092; // 2131427474
    public static final int bounce = 0x7f0b0093; // 2131427475
    public static final int browse_container_dock = 0x7f0b0094; // 2131427476
    public static final int browse_dummy = 0x7f0b0095; // 2131427477
    public static final int browse_frame = 0x7f0b0096; // 2131427478
    public static final int browse_grid = 0x7f0b0097; // 2131427479
    public static final int browse_grid_dock = 0x7f0b0098; // 2131427480
    public static final int browse_headers = 0x7f0b0099; // 2131427481
    public static final int browse_headers_dock = 0x7f0b009a; // 2131427482
    public static final int browse_headers_root = 0x7f0b009b; // 2131427483
    public static final int browse_title_group = 0x7f0b009c; // 2131427484
    public static final int browser_actions_header_text = 0x7f0b009d; // 2131427485
    public static final int browser_actions_menu_item_icon = 0x7f0b009e; // 2131427486
    public static final int browser_actions_menu_item_text = 0x7f0b009f; // 2131427487
    public static final int browser_actions_menu_items = 0x7f0b00a0; // 2131427488
    public static final int browser_actions_menu_view = 0x7f0b00a1; // 2131427489
    /**
     * btClose (0xa2) and btnClose (0xa3) differ by one letter and by one in value. Either compiles
     * wherever the other does, so the spelling alone decides which id a caller gets.
     */
    public static final int btClose = 0x7f0b00a2; // 2131427490
    public static final int btnClose = 0x7f0b00a3; // 2131427491
    public static final int btnUpdate = 0x7f0b00a4; // 2131427492
    public static final int btn_cancel = 0x7f0b00a5; // 2131427493
    public static final int btn_ok = 0x7f0b00a6; // 2131427494
    public static final int button = 0x7f0b00a7; // 2131427495
    public static final int buttonPanel = 0x7f0b00a8; // 2131427496
    /**
     * button_0 to button_3 are consecutive, 0xa9 to 0xac, because single-digit suffixes sort in
     * numeric order. Unlike the accessibility actions, button_0 + n gives button_n for n = 0..3.
     * For example, button_0 + 2 = 0x7f0b00ab.
     */
    public static final int button_0 = 0x7f0b00a9; // 2131427497
    public static final int button_1 = 0x7f0b00aa; // 2131427498
    public static final int button_2 = 0x7f0b00ab; // 2131427499
    public static final int button_3 = 0x7f0b00ac; // 2131427500
    public static final int button_play_pause_toggle = 0x7f0b00ad; // 2131427501
    public static final int button_start = 0x7f0b00ae; // 2131427502
    public static final int cancel_action = 0x7f0b00af; // 2131427503
    public static final int cancel_button = 0x7f0b00b0; // 2131427504
    /**
     * The nine cast_button_type names fill 0xb1 to 0xb9 in alphabetical order: 0xb9 − 0xb1 + 1 =
     * 9. A range test from closed_caption to skip_previous therefore matches exactly these nine,
     * and only while no other field is given a value inside that range.
     */
    public static final int cast_button_type_closed_caption = 0x7f0b00b1; // 2131427505
    public static final int cast_button_type_custom = 0x7f0b00b2; // 2131427506
    public static final int cast_button_type_empty = 0x7f0b00b3; // 2131427507
    public static final int cast_button_type_forward_30_seconds = 0x7f0b00b4; // 2131427508
    public static final int cast_button_type_mute_toggle = 0x7f0b00b5; // 2131427509
    public static final int cast_button_type_play_pause_toggle = 0x7f0b00b6; // 2131427510
    public static final int cast_button_type_rewind_30_seconds = 0x7f0b00b7; // 2131427511
    public static final int cast_button_type_skip_next = 0x7f0b00b8; // 2131427512
    public static final int cast_button_type_skip_previous = 0x7f0b00b9; // 2131427513
    public static final int cast_featurehighlight_help_text_body_view = 0x7f0b00ba; // 2131427514
    public static final int cast_featurehighlight_help_text_header_view = 0x7f0b00bb; // 2131427515
    public static final int cast_featurehighlight_view = 0x7f0b00bc; // 2131427516
    public static final int cast_notification_id = 0x7f0b00bd; // 2131427517
    public static final int cast_pause_button = 0x7f0b00be; // 2131427518
    public static final int cast_play_button = 0x7f0b00bf; // 2131427519
    public static final int cast_seek_bar = 0x7f0b00c0; // 2131427520
    public static final int center = 0x7f0b00c1; // 2131427521
    public static final int center_crop = 0x7f0b00c2; // 2131427522
    public static final int center_horizontal = 0x7f0b00c3; // 2131427523
    public static final int center_inside = 0x7f0b00c4; // 2131427524
    public static final int center_vertical = 0x7f0b00c5; // 2131427525
    public static final int chain = 0x7f0b00c6; // 2131427526
    public static final int chains = 0x7f0b00c7; // 2131427527
    /**
     * Both channel_lineup fields are blank and get 0xc8 and 0xc9 in the static block, the two
     * values between chains (0xc7) and checkbox (0xca). sub_title comes first because 's' (115) is
     * below 't' (116).
     */
    public static final int channel_lineup_sub_title;
    public static final int channel_lineup_title;
    public static final int checkbox = 0x7f0b00ca; // 2131427530
    public static final int checked = 0x7f0b00cb; // 2131427531
    public static final int chip = 0x7f0b00cc; // 2131427532
    /**
     * chip itself is 0xcc, so chip + k equals chipk for k = 1..3 (0xcd to 0xcf). chip_group at
     * 0xd0 follows them because digits (48 to 57) sort below '_' (95).
     */
    public static final int chip1 = 0x7f0b00cd; // 2131427533
    public static final int chip2 = 0x7f0b00ce; // 2131427534
    public static final int chip3 = 0x7f0b00cf; // 2131427535
    public static final int chip_group = 0x7f0b00d0; // 2131427536
    public static final int chronometer = 0x7f0b00d1; // 2131427537
    /**
     * elnenia takes 0xd2, one above chronometer and one below circle_center. Each value is written
     * out as a literal, so moving this line elsewhere in the class would not change the id. Only
     * editing the literal would.
     */
    public static final int elnenia = 0x7f0b00d2; // 2131427538
    public static final int circle_center = 0x7f0b00d3; // 2131427539
    public static final int circle_ripple_animation = 0x7f0b00d4; // 2131427540
    public static final int clear_text = 0x7f0b00d5; // 2131427541
    public static final int clip_horizontal = 0x7f0b00d6; // 2131427542
    public static final int clip_vertical = 0x7f0b00d7; // 2131427543
    public static final int clockwise = 0x7f0b00d8; // 2131427544
    public static final int closedCaptionsControlView = 0x7f0b00d9; // 2131427545
    public static final int collapseActionView = 0x7f0b00da; // 2131427546
    public static final int column = 0x7f0b00db; // 2131427547
    public static final int confirm_button = 0x7f0b00dc; // 2131427548
    public static final int container = 0x7f0b00dd; // 2131427549
    public static final int container_all = 0x7f0b00de; // 2131427550
    public static final int container_current = 0x7f0b00df; // 2131427551
    public static final int container_list = 0x7f0b00e0; // 2131427552
    public static final int content = 0x7f0b00e1; // 2131427553
    public static final int contentPanel = 0x7f0b00e2; // 2131427554
    public static final int content_container = 0x7f0b00e3; // 2131427555
    public static final int content_controls = 0x7f0b00e4; // 2131427556
    public static final int content_fragment = 0x7f0b00e5; // 2131427557
    public static final int content_frame = 0x7f0b00e6; // 2131427558
    public static final int content_session_config = 0x7f0b00e7; // 2131427559
    public static final int content_text = 0x7f0b00e8; // 2131427560
    public static final int context_config = 0x7f0b00e9; // 2131427561
    public static final int contextual_area = 0x7f0b00ea; // 2131427562
    public static final int contextual_light_box = 0x7f0b00eb; // 2131427563
    public static final int contextual_recycler_view = 0x7f0b00ec; // 2131427564
    public static final int contiguous = 0x7f0b00ed; // 2131427565
    public static final int control_bar = 0x7f0b00ee; // 2131427566
    public static final int control_closed_captions = 0x7f0b00ef; // 2131427567
    public static final int control_multi_audio = 0x7f0b00f0; // 2131427568
    public static final int controllers = 0x7f0b00f1; // 2131427569
    public static final int controls_card = 0x7f0b00f2; // 2131427570
    public static final int controls_card_right_panel = 0x7f0b00f3; // 2131427571
    public static final int controls_container = 0x7f0b00f4; // 2131427572
    public static final int controls_dock = 0x7f0b00f5; // 2131427573
    public static final int coordinator = 0x7f0b00f6; // 2131427574
    public static final int copy_to_clipboard_button = 0x7f0b00f7; // 2131427575
    public static final int copyright_text = 0x7f0b00f8; // 2131427576
    /**
     * cos (0xf9) and sin (0x33e) get their ids only from where their names sort, which puts them
     * 0x33e − 0xf9 = 830 − 249 = 581 apart.
     */
    public static final int cos = 0x7f0b00f9; // 2131427577
    public static final int counterclockwise = 0x7f0b00fa; // 2131427578
    public static final int credits_container = 0x7f0b00fb; // 2131427579
    public static final int current_media_bitrate_stats = 0x7f0b00fc; // 2131427580
    public static final int current_media_text_below_chart = 0x7f0b00fd; // 2131427581
    public static final int current_time = 0x7f0b00fe; // 2131427582
    public static final int custom = 0x7f0b00ff; // 2131427583
    public static final int customPanel = 0x7f0b0100; // 2131427584
    public static final int cut = 0x7f0b0101; // 2131427585
    public static final int dark = 0x7f0b0102; // 2131427586
    public static final int date_picker_actions = 0x7f0b0103; // 2131427587
    public static final int debug_skip_button = 0x7f0b0104; // 2131427588
    /**
     * debug_text is a lone blank field between two constants, debug_skip_button at 0x104 and
     * debug_view_controls at 0x106. The static block supplies 0x105. Code that switches over these
     * ids can use the neighbours as case labels, but for this one it needs an if-comparison,
     * because Java rejects a non-constant case label.
     */
    public static final int debug_text;
    public static final int debug_view_controls = 0x7f0b0106; // 2131427590
    public static final int debug_view_meta_data = 0x7f0b0107; // 2131427591
    public static final int decelerate = 0x7f0b0108; // 2131427592
    public static final int decelerateAndComplete = 0x7f0b0109; // 2131427593
    public static final int decor_content_parent = 0x7f0b010a; // 2131427594
    public static final int defaultStrategy = 0x7f0b010b; // 2131427595
    public static final int default_activity_button = 0x7f0b010c; // 2131427596
    public static final int deltaRelative = 0x7f0b010d; // 2131427597
    public static final int description = 0x7f0b010e; // 2131427598
    public static final int description_dock = 0x7f0b010f; // 2131427599
    /**
     * description_view gets 0x110 in the static block, between description_dock (0x10f) and
     * design_bottom_sheet (0x111). design_ sorts after it because at the fourth letter 'c' (99) is
     * below 'i' (105).
     */
    public static final int description_view;
    public static final int design_bottom_sheet = 0x7f0b0111; // 2131427601
    public static final int design_menu_item_action_area = 0x7f0b0112; // 2131427602
    public static final int design_menu_item_action_area_stub = 0x7f0b0113; // 2131427603
    public static final int design_menu_item_text = 0x7f0b0114; // 2131427604
    public static final int design_navigation_view = 0x7f0b0115; // 2131427605
    public static final int details_background_view = 0x7f0b0116; // 2131427606
    public static final int details_fragment_root = 0x7f0b0117; // 2131427607
    public static final int details_frame = 0x7f0b0118; // 2131427608
    public static final int details_overview = 0x7f0b0119; // 2131427609
    public static final int details_overview_actions = 0x7f0b011a; // 2131427610
    public static final int details_overview_actions_background = 0x7f0b011b; // 2131427611
    public static final int details_overview_description = 0x7f0b011c; // 2131427612
    public static final int details_overview_image = 0x7f0b011d; // 2131427613
    public static final int details_overview_right_panel = 0x7f0b011e; // 2131427614
    public static final int details_root = 0x7f0b011f; // 2131427615
    public static final int details_rows_dock = 0x7f0b0120; // 2131427616
    public static final int dialog_button = 0x7f0b0121; // 2131427617
    public static final int dimensions = 0x7f0b0122; // 2131427618
    public static final int direct = 0x7f0b0123; // 2131427619
    public static final int disableHome = 0x7f0b0124; // 2131427620
    public static final int disablePostScroll = 0x7f0b0125; // 2131427621
    public static final int disableScroll = 0x7f0b0126; // 2131427622
    public static final int disjoint = 0x7f0b0127; // 2131427623
    public static final int double_tap_animation_overlay = 0x7f0b0128; // 2131427624
    /**
     * The six drag fields run 0x129 to 0x12e in the order Down, End, Left, Right, Start, Up. Being
     * adjacent in value says nothing about opposite directions: dragLeft and dragRight happen to
     * be neighbours, but dragDown and dragUp are five apart.
     */
    public static final int dragDown = 0x7f0b0129; // 2131427625
    public static final int dragEnd = 0x7f0b012a; // 2131427626
    public static final int dragLeft = 0x7f0b012b; // 2131427627
    public static final int dragRight = 0x7f0b012c; // 2131427628
    public static final int dragStart = 0x7f0b012d; // 2131427629
    public static final int dragUp = 0x7f0b012e; // 2131427630
    public static final int dropdown_menu = 0x7f0b012f; // 2131427631
    public static final int dummy = 0x7f0b0130; // 2131427632
    public static final int duration = 0x7f0b0131; // 2131427633
    public static final int easeIn = 0x7f0b0132; // 2131427634
    public static final int easeInOut = 0x7f0b0133; // 2131427635
    public static final int easeOut = 0x7f0b0134; // 2131427636
    public static final int edit_query = 0x7f0b0135; // 2131427637
    public static final int elastic = 0x7f0b0136; // 2131427638
    public static final int end = 0x7f0b0137; // 2131427639
    public static final int endToStart = 0x7f0b0138; // 2131427640
    public static final int end_padder = 0x7f0b0139; // 2131427641
    public static final int end_text = 0x7f0b013a; // 2131427642
    public static final int end_text_container = 0x7f0b013b; // 2131427643
    public static final int enterAlways = 0x7f0b013c; // 2131427644
    public static final int enterAlwaysCollapsed = 0x7f0b013d; // 2131427645
    /**
     * errorAndRetryId and errorMessageId sort before error_frame because 'A' (65) and 'M' (77) are
     * below '_' (95). That is the same character-code rule that puts every camel-case continuation
     * in this class ahead of its underscore sibling.
     */
    public static final int errorAndRetryId = 0x7f0b013e; // 2131427646
    public static final int errorMessageId = 0x7f0b013f; // 2131427647
    public static final int error_frame = 0x7f0b0140; // 2131427648
    public static final int error_msg = 0x7f0b0141; // 2131427649
    public static final int error_view = 0x7f0b0142; // 2131427650
    /**
     * The et fields here and the tv fields near the end share suffixes such as Global, Pause and
     * Seek, but their values are far apart: etGlobal is 0x143 and tvGlobal is 0x3be, 635 values
     * away. Only the names link a pair.
     */
    public static final int etGlobal = 0x7f0b0143; // 2131427651
    public static final int etPause = 0x7f0b0144; // 2131427652
    public static final int etSeek = 0x7f0b0145; // 2131427653
    public static final int exitUntilCollapsed = 0x7f0b0146; // 2131427654
    public static final int expand_activities_button = 0x7f0b0147; // 2131427655
    public static final int expanded_controller_layout = 0x7f0b0148; // 2131427656
    public static final int expanded_menu = 0x7f0b0149; // 2131427657
    public static final int expanded_text = 0x7f0b014a; // 2131427658
    public static final int experiment_list = 0x7f0b014b; // 2131427659
    public static final int experiment_name = 0x7f0b014c; // 2131427660
    public static final int extra = 0x7f0b014d; // 2131427661
    public static final int extra_badge = 0x7f0b014e; // 2131427662
    public static final int fade = 0x7f0b014f; // 2131427663
    public static final int fade_out_edge = 0x7f0b0150; // 2131427664
    public static final int fade_overlay = 0x7f0b0151; // 2131427665
    public static final int fill = 0x7f0b0152; // 2131427666
    public static final int fill_horizontal = 0x7f0b0153; // 2131427667
    public static final int fill_vertical = 0x7f0b0154; // 2131427668
    public static final int filled = 0x7f0b0155; // 2131427669
    public static final int fitToContents = 0x7f0b0156; // 2131427670
    public static final int fit_center = 0x7f0b0157; // 2131427671
    public static final int fit_end = 0x7f0b0158; // 2131427672
    public static final int fit_start = 0x7f0b0159; // 2131427673
    public static final int fit_xy = 0x7f0b015a; // 2131427674
    public static final int fixed = 0x7f0b015b; // 2131427675
    public static final int flip = 0x7f0b015c; // 2131427676
    public static final int floating = 0x7f0b015d; // 2131427677
    /**
     * This starts twelve blank fields, the ten focusable ones and the two following ones, which
     * the static block sets to 0x15e through 0x169: 0x169 − 0x15e + 1 = 12. No inline field falls
     * inside that stretch.
     */
    public static final int focusable_controls;
    public static final int focusable_controls_container;
    public static final int focusable_controls_frame;
    public static final int focusable_topic_following_icon;
    public static final int focusable_topic_label_container;
    public static final int focusable_topic_label_text;
    public static final int focusable_topic_logo_background;
    public static final int focusable_topic_logo_container;
    public static final int focusable_topic_logo_image;
    public static final int focusable_topic_logo_placeholder_text;
    public static final int following_grid;
    public static final int following_menu_error;
    /**
     * Inline values resume at 0x16a, one above following_menu_error, the last of the twelve blank
     * fields. Adding a blank field anywhere in that stretch without also shifting this literal
     * would create a duplicate.
     */
    public static final int foreground_container = 0x7f0b016a; // 2131427690
    public static final int forever = 0x7f0b016b; // 2131427691
    public static final int fragment_container_view_tag = 0x7f0b016c; // 2131427692
    public static final int fragment_holder = 0x7f0b016d; // 2131427693
    /**
     * fullscreen_player is blank and gets 0x16e, the single value left between fragment_holder
     * (0x16d) and ghost_view (0x16f).
     */
    public static final int fullscreen_player;
    public static final int ghost_view = 0x7f0b016f; // 2131427695
    public static final int ghost_view_holder = 0x7f0b0170; // 2131427696
    public static final int glide_custom_view_target_tag = 0x7f0b0171; // 2131427697
    public static final int gone = 0x7f0b0172; // 2131427698
    public static final int goto_text = 0x7f0b0173; // 2131427699
    public static final int graph = 0x7f0b0174; // 2131427700
    public static final int graph_wrap = 0x7f0b0175; // 2131427701
    /**
     * grid is blank and receives 0x176, between graph_wrap (0x175) and grid_frame (0x177). grid
     * comes before grid_frame because a name that is a prefix of another sorts first.
     */
    public static final int grid;
    public static final int grid_frame = 0x7f0b0177; // 2131427703
    public static final int group_divider = 0x7f0b0178; // 2131427704
    public static final int groups = 0x7f0b0179; // 2131427705
    public static final int guidance_breadcrumb = 0x7f0b017a; // 2131427706
    public static final int guidance_container = 0x7f0b017b; // 2131427707
    public static final int guidance_description = 0x7f0b017c; // 2131427708
    public static final int guidance_icon = 0x7f0b017d; // 2131427709
    public static final int guidance_title = 0x7f0b017e; // 2131427710
    public static final int guidedactions_activator_item = 0x7f0b017f; // 2131427711
    public static final int guidedactions_content = 0x7f0b0180; // 2131427712
    /**
     * guidedactions_content2 (0x181) is content (0x180) + 1, and guidedactions_list2 further down
     * is list + 1. Each "2" name directly follows its base because '2' (50) sorts below '_' (95)
     * and any letter.
     */
    public static final int guidedactions_content2 = 0x7f0b0181; // 2131427713
    public static final int guidedactions_item_checkmark = 0x7f0b0182; // 2131427714
    public static final int guidedactions_item_chevron = 0x7f0b0183; // 2131427715
    public static final int guidedactions_item_content = 0x7f0b0184; // 2131427716
    public static final int guidedactions_item_description = 0x7f0b0185; // 2131427717
    public static final int guidedactions_item_icon = 0x7f0b0186; // 2131427718
    public static final int guidedactions_item_title = 0x7f0b0187; // 2131427719
    /**
     * guidedactions_list is blank (0x188 from the static block), yet its neighbour
     * guidedactions_list2 (0x189) is inline. Only list2 is a compile-time constant, so a switch
     * can name list2 in a case label but not list.
     */
    public static final int guidedactions_list;
    public static final int guidedactions_list2 = 0x7f0b0189; // 2131427721
    public static final int guidedactions_list_background = 0x7f0b018a; // 2131427722
    public static final int guidedactions_list_background2 = 0x7f0b018b; // 2131427723
    public static final int guidedactions_root = 0x7f0b018c; // 2131427724
    public static final int guidedactions_root2 = 0x7f0b018d; // 2131427725
    public static final int guidedactions_sub_list = 0x7f0b018e; // 2131427726
    public static final int guidedactions_sub_list_background = 0x7f0b018f; // 2131427727
    public static final int guidedstep_background = 0x7f0b0190; // 2131427728
    public static final int guidedstep_background_view_root = 0x7f0b0191; // 2131427729
    public static final int guidedstep_root = 0x7f0b0192; // 2131427730
    public static final int guideline = 0x7f0b0193; // 2131427731
    public static final int hardware = 0x7f0b0194; // 2131427732
    public static final int headerImage = 0x7f0b0195; // 2131427733
    public static final int headerImageLeft = 0x7f0b0196; // 2131427734
    public static final int headerSubTitle = 0x7f0b0197; // 2131427735
    /**
     * headerTitle (0x198) and header_title (0x199) are adjacent but separate ids. The camel-case
     * form comes first because 'T' (84) sorts below '_' (95).
     */
    public static final int headerTitle = 0x7f0b0198; // 2131427736
    public static final int header_title = 0x7f0b0199; // 2131427737
    public static final int hideable = 0x7f0b019a; // 2131427738
    public static final int home = 0x7f0b019b; // 2131427739
    public static final int homeAsUp = 0x7f0b019c; // 2131427740
    public static final int honorRequest = 0x7f0b019d; // 2131427741
    public static final int hovercard_panel = 0x7f0b019e; // 2131427742
    public static final int icon = 0x7f0b019f; // 2131427743
    public static final int icon_frame = 0x7f0b01a0; // 2131427744
    public static final int icon_group = 0x7f0b01a1; // 2131427745
    public static final int icon_only = 0x7f0b01a2; // 2131427746
    public static final int icon_view = 0x7f0b01a3; // 2131427747
    public static final int ifRoom = 0x7f0b01a4; // 2131427748
    public static final int ignore = 0x7f0b01a5; // 2131427749
    public static final int ignoreRequest = 0x7f0b01a6; // 2131427750
    public static final int image = 0x7f0b01a7; // 2131427751
    public static final int info = 0x7f0b01a8; // 2131427752
    public static final int infoOver = 0x7f0b01a9; // 2131427753
    public static final int infoUnder = 0x7f0b01aa; // 2131427754
    public static final int infoUnderWithExtra = 0x7f0b01ab; // 2131427755
    public static final int info_field = 0x7f0b01ac; // 2131427756
    public static final int initial = 0x7f0b01ad; // 2131427757
    public static final int inputExtractAccessories = 0x7f0b01ae; // 2131427758
    public static final int inputExtractAction = 0x7f0b01af; // 2131427759
    public static final int invisible = 0x7f0b01b0; // 2131427760
    public static final int inward = 0x7f0b01b1; // 2131427761
    public static final int italic = 0x7f0b01b2; // 2131427762
    public static final int item_touch_helper_previous_elevation = 0x7f0b01b3; // 2131427763
    public static final int jumpToEnd = 0x7f0b01b4; // 2131427764
    public static final int jumpToStart = 0x7f0b01b5; // 2131427765
    /**
     * The three kill fields are blank and get 0x1b6 to 0x1b8, the run between jumpToStart (0x1b5)
     * and label (0x1b9): 0x1b9 − 0x1b5 − 1 = 3.
     */
    public static final int kill_description;
    public static final int kill_primary_button;
    public static final int kill_title;
    public static final int label = 0x7f0b01b9; // 2131427769
    public static final int labelGroup = 0x7f0b01ba; // 2131427770
    public static final int labeled = 0x7f0b01bb; // 2131427771
    public static final int largeLabel = 0x7f0b01bc; // 2131427772
    public static final int layout = 0x7f0b01bd; // 2131427773
    public static final int lb_action_button = 0x7f0b01be; // 2131427774
    /**
     * The thirteen lb_control fields span 0x1bf to 0x1cb (0x1cb − 0x1bf + 1 = 13), in alphabetical
     * order of their suffixes. lb_control_play_pause (0x1c5) is its own id, distinct from
     * play_pause, button_play_pause_toggle and the other names that end the same way.
     */
    public static final int lb_control_closed_captioning = 0x7f0b01bf; // 2131427775
    public static final int lb_control_fast_forward = 0x7f0b01c0; // 2131427776
    public static final int lb_control_fast_rewind = 0x7f0b01c1; // 2131427777
    public static final int lb_control_high_quality = 0x7f0b01c2; // 2131427778
    public static final int lb_control_more_actions = 0x7f0b01c3; // 2131427779
    public static final int lb_control_picture_in_picture = 0x7f0b01c4; // 2131427780
    public static final int lb_control_play_pause = 0x7f0b01c5; // 2131427781
    public static final int lb_control_repeat = 0x7f0b01c6; // 2131427782
    public static final int lb_control_shuffle = 0x7f0b01c7; // 2131427783
    public static final int lb_control_skip_next = 0x7f0b01c8; // 2131427784
    public static final int lb_control_skip_previous = 0x7f0b01c9; // 2131427785
    public static final int lb_control_thumbs_down = 0x7f0b01ca; // 2131427786
    public static final int lb_control_thumbs_up = 0x7f0b01cb; // 2131427787
    public static final int lb_details_description_body = 0x7f0b01cc; // 2131427788
    public static final int lb_details_description_subtitle = 0x7f0b01cd; // 2131427789
    public static final int lb_details_description_title = 0x7f0b01ce; // 2131427790
    public static final int lb_focus_animator = 0x7f0b01cf; // 2131427791
    public static final int lb_guidedstep_background = 0x7f0b01d0; // 2131427792
    public static final int lb_parallax_source = 0x7f0b01d1; // 2131427793
    public static final int lb_results_frame = 0x7f0b01d2; // 2131427794
    public static final int lb_row_container_header_dock = 0x7f0b01d3; // 2131427795
    public static final int lb_search_bar = 0x7f0b01d4; // 2131427796
    public static final int lb_search_bar_badge = 0x7f0b01d5; // 2131427797
    public static final int lb_search_bar_items = 0x7f0b01d6; // 2131427798
    public static final int lb_search_bar_speech_orb = 0x7f0b01d7; // 2131427799
    public static final int lb_search_frame = 0x7f0b01d8; // 2131427800
    public static final int lb_search_text_editor = 0x7f0b01d9; // 2131427801
    public static final int lb_shadow_focused = 0x7f0b01da; // 2131427802
    public static final int lb_shadow_impl = 0x7f0b01db; // 2131427803
    public static final int lb_shadow_normal = 0x7f0b01dc; // 2131427804
    public static final int lb_slide_transition_value = 0x7f0b01dd; // 2131427805
    public static final int left = 0x7f0b01de; // 2131427806
    public static final int leftCancelButton = 0x7f0b01df; // 2131427807
    public static final int leftNavButton = 0x7f0b01e0; // 2131427808
    public static final int leftToRight = 0x7f0b01e1; // 2131427809
    /**
     * The three library fields are blank and take 0x1e2 to 0x1e4 from the static block. The inline
     * neighbours leftToRight (0x1e1) and light (0x1e5) bracket them exactly.
     */
    public static final int library_copyright;
    public static final int library_name;
    public static final int library_url;
    public static final int light = 0x7f0b01e5; // 2131427813
    public static final int lightbox_toolbar = 0x7f0b01e6; // 2131427814
    /**
     * line3 is line1 + 1 (0x1e7, 0x1e8), not + 2. Digits in a name are just characters, and the
     * values count declarations, not the numbers spelled in names.
     */
    public static final int line1 = 0x7f0b01e7; // 2131427815
    public static final int line3 = 0x7f0b01e8; // 2131427816
    public static final int linear = 0x7f0b01e9; // 2131427817
    public static final int listMode = 0x7f0b01ea; // 2131427818
    public static final int list_item = 0x7f0b01eb; // 2131427819
    public static final int listen_playing = 0x7f0b01ec; // 2131427820
    public static final int live_indicator_dot = 0x7f0b01ed; // 2131427821
    public static final int live_indicator_text = 0x7f0b01ee; // 2131427822
    public static final int live_indicators = 0x7f0b01ef; // 2131427823
    /**
     * live_label is blank and gets 0x1f0, directly after live_indicators (0x1ef). "live_i" sorts
     * before "live_l" because 'i' is below 'l'.
     */
    public static final int live_label;
    public static final int loading_control = 0x7f0b01f1; // 2131427825
    public static final int loading_indicator = 0x7f0b01f2; // 2131427826
    public static final int logo = 0x7f0b01f3; // 2131427827
    /**
     * Blank and inline fields alternate here. lottie_fullscreen_anim_view (0x1f4) is set in the
     * static block, lottie_layer_name (0x1f5) inline, and the next four (0x1f6 to 0x1f9) in the
     * static block again. Converting a field between the two kinds must keep its number, or it
     * collides with a neighbour.
     */
    public static final int lottie_fullscreen_anim_view;
    public static final int lottie_layer_name = 0x7f0b01f5; // 2131427829
    public static final int lottie_lower_thirds_anim_view;
    public static final int lower_thirds_anim_provider;
    public static final int lower_thirds_anim_text;
    public static final int lower_thirds_anim_title;
    public static final int main = 0x7f0b01fa; // 2131427834
    public static final int mainOnly = 0x7f0b01fb; // 2131427835
    public static final int main_fragment_frame = 0x7f0b01fc; // 2131427836
    public static final int main_icon = 0x7f0b01fd; // 2131427837
    public static final int main_image = 0x7f0b01fe; // 2131427838
    public static final int main_layout = 0x7f0b01ff; // 2131427839
    public static final int masked = 0x7f0b0200; // 2131427840
    public static final int material_clock_display = 0x7f0b0201; // 2131427841
    public static final int material_clock_face = 0x7f0b0202; // 2131427842
    public static final int material_clock_hand = 0x7f0b0203; // 2131427843
    public static final int material_clock_period_am_button = 0x7f0b0204; // 2131427844
    public static final int material_clock_period_pm_button = 0x7f0b0205; // 2131427845
    public static final int material_clock_period_toggle = 0x7f0b0206; // 2131427846
    public static final int material_hour_text_input = 0x7f0b0207; // 2131427847
    public static final int material_hour_tv = 0x7f0b0208; // 2131427848
    public static final int material_label = 0x7f0b0209; // 2131427849
    public static final int material_minute_text_input = 0x7f0b020a; // 2131427850
    public static final int material_minute_tv = 0x7f0b020b; // 2131427851
    public static final int material_textinput_timepicker = 0x7f0b020c; // 2131427852
    public static final int material_timepicker_cancel_button = 0x7f0b020d; // 2131427853
    public static final int material_timepicker_container = 0x7f0b020e; // 2131427854
    public static final int material_timepicker_edit_text = 0x7f0b020f; // 2131427855
    public static final int material_timepicker_mode_button = 0x7f0b0210; // 2131427856
    public static final int material_timepicker_ok_button = 0x7f0b0211; // 2131427857
    public static final int material_timepicker_view = 0x7f0b0212; // 2131427858
    public static final int material_value_index = 0x7f0b0213; // 2131427859
    public static final int maxLines = 0x7f0b0214; // 2131427860
    public static final int mediaItemActionsContainer = 0x7f0b0215; // 2131427861
    public static final int mediaItemDetails = 0x7f0b0216; // 2131427862
    public static final int mediaItemDuration = 0x7f0b0217; // 2131427863
    public static final int mediaItemName = 0x7f0b0218; // 2131427864
    public static final int mediaItemNumberViewFlipper = 0x7f0b0219; // 2131427865
    public static final int mediaItemRow = 0x7f0b021a; // 2131427866
    public static final int mediaListHeader = 0x7f0b021b; // 2131427867
    public static final int mediaRowSelector = 0x7f0b021c; // 2131427868
    public static final int mediaRowSeparator = 0x7f0b021d; // 2131427869
    public static final int media_actions = 0x7f0b021e; // 2131427870
    public static final int media_controller_compat_view_tag = 0x7f0b021f; // 2131427871
    public static final int medium = 0x7f0b0220; // 2131427872
    public static final int message = 0x7f0b0221; // 2131427873
    public static final int middle = 0x7f0b0222; // 2131427874
    public static final int mini = 0x7f0b0223; // 2131427875
    public static final int month_grid = 0x7f0b0224; // 2131427876
    public static final int month_navigation_bar = 0x7f0b0225; // 2131427877
    public static final int month_navigation_fragment_toggle = 0x7f0b0226; // 2131427878
    public static final int month_navigation_next = 0x7f0b0227; // 2131427879
    public static final int month_navigation_previous = 0x7f0b0228; // 2131427880
    public static final int month_title = 0x7f0b0229; // 2131427881
    public static final int more_actions_dock = 0x7f0b022a; // 2131427882
    /**
     * more_following_content (0x22b) is blank, more_topics_fragment_container (0x22c) is inline,
     * and the three remaining more_topics fields (0x22d to 0x22f) are blank. Which kind a field is
     * does not change the order of the values.
     */
    public static final int more_following_content;
    public static final int more_topics_fragment_container = 0x7f0b022c; // 2131427884
    public static final int more_topics_grid;
    public static final int more_topics_search_bar;
    public static final int more_topics_tab_bar;
    public static final int motion_base = 0x7f0b0230; // 2131427888
    /**
     * The mr fields form one unbroken inline run from 0x231 to 0x264, which is 0x264 − 0x231 + 1 =
     * 52 values for 52 declarations. Every one of them can be used as a compile-time constant.
     */
    public static final int mr_art = 0x7f0b0231; // 2131427889
    public static final int mr_cast_checkbox = 0x7f0b0232; // 2131427890
    public static final int mr_cast_close_button = 0x7f0b0233; // 2131427891
    public static final int mr_cast_divider = 0x7f0b0234; // 2131427892
    public static final int mr_cast_group_icon = 0x7f0b0235; // 2131427893
    public static final int mr_cast_group_name = 0x7f0b0236; // 2131427894
    public static final int mr_cast_group_progress_bar = 0x7f0b0237; // 2131427895
    public static final int mr_cast_header_name = 0x7f0b0238; // 2131427896
    public static final int mr_cast_list = 0x7f0b0239; // 2131427897
    public static final int mr_cast_meta_art = 0x7f0b023a; // 2131427898
    public static final int mr_cast_meta_background = 0x7f0b023b; // 2131427899
    public static final int mr_cast_meta_black_scrim = 0x7f0b023c; // 2131427900
    public static final int mr_cast_meta_subtitle = 0x7f0b023d; // 2131427901
    public static final int mr_cast_meta_title = 0x7f0b023e; // 2131427902
    public static final int mr_cast_mute_button = 0x7f0b023f; // 2131427903
    public static final int mr_cast_route_icon = 0x7f0b0240; // 2131427904
    public static final int mr_cast_route_name = 0x7f0b0241; // 2131427905
    public static final int mr_cast_route_progress_bar = 0x7f0b0242; // 2131427906
    public static final int mr_cast_stop_button = 0x7f0b0243; // 2131427907
    public static final int mr_cast_volume_layout = 0x7f0b0244; // 2131427908
    public static final int mr_cast_volume_slider = 0x7f0b0245; // 2131427909
    public static final int mr_chooser_list = 0x7f0b0246; // 2131427910
    public static final int mr_chooser_route_desc = 0x7f0b0247; // 2131427911
    public static final int mr_chooser_route_icon = 0x7f0b0248; // 2131427912
    public static final int mr_chooser_route_name = 0x7f0b0249; // 2131427913
    public static final int mr_chooser_title = 0x7f0b024a; // 2131427914
    public static final int mr_close = 0x7f0b024b; // 2131427915
    public static final int mr_control_divider = 0x7f0b024c; // 2131427916
    public static final int mr_control_playback_ctrl = 0x7f0b024d; // 2131427917
    public static final int mr_control_subtitle = 0x7f0b024e; // 2131427918
    public static final int mr_control_title = 0x7f0b024f; // 2131427919
    public static final int mr_control_title_container = 0x7f0b0250; // 2131427920
    public static final int mr_custom_control = 0x7f0b0251; // 2131427921
    public static final int mr_default_control = 0x7f0b0252; // 2131427922
    public static final int mr_dialog_area = 0x7f0b0253; // 2131427923
    public static final int mr_expandable_area = 0x7f0b0254; // 2131427924
    public static final int mr_group_expand_collapse = 0x7f0b0255; // 2131427925
    public static final int mr_group_volume_route_name = 0x7f0b0256; // 2131427926
    public static final int mr_media_main_control = 0x7f0b0257; // 2131427927
    public static final int mr_name = 0x7f0b0258; // 2131427928
    public static final int mr_picker_close_button = 0x7f0b0259; // 2131427929
    public static final int mr_picker_header_name = 0x7f0b025a; // 2131427930
    public static final int mr_picker_list = 0x7f0b025b; // 2131427931
    public static final int mr_picker_route_icon = 0x7f0b025c; // 2131427932
    public static final int mr_picker_route_name = 0x7f0b025d; // 2131427933
    public static final int mr_picker_route_progress_bar = 0x7f0b025e; // 2131427934
    public static final int mr_playback_control = 0x7f0b025f; // 2131427935
    public static final int mr_title_bar = 0x7f0b0260; // 2131427936
    public static final int mr_volume_control = 0x7f0b0261; // 2131427937
    public static final int mr_volume_group_list = 0x7f0b0262; // 2131427938
    public static final int mr_volume_item_icon = 0x7f0b0263; // 2131427939
    public static final int mr_volume_slider = 0x7f0b0264; // 2131427940
    /**
     * The mtrl run spans 0x265 to 0x27b, 23 consecutive inline values. The prefix "mt" sorts after
     * "mr" because 't' (116) is above 'r' (114).
     */
    public static final int mtrl_anchor_parent = 0x7f0b0265; // 2131427941
    public static final int mtrl_calendar_day_selector_frame = 0x7f0b0266; // 2131427942
    public static final int mtrl_calendar_days_of_week = 0x7f0b0267; // 2131427943
    public static final int mtrl_calendar_frame = 0x7f0b0268; // 2131427944
    public static final int mtrl_calendar_main_pane = 0x7f0b0269; // 2131427945
    public static final int mtrl_calendar_months = 0x7f0b026a; // 2131427946
    public static final int mtrl_calendar_selection_frame = 0x7f0b026b; // 2131427947
    public static final int mtrl_calendar_text_input_frame = 0x7f0b026c; // 2131427948
    public static final int mtrl_calendar_year_selector_frame = 0x7f0b026d; // 2131427949
    public static final int mtrl_card_checked_layer_id = 0x7f0b026e; // 2131427950
    public static final int mtrl_child_content_container = 0x7f0b026f; // 2131427951
    public static final int mtrl_internal_children_alpha_tag = 0x7f0b0270; // 2131427952
    public static final int mtrl_motion_snapshot_view = 0x7f0b0271; // 2131427953
    public static final int mtrl_picker_fullscreen = 0x7f0b0272; // 2131427954
    public static final int mtrl_picker_header = 0x7f0b0273; // 2131427955
    public static final int mtrl_picker_header_selection_text = 0x7f0b0274; // 2131427956
    public static final int mtrl_picker_header_title_and_selection = 0x7f0b0275; // 2131427957
    public static final int mtrl_picker_header_toggle = 0x7f0b0276; // 2131427958
    public static final int mtrl_picker_text_input_date = 0x7f0b0277; // 2131427959
    public static final int mtrl_picker_text_input_range_end = 0x7f0b0278; // 2131427960
    public static final int mtrl_picker_text_input_range_start = 0x7f0b0279; // 2131427961
    public static final int mtrl_picker_title_text = 0x7f0b027a; // 2131427962
    public static final int mtrl_view_tag_bottom_padding = 0x7f0b027b; // 2131427963
    public static final int multiply = 0x7f0b027c; // 2131427964
    public static final int mute_unmute_control = 0x7f0b027d; // 2131427965
    /**
     * This starts twelve blank fields, eight my_channel fields and four navbar fields. The static
     * block sets them to 0x27e through 0x289: 0x289 − 0x27e + 1 = 12.
     */
    public static final int my_channel_continue_watching;
    public static final int my_channel_current_video_container;
    public static final int my_channel_description;
    public static final int my_channel_label;
    public static final int my_channel_play_icon;
    public static final int my_channel_playing_video_poster;
    public static final int my_channel_section;
    public static final int my_channel_seek_bar;
    public static final int navbar_menu_avatar;
    public static final int navbar_menu_following;
    public static final int navbar_menu_video;
    public static final int navbar_view;
    /**
     * Inline values resume at 0x28a, one above navbar_view, the last blank field of that run.
     */
    public static final int navigation_header_container = 0x7f0b028a; // 2131427978
    public static final int navigator_container = 0x7f0b028b; // 2131427979
    public static final int never = 0x7f0b028c; // 2131427980
    public static final int noScroll = 0x7f0b028d; // 2131427981
    public static final int nonExistent = 0x7f0b028e; // 2131427982
    public static final int none = 0x7f0b028f; // 2131427983
    public static final int normal = 0x7f0b0290; // 2131427984
    public static final int notification_background = 0x7f0b0291; // 2131427985
    public static final int notification_main_column = 0x7f0b0292; // 2131427986
    public static final int notification_main_column_container = 0x7f0b0293; // 2131427987
    public static final int off = 0x7f0b0294; // 2131427988
    /**
     * cylalix_ad_session_config takes 0x295, between off (0x294) and on (0x296). It is a different
     * id from ad_session_config (0x58), content_session_config (0xe7) and session_config (0x31d),
     * even though they share an ending.
     */
    public static final int cylalix_ad_session_config = 0x7f0b0295; // 2131427989
    public static final int on = 0x7f0b0296; // 2131427990
    public static final int onboarding_fragment_root = 0x7f0b0297; // 2131427991
    /**
     * onboarding_progress_bar (0x298) and otter_tab_bar_tab_text (0x29a) are both blank but are
     * separated by the inline or_text at 0x299. The static block must skip 0x299 between their two
     * assignments.
     */
    public static final int onboarding_progress_bar;
    public static final int or_text = 0x7f0b0299; // 2131427993
    public static final int otter_tab_bar_tab_text;
    public static final int outline = 0x7f0b029b; // 2131427995
    public static final int outward = 0x7f0b029c; // 2131427996
    public static final int packed = 0x7f0b029d; // 2131427997
    public static final int page_container = 0x7f0b029e; // 2131427998
    public static final int page_indicator = 0x7f0b029f; // 2131427999
    public static final int parallax = 0x7f0b02a0; // 2131428000
    public static final int parent = 0x7f0b02a1; // 2131428001
    public static final int parentPanel = 0x7f0b02a2; // 2131428002
    public static final int parentRelative = 0x7f0b02a3; // 2131428003
    public static final int parent_matrix = 0x7f0b02a4; // 2131428004
    public static final int password_toggle = 0x7f0b02a5; // 2131428005
    public static final int path = 0x7f0b02a6; // 2131428006
    public static final int pathRelative = 0x7f0b02a7; // 2131428007
    public static final int paused = 0x7f0b02a8; // 2131428008
    public static final int peekHeight = 0x7f0b02a9; // 2131428009
    public static final int percent = 0x7f0b02aa; // 2131428010
    public static final int picker = 0x7f0b02ab; // 2131428011
    public static final int pin = 0x7f0b02ac; // 2131428012
    public static final int pip_container = 0x7f0b02ad; // 2131428013
    /**
     * play_pause (0x2ae) and play_pause_control (0x2af) are adjacent only because one name is a
     * prefix of the other. Several other fields also end in play_pause, and each holds its own
     * unrelated value.
     */
    public static final int play_pause = 0x7f0b02ae; // 2131428014
    public static final int play_pause_control = 0x7f0b02af; // 2131428015
    public static final int play_time_control = 0x7f0b02b0; // 2131428016
    public static final int playbackSeekBar = 0x7f0b02b1; // 2131428017
    public static final int playback_controls_dock = 0x7f0b02b2; // 2131428018
    public static final int playback_fragment_background = 0x7f0b02b3; // 2131428019
    public static final int playback_fragment_root = 0x7f0b02b4; // 2131428020
    public static final int playback_progress = 0x7f0b02b5; // 2131428021
    public static final int player_bottom_toolbar = 0x7f0b02b6; // 2131428022
    public static final int player_chrome_cast = 0x7f0b02b7; // 2131428023
    public static final int player_config = 0x7f0b02b8; // 2131428024
    public static final int player_controls_related_topics_grid = 0x7f0b02b9; // 2131428025
    public static final int player_stats_layout = 0x7f0b02ba; // 2131428026
    public static final int player_sync_debug_view = 0x7f0b02bb; // 2131428027
    public static final int playing = 0x7f0b02bc; // 2131428028
    public static final int point_camera_text = 0x7f0b02bd; // 2131428029
    public static final int popoutControlView = 0x7f0b02be; // 2131428030
    public static final int portkey_auth_loading_progress_bar = 0x7f0b02bf; // 2131428031
    public static final int portkey_error_logo = 0x7f0b02c0; // 2131428032
    public static final int portkey_login_logo = 0x7f0b02c1; // 2131428033
    public static final int portkey_login_skip_button = 0x7f0b02c2; // 2131428034
    public static final int position = 0x7f0b02c3; // 2131428035
    public static final int postLayout = 0x7f0b02c4; // 2131428036
    /**
     * preview_player_stub is blank and gets 0x2c5 in the static block, the slot between postLayout
     * (0x2c4) and progressBar (0x2c6).
     */
    public static final int preview_player_stub;
    public static final int progressBar = 0x7f0b02c6; // 2131428038
    public static final int progress_bar = 0x7f0b02c7; // 2131428039
    public static final int progress_circular = 0x7f0b02c8; // 2131428040
    public static final int progress_horizontal = 0x7f0b02c9; // 2131428041
    public static final int publish_info = 0x7f0b02ca; // 2131428042
    public static final int qr_code_view = 0x7f0b02cb; // 2131428043
    public static final int radio = 0x7f0b02cc; // 2131428044
    public static final int ratio = 0x7f0b02cd; // 2131428045
    public static final int rectangles = 0x7f0b02ce; // 2131428046
    public static final int recycler_view = 0x7f0b02cf; // 2131428047
    public static final int regular = 0x7f0b02d0; // 2131428048
    public static final int remaining_time = 0x7f0b02d1; // 2131428049
    /**
     * replay_video_button is blank (0x2d2) and sits between remaining_time (0x2d1) and restart
     * (0x2d3). "rep" sorts before "res" because 'p' is below 's'.
     */
    public static final int replay_video_button;
    public static final int restart = 0x7f0b02d3; // 2131428051
    public static final int retryMessageId = 0x7f0b02d4; // 2131428052
    public static final int reverse = 0x7f0b02d5; // 2131428053
    public static final int reverseSawtooth = 0x7f0b02d6; // 2131428054
    public static final int right = 0x7f0b02d7; // 2131428055
    public static final int rightCancelButton = 0x7f0b02d8; // 2131428056
    public static final int rightNavButton = 0x7f0b02d9; // 2131428057
    public static final int rightToLeft = 0x7f0b02da; // 2131428058
    public static final int right_icon = 0x7f0b02db; // 2131428059
    public static final int right_side = 0x7f0b02dc; // 2131428060
    public static final int root_animation_layout = 0x7f0b02dd; // 2131428061
    /**
     * root_view is blank and receives 0x2de. The constant root_animation_layout (0x2dd) comes
     * first because 'a' is below 'v'.
     */
    public static final int root_view;
    public static final int rounded = 0x7f0b02df; // 2131428063
    public static final int row_content = 0x7f0b02e0; // 2131428064
    public static final int row_header = 0x7f0b02e1; // 2131428065
    public static final int row_header_description = 0x7f0b02e2; // 2131428066
    public static final int row_index_key = 0x7f0b02e3; // 2131428067
    public static final int save_non_transition_alpha = 0x7f0b02e4; // 2131428068
    public static final int save_overlay_view = 0x7f0b02e5; // 2131428069
    public static final int sawtooth = 0x7f0b02e6; // 2131428070
    public static final int scale = 0x7f0b02e7; // 2131428071
    public static final int scale_frame = 0x7f0b02e8; // 2131428072
    public static final int screen = 0x7f0b02e9; // 2131428073
    public static final int scroll = 0x7f0b02ea; // 2131428074
    public static final int scrollIndicatorDown = 0x7f0b02eb; // 2131428075
    public static final int scrollIndicatorUp = 0x7f0b02ec; // 2131428076
    public static final int scrollView = 0x7f0b02ed; // 2131428077
    public static final int scrollable = 0x7f0b02ee; // 2131428078
    public static final int search_badge = 0x7f0b02ef; // 2131428079
    public static final int search_bar = 0x7f0b02f0; // 2131428080
    public static final int search_button = 0x7f0b02f1; // 2131428081
    public static final int search_close_btn = 0x7f0b02f2; // 2131428082
    public static final int search_edit_frame = 0x7f0b02f3; // 2131428083
    public static final int search_go_btn = 0x7f0b02f4; // 2131428084
    public static final int search_mag_icon = 0x7f0b02f5; // 2131428085
    public static final int search_orb = 0x7f0b02f6; // 2131428086
    public static final int search_plate = 0x7f0b02f7; // 2131428087
    public static final int search_src_text = 0x7f0b02f8; // 2131428088
    public static final int search_voice_btn = 0x7f0b02f9; // 2131428089
    public static final int secondary_controls_dock = 0x7f0b02fa; // 2131428090
    public static final int seconds_view = 0x7f0b02fb; // 2131428091
    /**
     * The section names show the character-code order at work. Camel-case names such as
     * sectionLabel come first ('L' 76 < '_' 95), then the section_ names, then
     * sectionsRowFragmentContainer ('s' 115 > '_'). Blank and inline fields are mixed through this
     * stretch, so each value has to be read from its own line or from the static block.
     */
    public static final int sectionLabel;
    public static final int sectionLogo;
    public static final int sectionPreviewVideoContainer = 0x7f0b02fe; // 2131428094
    /**
     * sectionVideoDivider0 to 2 take 0x2ff to 0x301, and the inline sectionVideoPlayerContainer
     * (0x302) sits between them and the titles. That puts sectionVideoTitle0 at Divider0 + 4
     * rather than + 3, while Title0 + n still gives Titlen for n = 0..3 (0x303 to 0x306).
     */
    public static final int sectionVideoDivider0;
    public static final int sectionVideoDivider1;
    public static final int sectionVideoDivider2;
    public static final int sectionVideoPlayerContainer = 0x7f0b0302; // 2131428098
    public static final int sectionVideoTitle0;
    public static final int sectionVideoTitle1;
    public static final int sectionVideoTitle2;
    public static final int sectionVideoTitle3;
    /**
     * sectionVideoTitle_preview (0x307) follows sectionVideoTitle3 because '_' (95) is above '3'
     * (51).
     */
    public static final int sectionVideoTitle_preview;
    public static final int sectionWatchingLabel;
    public static final int section_animation_label;
    public static final int section_button;
    public static final int section_card_headline_list = 0x7f0b030b; // 2131428107
    public static final int section_logo_placeholder;
    public static final int section_type_rank = 0x7f0b030d; // 2131428109
    public static final int section_type_tip = 0x7f0b030e; // 2131428110
    public static final int section_type_title_container = 0x7f0b030f; // 2131428111
    /**
     * sectionsRowFragmentContainer is blank (0x310) and follows section_type_title_container
     * (0x30f), because the 's' after "section" (115) sorts above '_' (95).
     */
    public static final int sectionsRowFragmentContainer;
    public static final int seekBarControlView = 0x7f0b0311; // 2131428113
    /**
     * seek_bar (0x312, blank) and seekbar (0x316, inline) are different ids four apart. All the
     * seek_ names come before seekbar because '_' (95) is below 'b' (98). Between them,
     * seek_bar_indicators (0x313) is inline, and seek_next and seek_previous (0x314, 0x315) are
     * blank.
     */
    public static final int seek_bar;
    public static final int seek_bar_indicators = 0x7f0b0313; // 2131428115
    public static final int seek_next;
    public static final int seek_previous;
    public static final int seekbar = 0x7f0b0316; // 2131428118
    public static final int seekbar_value = 0x7f0b0317; // 2131428119
    public static final int select_dialog_listview = 0x7f0b0318; // 2131428120
    public static final int selected = 0x7f0b0319; // 2131428121
    public static final int selection_type = 0x7f0b031a; // 2131428122
    public static final int separate_time = 0x7f0b031b; // 2131428123
    public static final int separator = 0x7f0b031c; // 2131428124
    public static final int session_config = 0x7f0b031d; // 2131428125
    public static final int session_expiring_text = 0x7f0b031e; // 2131428126
    public static final int settings_about_credits = 0x7f0b031f; // 2131428127
    public static final int settings_about_description = 0x7f0b0320; // 2131428128
    public static final int settings_about_label = 0x7f0b0321; // 2131428129
    /**
     * settings_about_version is blank (0x322) and precedes the inline settings_about_version_label
     * (0x323), because a name that is a prefix of another sorts first.
     */
    public static final int settings_about_version;
    public static final int settings_about_version_label = 0x7f0b0323; // 2131428131
    public static final int settings_description;
    public static final int settings_detail_item_container = 0x7f0b0325; // 2131428133
    public static final int settings_label;
    public static final int settings_legal_label = 0x7f0b0327; // 2131428135
    public static final int settings_legal_privacy_description = 0x7f0b0328; // 2131428136
    public static final int settings_legal_tos_description = 0x7f0b0329; // 2131428137
    /**
     * From settings_legal_tos_url to settings_url, nine blank fields take 0x32a to 0x332 with no
     * inline field between them. shortcut then resumes at 0x333.
     */
    public static final int settings_legal_tos_url;
    public static final int settings_link_qr_code;
    public static final int settings_privacy_policy_url;
    public static final int settings_profile_avatar;
    public static final int settings_profile_signout;
    public static final int settings_profile_userid;
    public static final int settings_profile_username;
    public static final int settings_tab_bar;
    public static final int settings_url;
    public static final int shortcut = 0x7f0b0333; // 2131428147
    public static final int showCustom = 0x7f0b0334; // 2131428148
    public static final int showHome = 0x7f0b0335; // 2131428149
    public static final int showTitle = 0x7f0b0336; // 2131428150
    /**
     * The sign_in_prompt pair (0x337, 0x338) is blank, sign_in_text (0x339) is inline, and
     * signed_in_bg with its overlay (0x33a, 0x33b) is blank. "sign_" sorts before "signe" because
     * '_' (95) is below 'e' (101).
     */
    public static final int sign_in_prompt_maybe_later;
    public static final int sign_in_prompt_sign_in;
    public static final int sign_in_text = 0x7f0b0339; // 2131428153
    public static final int signed_in_bg;
    public static final int signed_in_bg_overlay;
    public static final int signin_instruction_container = 0x7f0b033c; // 2131428156
    public static final int simple_arrowplayer_view = 0x7f0b033d; // 2131428157
    public static final int sin = 0x7f0b033e; // 2131428158
    public static final int singleton = 0x7f0b033f; // 2131428159
    public static final int skipCollapsed = 0x7f0b0340; // 2131428160
    public static final int skippable_ad_text_view = 0x7f0b0341; // 2131428161
    public static final int slide = 0x7f0b0342; // 2131428162
    public static final int smallLabel = 0x7f0b0343; // 2131428163
    public static final int snackbar_action = 0x7f0b0344; // 2131428164
    public static final int snackbar_text = 0x7f0b0345; // 2131428165
    public static final int snap = 0x7f0b0346; // 2131428166
    public static final int snapMargins = 0x7f0b0347; // 2131428167
    public static final int software = 0x7f0b0348; // 2131428168
    /**
     * soundwave_bar_1 to _4 are consecutive (0x349 to 0x34c), so bar_n = bar_1 + (n − 1).
     * soundwave_bars (0x34d) comes after them because 's' (115) is above '_' (95).
     */
    public static final int soundwave_bar_1 = 0x7f0b0349; // 2131428169
    public static final int soundwave_bar_2 = 0x7f0b034a; // 2131428170
    public static final int soundwave_bar_3 = 0x7f0b034b; // 2131428171
    public static final int soundwave_bar_4 = 0x7f0b034c; // 2131428172
    public static final int soundwave_bars = 0x7f0b034d; // 2131428173
    public static final int spacer = 0x7f0b034e; // 2131428174
    public static final int special_effects_controller_view_tag = 0x7f0b034f; // 2131428175
    public static final int spinner = 0x7f0b0350; // 2131428176
    /**
     * splash_content is blank and takes 0x351, between spinner (0x350) and spline (0x352). "spla"
     * sorts before "spli" because 'a' is below 'i'.
     */
    public static final int splash_content;
    public static final int spline = 0x7f0b0352; // 2131428178
    public static final int split_action_bar = 0x7f0b0353; // 2131428179
    public static final int spread = 0x7f0b0354; // 2131428180
    public static final int spread_inside = 0x7f0b0355; // 2131428181
    public static final int square = 0x7f0b0356; // 2131428182
    public static final int src_atop = 0x7f0b0357; // 2131428183
    public static final int src_in = 0x7f0b0358; // 2131428184
    public static final int src_over = 0x7f0b0359; // 2131428185
    public static final int standard = 0x7f0b035a; // 2131428186
    public static final int start = 0x7f0b035b; // 2131428187
    public static final int startHorizontal = 0x7f0b035c; // 2131428188
    public static final int startToEnd = 0x7f0b035d; // 2131428189
    public static final int startVertical = 0x7f0b035e; // 2131428190
    public static final int start_text = 0x7f0b035f; // 2131428191
    public static final int start_text_container = 0x7f0b0360; // 2131428192
    public static final int staticLayout = 0x7f0b0361; // 2131428193
    public static final int staticPostLayout = 0x7f0b0362; // 2131428194
    public static final int status_bar_latest_event_content = 0x7f0b0363; // 2131428195
    public static final int status_text = 0x7f0b0364; // 2131428196
    public static final int stop = 0x7f0b0365; // 2131428197
    public static final int stretch = 0x7f0b0366; // 2131428198
    public static final int submenuarrow = 0x7f0b0367; // 2131428199
    public static final int submit_area = 0x7f0b0368; // 2131428200
    public static final int subtitleLabel = 0x7f0b0369; // 2131428201
    /**
     * subtitle_view is blank (0x36a) and follows the camel-case subtitleLabel (0x369), because 'L'
     * (76) is below '_' (95).
     */
    public static final int subtitle_view;
    public static final int switchPauseToPull = 0x7f0b036b; // 2131428203
    public static final int switchSeekToCatch = 0x7f0b036c; // 2131428204
    public static final int switchSkipSilence = 0x7f0b036d; // 2131428205
    public static final int switchView = 0x7f0b036e; // 2131428206
    public static final int switchWidget = 0x7f0b036f; // 2131428207
    public static final int syncMessageId = 0x7f0b0370; // 2131428208
    public static final int tabMode = 0x7f0b0371; // 2131428209
    public static final int tab_host = 0x7f0b0372; // 2131428210
    public static final int tag_accessibility_actions = 0x7f0b0373; // 2131428211
    public static final int tag_accessibility_clickable_spans = 0x7f0b0374; // 2131428212
    public static final int tag_accessibility_heading = 0x7f0b0375; // 2131428213
    public static final int tag_accessibility_pane_title = 0x7f0b0376; // 2131428214
    public static final int tag_on_apply_window_listener = 0x7f0b0377; // 2131428215
    public static final int tag_on_receive_content_listener = 0x7f0b0378; // 2131428216
    public static final int tag_on_receive_content_mime_types = 0x7f0b0379; // 2131428217
    public static final int tag_screen_reader_focusable = 0x7f0b037a; // 2131428218
    public static final int tag_state_description = 0x7f0b037b; // 2131428219
    public static final int tag_transition_group = 0x7f0b037c; // 2131428220
    public static final int tag_unhandled_key_event_manager = 0x7f0b037d; // 2131428221
    public static final int tag_unhandled_key_listeners = 0x7f0b037e; // 2131428222
    public static final int tag_window_insets_animation_callback = 0x7f0b037f; // 2131428223
    public static final int test_checkbox_android_button_tint = 0x7f0b0380; // 2131428224
    public static final int test_checkbox_app_button_tint = 0x7f0b0381; // 2131428225
    public static final int test_radiobutton_android_button_tint = 0x7f0b0382; // 2131428226
    public static final int test_radiobutton_app_button_tint = 0x7f0b0383; // 2131428227
    public static final int text = 0x7f0b0384; // 2131428228
    public static final int text2 = 0x7f0b0385; // 2131428229
    public static final int textEnd = 0x7f0b0386; // 2131428230
    public static final int textSpacerNoButtons = 0x7f0b0387; // 2131428231
    public static final int textSpacerNoTitle = 0x7f0b0388; // 2131428232
    public static final int textStart = 0x7f0b0389; // 2131428233
    public static final int textTitle = 0x7f0b038a; // 2131428234
    public static final int textTop = 0x7f0b038b; // 2131428235
    public static final int text_input_end_icon = 0x7f0b038c; // 2131428236
    public static final int text_input_error_icon = 0x7f0b038d; // 2131428237
    public static final int text_input_start_icon = 0x7f0b038e; // 2131428238
    public static final int text_list_view = 0x7f0b038f; // 2131428239
    public static final int textinput_counter = 0x7f0b0390; // 2131428240
    public static final int textinput_error = 0x7f0b0391; // 2131428241
    public static final int textinput_helper_text = 0x7f0b0392; // 2131428242
    public static final int textinput_placeholder = 0x7f0b0393; // 2131428243
    public static final int textinput_prefix_text = 0x7f0b0394; // 2131428244
    public static final int textinput_suffix_text = 0x7f0b0395; // 2131428245
    public static final int thin = 0x7f0b0396; // 2131428246
    public static final int thumbs_row = 0x7f0b0397; // 2131428247
    public static final int time = 0x7f0b0398; // 2131428248
    public static final int time_watched = 0x7f0b0399; // 2131428249
    /**
     * tip is blank (0x39a) and directly precedes title (0x39b). "tip" sorts before "tit" because
     * 'p' is below 't'.
     */
    public static final int tip;
    public static final int title = 0x7f0b039b; // 2131428251
    public static final int titleDividerNoCustom = 0x7f0b039c; // 2131428252
    public static final int titleLabel = 0x7f0b039d; // 2131428253
    public static final int titleSubtitle = 0x7f0b039e; // 2131428254
    public static final int title_badge = 0x7f0b039f; // 2131428255
    public static final int title_orb = 0x7f0b03a0; // 2131428256
    public static final int title_template = 0x7f0b03a1; // 2131428257
    public static final int title_text = 0x7f0b03a2; // 2131428258
    /**
     * title_view (0x3a3, blank) comes after title_text (0x3a2, inline) because 't' (116) is below
     * 'v' (118).
     */
    public static final int title_view;
    public static final int toggle = 0x7f0b03a4; // 2131428260
    public static final int toolbar = 0x7f0b03a5; // 2131428261
    public static final int tooltip = 0x7f0b03a6; // 2131428262
    public static final int tooltip_container = 0x7f0b03a7; // 2131428263
    public static final int top = 0x7f0b03a8; // 2131428264
    public static final int topPanel = 0x7f0b03a9; // 2131428265
    /**
     * topic_header_label is blank (0x3aa) and sorts after topPanel (0x3a9) because 'P' (80) is
     * below 'i' (105).
     */
    public static final int topic_header_label;
    public static final int total_time = 0x7f0b03ab; // 2131428267
    public static final int touch_outside = 0x7f0b03ac; // 2131428268
    public static final int transitionPosition = 0x7f0b03ad; // 2131428269
    public static final int transitionToEnd = 0x7f0b03ae; // 2131428270
    public static final int transitionToStart = 0x7f0b03af; // 2131428271
    public static final int transition_current_scene = 0x7f0b03b0; // 2131428272
    public static final int transition_layout_save = 0x7f0b03b1; // 2131428273
    public static final int transition_position = 0x7f0b03b2; // 2131428274
    public static final int transition_scene_layoutid_cache = 0x7f0b03b3; // 2131428275
    public static final int transition_transform = 0x7f0b03b4; // 2131428276
    public static final int transport_row = 0x7f0b03b5; // 2131428277
    public static final int triangle = 0x7f0b03b6; // 2131428278
    public static final int triangle_container = 0x7f0b03b7; // 2131428279
    public static final int triangle_icon = 0x7f0b03b8; // 2131428280
    /**
     * Several tv fields have a matching Value field one above them, for example tvSyncOffset 0x3ca
     * and tvSyncOffsetValue 0x3cb. The +1 relation holds only name by name, though. The field one
     * above tvLatency (0x3bf) is tvLatestManifestLoadValue (0x3c0).
     */
    public static final int tvFirstFrame = 0x7f0b03b9; // 2131428281
    public static final int tvFirstFrameValue = 0x7f0b03ba; // 2131428282
    public static final int tvFirstManifestLoad = 0x7f0b03bb; // 2131428283
    public static final int tvFramePDT = 0x7f0b03bc; // 2131428284
    public static final int tvFramePDTValue = 0x7f0b03bd; // 2131428285
    public static final int tvGlobal = 0x7f0b03be; // 2131428286
    public static final int tvLatency = 0x7f0b03bf; // 2131428287
    public static final int tvLatestManifestLoadValue = 0x7f0b03c0; // 2131428288
    public static final int tvLiveLatency = 0x7f0b03c1; // 2131428289
    public static final int tvLiveLatencyValue = 0x7f0b03c2; // 2131428290
    public static final int tvPause = 0x7f0b03c3; // 2131428291
    public static final int tvPauseToPull = 0x7f0b03c4; // 2131428292
    public static final int tvPlaybackSpeed = 0x7f0b03c5; // 2131428293
    public static final int tvPlaybackSpeedValue = 0x7f0b03c6; // 2131428294
    public static final int tvSeek = 0x7f0b03c7; // 2131428295
    public static final int tvSeekToCatch = 0x7f0b03c8; // 2131428296
    public static final int tvSkipSilence = 0x7f0b03c9; // 2131428297
    public static final int tvSyncOffset = 0x7f0b03ca; // 2131428298
    public static final int tvSyncOffsetValue = 0x7f0b03cb; // 2131428299
    public static final int tvSyncRate = 0x7f0b03cc; // 2131428300
    public static final int tvSyncRateValue = 0x7f0b03cd; // 2131428301
    public static final int tvSyncStrategy = 0x7f0b03ce; // 2131428302
    public static final int tvSyncStrategyValue = 0x7f0b03cf; // 2131428303
    public static final int tvSystemTime = 0x7f0b03d0; // 2131428304
    public static final int tvSystemTimeValue = 0x7f0b03d1; // 2131428305
    public static final int tvUuid = 0x7f0b03d2; // 2131428306
    public static final int tvUuidValue = 0x7f0b03d3; // 2131428307
    public static final int tvVideoSession = 0x7f0b03d4; // 2131428308
    public static final int tvVideoSessionValue = 0x7f0b03d5; // 2131428309
    /**
     * tv_captions_unavailable is blank (0x3d6) and follows tvVideoSessionValue (0x3d5), because
     * '_' (95) is above 'V' (86).
     */
    public static final int tv_captions_unavailable;
    public static final int tv_seconds = 0x7f0b03d7; // 2131428311
    /**
     * The five tv_weather fields are blank and get 0x3d8 to 0x3dc. tv_seconds (0x3d7) is the only
     * inline field between them and tv_captions_unavailable.
     */
    public static final int tv_weather_city;
    public static final int tv_weather_current;
    public static final int tv_weather_high;
    public static final int tv_weather_low;
    public static final int tv_weather_status;
    public static final int unchecked = 0x7f0b03dd; // 2131428317
    public static final int unified_audio_player_view = 0x7f0b03de; // 2131428318
    public static final int uniform = 0x7f0b03df; // 2131428319
    public static final int unlabeled = 0x7f0b03e0; // 2131428320
    public static final int up = 0x7f0b03e1; // 2131428321
    /**
     * up_coming_sections (0x3e2) sorts before the update_notice fields because '_' (95) is below
     * 'd' (100). Within update_notice, the inline image_container (0x3e4) sits between blank
     * fields at 0x3e3, 0x3e5 and 0x3e6.
     */
    public static final int up_coming_sections;
    public static final int update_notice_description;
    public static final int update_notice_image_container = 0x7f0b03e4; // 2131428324
    public static final int update_notice_label;
    public static final int update_notice_primary_button;
    public static final int useLogo = 0x7f0b03e7; // 2131428327
    public static final int user_code = 0x7f0b03e8; // 2131428328
    /**
     * user_profile_icon is blank and gets 0x3e9, between user_code (0x3e8) and
     * variant_selection_group (0x3ea).
     */
    public static final int user_profile_icon;
    public static final int variant_selection_group = 0x7f0b03ea; // 2131428330
    /**
     * The vdms run holds 17 inline values, 0x3eb to 0x3fb. Two of its names are nearly identical,
     * vdms_player_skip_forward_back_layout (0x3f4) and vdms_player_skip_foward_back_linear_layout
     * (0x3f5). Both compile, so picking the wrong spelling silently selects the other id.
     */
    public static final int vdms_player_controls = 0x7f0b03eb; // 2131428331
    public static final int vdms_player_double_tap = 0x7f0b03ec; // 2131428332
    public static final int vdms_player_fullscreen = 0x7f0b03ed; // 2131428333
    public static final int vdms_player_icon = 0x7f0b03ee; // 2131428334
    public static final int vdms_player_live_badge = 0x7f0b03ef; // 2131428335
    public static final int vdms_player_poster = 0x7f0b03f0; // 2131428336
    public static final int vdms_player_seek_bar = 0x7f0b03f1; // 2131428337
    public static final int vdms_player_skip_back = 0x7f0b03f2; // 2131428338
    public static final int vdms_player_skip_forward = 0x7f0b03f3; // 2131428339
    public static final int vdms_player_skip_forward_back_layout = 0x7f0b03f4; // 2131428340
    public static final int vdms_player_skip_foward_back_linear_layout = 0x7f0b03f5; // 2131428341
    public static final int vdms_player_skip_guideline_horizontal = 0x7f0b03f6; // 2131428342
    public static final int vdms_player_skip_guideline_left_vertical = 0x7f0b03f7; // 2131428343
    public static final int vdms_player_skip_guideline_right_vertical = 0x7f0b03f8; // 2131428344
    public static final int vdms_player_skip_guideline_vertical = 0x7f0b03f9; // 2131428345
    public static final int vdms_player_video_surface = 0x7f0b03fa; // 2131428346
    public static final int vdms_player_view = 0x7f0b03fb; // 2131428347
    public static final int vdms_video_view = 0x7f0b03fc; // 2131428348
    public static final int verification_url = 0x7f0b03fd; // 2131428349
    public static final int video_player_container = 0x7f0b03fe; // 2131428350
    /**
     * Five blank video_player hint fields take 0x3ff to 0x403 in the static block.
     * video_player_version resumes inline at 0x404.
     */
    public static final int video_player_hints_dpad_skip;
    public static final int video_player_hints_now_playing_menu;
    public static final int video_player_hints_player_placeholder;
    public static final int video_player_hints_sections_menu;
    public static final int video_player_menu_hints_container;
    public static final int video_player_version = 0x7f0b0404; // 2131428356
    public static final int video_quality_control = 0x7f0b0405; // 2131428357
    /**
     * video_surface is blank (0x406), while video_surface_container (0x407) is inline. Only the
     * container can appear where Java needs a constant expression.
     */
    public static final int video_surface;
    public static final int video_surface_container = 0x7f0b0407; // 2131428359
    public static final int video_title = 0x7f0b0408; // 2131428360
    public static final int video_view = 0x7f0b0409; // 2131428361
    public static final int view_offset_helper = 0x7f0b040a; // 2131428362
    public static final int view_tree_lifecycle_owner = 0x7f0b040b; // 2131428363
    public static final int view_tree_saved_state_registry_owner = 0x7f0b040c; // 2131428364
    public static final int view_tree_view_model_store_owner = 0x7f0b040d; // 2131428365
    public static final int visible = 0x7f0b040e; // 2131428366
    public static final int visible_removing_fragment_view_tag = 0x7f0b040f; // 2131428367
    public static final int vlcSectionsMenuFrag = 0x7f0b0410; // 2131428368
    /**
     * vlcSectionsMenuFragContainer is blank (0x411) and follows the inline vlcSectionsMenuFrag
     * (0x410), because a name that is a prefix of another sorts first.
     */
    public static final int vlcSectionsMenuFragContainer;
    public static final int volume_item_container = 0x7f0b0412; // 2131428370
    /**
     * This starts fifteen blank fields, watching through welcome_splash_progress_bar. The static
     * block sets them to 0x413 through 0x421: 0x421 − 0x413 + 1 = 15. It is the longest stretch
     * with no inline field.
     */
    public static final int watching_label;
    public static final int watching_play_icon;
    public static final int weather_container;
    public static final int weather_icon;
    public static final int welcome_error_container;
    public static final int welcome_error_continue_guest_button;
    public static final int welcome_error_description;
    public static final int welcome_error_dev_message;
    public static final int welcome_error_retry_button;
    public static final int welcome_error_title;
    public static final int welcome_greeting_text;
    public static final int welcome_player;
    public static final int welcome_sequence_container;
    public static final int welcome_sequence_progress_bar;
    public static final int welcome_splash_progress_bar;
    /**
     * Inline values resume at 0x422, one above welcome_splash_progress_bar, the last value
     * assigned in the static block.
     */
    public static final int whenPlaying = 0x7f0b0422; // 2131428386
    public static final int whenPlayingAndNotMuted = 0x7f0b0423; // 2131428387
    public static final int wide = 0x7f0b0424; // 2131428388
    public static final int wifi = 0x7f0b0425; // 2131428389
    public static final int withText = 0x7f0b0426; // 2131428390
    public static final int withinBounds = 0x7f0b0427; // 2131428391
    public static final int wrap = 0x7f0b0428; // 2131428392
    public static final int wrap_content = 0x7f0b0429; // 2131428393
    /**
     * The 36 fields sharing this prefix span 0x42a to 0x44d (0x44d − 0x42a + 1 = 36). All are
     * inline, so any of them can serve as a case label.
     */
    public static final int yahoo_videosdk_cast_overlay = 0x7f0b042a; // 2131428394
    public static final int yahoo_videosdk_cast_relative_layout = 0x7f0b042b; // 2131428395
    public static final int yahoo_videosdk_chrome_ad_more_info = 0x7f0b042c; // 2131428396
    public static final int yahoo_videosdk_chrome_ad_slug = 0x7f0b042d; // 2131428397
    public static final int yahoo_videosdk_chrome_cast = 0x7f0b042e; // 2131428398
    public static final int yahoo_videosdk_chrome_container = 0x7f0b042f; // 2131428399
    public static final int yahoo_videosdk_chrome_gradient = 0x7f0b0430; // 2131428400
    public static final int yahoo_videosdk_chrome_live_badge = 0x7f0b0431; // 2131428401
    public static final int yahoo_videosdk_chrome_multi_audio = 0x7f0b0432; // 2131428402
    public static final int yahoo_videosdk_chrome_mute_unmute = 0x7f0b0433; // 2131428403
    public static final int yahoo_videosdk_chrome_play_pause = 0x7f0b0434; // 2131428404
    public static final int yahoo_videosdk_chrome_popout = 0x7f0b0435; // 2131428405
    public static final int yahoo_videosdk_chrome_progress = 0x7f0b0436; // 2131428406
    public static final int yahoo_videosdk_chrome_progress_buffer = 0x7f0b0437; // 2131428407
    public static final int yahoo_videosdk_chrome_seekbar = 0x7f0b0438; // 2131428408
    public static final int yahoo_videosdk_chrome_time_remaining = 0x7f0b0439; // 2131428409
    public static final int yahoo_videosdk_chrome_toggle_closed_captions = 0x7f0b043a; // 2131428410
    public static final int yahoo_videosdk_chrome_toggle_full_screen = 0x7f0b043b; // 2131428411
    public static final int yahoo_videosdk_error_overlay_text_message = 0x7f0b043c; // 2131428412
    public static final int yahoo_videosdk_fullscreen_container = 0x7f0b043d; // 2131428413
    public static final int yahoo_videosdk_image = 0x7f0b043e; // 2131428414
    public static final int yahoo_videosdk_lightbox_clipping_guide = 0x7f0b043f; // 2131428415
    public static final int yahoo_videosdk_lightbox_layer_container = 0x7f0b0440; // 2131428416
    public static final int yahoo_videosdk_lightbox_recycler_view = 0x7f0b0441; // 2131428417
    public static final int yahoo_videosdk_overlay_bitmap_initial = 0x7f0b0442; // 2131428418
    public static final int yahoo_videosdk_overlay_button_play = 0x7f0b0443; // 2131428419
    public static final int yahoo_videosdk_overlay_button_retry = 0x7f0b0444; // 2131428420
    public static final int yahoo_videosdk_popout_view = 0x7f0b0445; // 2131428421
    public static final int yahoo_videosdk_proxy_overlay = 0x7f0b0446; // 2131428422
    public static final int yahoo_videosdk_smart_top_title = 0x7f0b0447; // 2131428423
    public static final int yahoo_videosdk_smart_top_title_height = 0x7f0b0448; // 2131428424
    public static final int yahoo_videosdk_text_cast_message = 0x7f0b0449; // 2131428425
    public static final int yahoo_videosdk_text_cast_to = 0x7f0b044a; // 2131428426
    public static final int yahoo_videosdk_text_stop_casting = 0x7f0b044b; // 2131428427
    public static final int yahoo_videosdk_text_title = 0x7f0b044c; // 2131428428
    public static final int yahoo_videosdk_toolbar_share = 0x7f0b044d; // 2131428429
    /**
     * zero_corner_chip holds the highest value, 0x7f0b044e. The class declares 1103 fields, and
     * the span from 0x7f0b0000 to here also has 0x44e + 1 = 1103 slots. Any value used twice would
     * therefore leave some slot in the span unused.
     */
    public static final int zero_corner_chip = 0x7f0b044e; // 2131428430

    static {
        // The static block runs once, when the class is initialized, and assigns the blank finals
        // in textual order. Each statement stores a literal and calls nothing, so the order of the
        // statements does not change any result. The statements follow the declaration order, and
        // each carries the same decimal mirror as the inline fields.
        base_settings_dashboard_button = 0x7f0b007e; // 2131427454
        base_settings_dashboard_enter_token_instruction = 0x7f0b007f; // 2131427455
        base_settings_dashboard_instruction = 0x7f0b0080; // 2131427456
        base_settings_dashboard_link = 0x7f0b0081; // 2131427457
        base_settings_dashboard_spinner = 0x7f0b0082; // 2131427458
        base_settings_dashboard_timer = 0x7f0b0083; // 2131427459
        base_settings_dashboard_title = 0x7f0b0084; // 2131427460
        base_settings_dashboard_token = 0x7f0b0085; // 2131427461
        // The assignments jump from 0x85 to 0x88 because 0x86 and 0x87 belong to the inline token
        // container and visit text fields.
        base_settings_privacy_dashboard_contents_container = 0x7f0b0088; // 2131427464
        channel_lineup_sub_title = 0x7f0b00c8; // 2131427528
        channel_lineup_title = 0x7f0b00c9; // 2131427529
        debug_text = 0x7f0b0105; // 2131427589
        description_view = 0x7f0b0110; // 2131427600
        focusable_controls = 0x7f0b015e; // 2131427678
        focusable_controls_container = 0x7f0b015f; // 2131427679
        focusable_controls_frame = 0x7f0b0160; // 2131427680
        focusable_topic_following_icon = 0x7f0b0161; // 2131427681
        focusable_topic_label_container = 0x7f0b0162; // 2131427682
        focusable_topic_label_text = 0x7f0b0163; // 2131427683
        focusable_topic_logo_background = 0x7f0b0164; // 2131427684
        focusable_topic_logo_container = 0x7f0b0165; // 2131427685
        focusable_topic_logo_image = 0x7f0b0166; // 2131427686
        focusable_topic_logo_placeholder_text = 0x7f0b0167; // 2131427687
        following_grid = 0x7f0b0168; // 2131427688
        following_menu_error = 0x7f0b0169; // 2131427689
        fullscreen_player = 0x7f0b016e; // 2131427694
        grid = 0x7f0b0176; // 2131427702
        guidedactions_list = 0x7f0b0188; // 2131427720
        kill_description = 0x7f0b01b6; // 2131427766
        kill_primary_button = 0x7f0b01b7; // 2131427767
        kill_title = 0x7f0b01b8; // 2131427768
        library_copyright = 0x7f0b01e2; // 2131427810
        library_name = 0x7f0b01e3; // 2131427811
        library_url = 0x7f0b01e4; // 2131427812
        live_label = 0x7f0b01f0; // 2131427824
        lottie_fullscreen_anim_view = 0x7f0b01f4; // 2131427828
        lottie_lower_thirds_anim_view = 0x7f0b01f6; // 2131427830
        lower_thirds_anim_provider = 0x7f0b01f7; // 2131427831
        lower_thirds_anim_text = 0x7f0b01f8; // 2131427832
        lower_thirds_anim_title = 0x7f0b01f9; // 2131427833
        more_following_content = 0x7f0b022b; // 2131427883
        more_topics_grid = 0x7f0b022d; // 2131427885
        more_topics_search_bar = 0x7f0b022e; // 2131427886
        more_topics_tab_bar = 0x7f0b022f; // 2131427887
        my_channel_continue_watching = 0x7f0b027e; // 2131427966
        my_channel_current_video_container = 0x7f0b027f; // 2131427967
        my_channel_description = 0x7f0b0280; // 2131427968
        my_channel_label = 0x7f0b0281; // 2131427969
        my_channel_play_icon = 0x7f0b0282; // 2131427970
        my_channel_playing_video_poster = 0x7f0b0283; // 2131427971
        my_channel_section = 0x7f0b0284; // 2131427972
        my_channel_seek_bar = 0x7f0b0285; // 2131427973
        navbar_menu_avatar = 0x7f0b0286; // 2131427974
        navbar_menu_following = 0x7f0b0287; // 2131427975
        navbar_menu_video = 0x7f0b0288; // 2131427976
        navbar_view = 0x7f0b0289; // 2131427977
        onboarding_progress_bar = 0x7f0b0298; // 2131427992
        otter_tab_bar_tab_text = 0x7f0b029a; // 2131427994
        // The next blank value after preview_player_stub (0x2c5) is 0x2d2. The 0x2d2 − 0x2c5 − 1 =
        // 12 values between them go to inline fields, progressBar through remaining_time.
        preview_player_stub = 0x7f0b02c5; // 2131428037
        replay_video_button = 0x7f0b02d2; // 2131428050
        root_view = 0x7f0b02de; // 2131428062
        sectionLabel = 0x7f0b02fc; // 2131428092
        sectionLogo = 0x7f0b02fd; // 2131428093
        sectionVideoDivider0 = 0x7f0b02ff; // 2131428095
        sectionVideoDivider1 = 0x7f0b0300; // 2131428096
        sectionVideoDivider2 = 0x7f0b0301; // 2131428097
        sectionVideoTitle0 = 0x7f0b0303; // 2131428099
        sectionVideoTitle1 = 0x7f0b0304; // 2131428100
        sectionVideoTitle2 = 0x7f0b0305; // 2131428101
        sectionVideoTitle3 = 0x7f0b0306; // 2131428102
        sectionVideoTitle_preview = 0x7f0b0307; // 2131428103
        sectionWatchingLabel = 0x7f0b0308; // 2131428104
        section_animation_label = 0x7f0b0309; // 2131428105
        section_button = 0x7f0b030a; // 2131428106
        section_logo_placeholder = 0x7f0b030c; // 2131428108
        sectionsRowFragmentContainer = 0x7f0b0310; // 2131428112
        // 0x313 is skipped between seek_bar and seek_next because seek_bar_indicators holds it
        // inline.
        seek_bar = 0x7f0b0312; // 2131428114
        seek_next = 0x7f0b0314; // 2131428116
        seek_previous = 0x7f0b0315; // 2131428117
        settings_about_version = 0x7f0b0322; // 2131428130
        settings_description = 0x7f0b0324; // 2131428132
        settings_label = 0x7f0b0326; // 2131428134
        settings_legal_tos_url = 0x7f0b032a; // 2131428138
        settings_link_qr_code = 0x7f0b032b; // 2131428139
        settings_privacy_policy_url = 0x7f0b032c; // 2131428140
        settings_profile_avatar = 0x7f0b032d; // 2131428141
        settings_profile_signout = 0x7f0b032e; // 2131428142
        settings_profile_userid = 0x7f0b032f; // 2131428143
        settings_profile_username = 0x7f0b0330; // 2131428144
        settings_tab_bar = 0x7f0b0331; // 2131428145
        settings_url = 0x7f0b0332; // 2131428146
        sign_in_prompt_maybe_later = 0x7f0b0337; // 2131428151
        sign_in_prompt_sign_in = 0x7f0b0338; // 2131428152
        signed_in_bg = 0x7f0b033a; // 2131428154
        signed_in_bg_overlay = 0x7f0b033b; // 2131428155
        splash_content = 0x7f0b0351; // 2131428177
        subtitle_view = 0x7f0b036a; // 2131428202
        tip = 0x7f0b039a; // 2131428250
        title_view = 0x7f0b03a3; // 2131428259
        topic_header_label = 0x7f0b03aa; // 2131428266
        tv_captions_unavailable = 0x7f0b03d6; // 2131428310
        tv_weather_city = 0x7f0b03d8; // 2131428312
        tv_weather_current = 0x7f0b03d9; // 2131428313
        tv_weather_high = 0x7f0b03da; // 2131428314
        tv_weather_low = 0x7f0b03db; // 2131428315
        tv_weather_status = 0x7f0b03dc; // 2131428316
        up_coming_sections = 0x7f0b03e2; // 2131428322
        update_notice_description = 0x7f0b03e3; // 2131428323
        update_notice_label = 0x7f0b03e5; // 2131428325
        update_notice_primary_button = 0x7f0b03e6; // 2131428326
        user_profile_icon = 0x7f0b03e9; // 2131428329
        // These five consecutive assignments, 0x3ff to 0x403, match the five video_player hint
        // declarations one for one. Removing any of them leaves its field unassigned, which does
        // not compile.
        video_player_hints_dpad_skip = 0x7f0b03ff; // 2131428351
        video_player_hints_now_playing_menu = 0x7f0b0400; // 2131428352
        video_player_hints_player_placeholder = 0x7f0b0401; // 2131428353
        video_player_hints_sections_menu = 0x7f0b0402; // 2131428354
        video_player_menu_hints_container = 0x7f0b0403; // 2131428355
        video_surface = 0x7f0b0406; // 2131428358
        vlcSectionsMenuFragContainer = 0x7f0b0411; // 2131428369
        watching_label = 0x7f0b0413; // 2131428371
        watching_play_icon = 0x7f0b0414; // 2131428372
        weather_container = 0x7f0b0415; // 2131428373
        weather_icon = 0x7f0b0416; // 2131428374
        welcome_error_container = 0x7f0b0417; // 2131428375
        welcome_error_continue_guest_button = 0x7f0b0418; // 2131428376
        welcome_error_description = 0x7f0b0419; // 2131428377
        welcome_error_dev_message = 0x7f0b041a; // 2131428378
        welcome_error_retry_button = 0x7f0b041b; // 2131428379
        welcome_error_title = 0x7f0b041c; // 2131428380
        welcome_greeting_text = 0x7f0b041d; // 2131428381
        welcome_player = 0x7f0b041e; // 2131428382
        welcome_sequence_container = 0x7f0b041f; // 2131428383
        welcome_sequence_progress_bar = 0x7f0b0420; // 2131428384
        // This is the highest value set in the static block, 0x421. Every value above it, up to
        // 0x44e, belongs to an inline constant.
        welcome_splash_progress_bar = 0x7f0b0421; // 2131428385
    }
}
