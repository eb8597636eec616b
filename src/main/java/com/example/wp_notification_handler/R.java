package com.example.wp_notification_handler;

public final class R {
	private R() {}

	public static final class anim {
		public static final int fragment_fast_out_extra_slow_in = 2130771993;

		private anim() {}
	}

	public static final class animator {
		public static final int fragment_close_enter = 2130837504;
		public static final int fragment_close_exit = 2130837505;
		public static final int fragment_fade_enter = 2130837506;
		public static final int fragment_fade_exit = 2130837507;
		public static final int fragment_open_enter = 2130837508;
		public static final int fragment_open_exit = 2130837509;

		private animator() {}
	}

	public static final class attr {
		public static final int activityAction = 2130968613;
		public static final int activityName = 2130968615;
		public static final int alpha = 2130968625;
		public static final int alwaysExpand = 2130968628;
		public static final int animationBackgroundColor = 2130968631;
		public static final int clearTop = 2130968697;
		public static final int finishPrimaryWithPlaceholder = 2130968804;
		public static final int finishPrimaryWithSecondary = 2130968805;
		public static final int finishSecondaryWithPrimary = 2130968806;
		public static final int font = 2130968827;
		public static final int fontProviderAuthority = 2130968829;
		public static final int fontProviderCerts = 2130968830;
		public static final int fontProviderFetchStrategy = 2130968832;
		public static final int fontProviderFetchTimeout = 2130968833;
		public static final int fontProviderPackage = 2130968834;
		public static final int fontProviderQuery = 2130968835;
		public static final int fontProviderSystemFontFamily = 2130968836;
		public static final int fontStyle = 2130968837;
		public static final int fontVariationSettings = 2130968838;
		public static final int fontWeight = 2130968839;
		public static final int lStar = 2130968872;
		public static final int nestedScrollViewStyle = 2130969001;
		public static final int placeholderActivityName = 2130969030;
		public static final int primaryActivityName = 2130969048;
		public static final int queryPatterns = 2130969056;
		public static final int secondaryActivityAction = 2130969079;
		public static final int secondaryActivityName = 2130969080;
		public static final int shortcutMatchRequired = 2130969088;
		public static final int splitLayoutDirection = 2130969103;
		public static final int splitMaxAspectRatioInLandscape = 2130969104;
		public static final int splitMaxAspectRatioInPortrait = 2130969105;
		public static final int splitMinHeightDp = 2130969106;
		public static final int splitMinSmallestWidthDp = 2130969107;
		public static final int splitMinWidthDp = 2130969108;
		public static final int splitRatio = 2130969109;
		public static final int stickyPlaceholder = 2130969121;
		public static final int tag = 2130969140;
		public static final int ttcIndex = 2130969210;

		private attr() {}
	}

	public static final class color {
		public static final int androidx_core_ripple_material_light = 2131099675;
		public static final int androidx_core_secondary_text_default_material_light = 2131099676;
		public static final int call_notification_answer_color = 2131099694;
		public static final int call_notification_decline_color = 2131099695;
		public static final int notification_action_color_filter = 2131099733;
		public static final int notification_icon_bg_color = 2131099734;
		public static final int ripple_material_light = 2131099746;
		public static final int secondary_text_default_material_light = 2131099748;

		private color() {}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165269;
		public static final int compat_button_inset_vertical_material = 2131165270;
		public static final int compat_button_padding_horizontal_material = 2131165271;
		public static final int compat_button_padding_vertical_material = 2131165272;
		public static final int compat_control_corner_material = 2131165273;
		public static final int compat_notification_large_icon_max_height = 2131165274;
		public static final int compat_notification_large_icon_max_width = 2131165275;
		public static final int notification_action_icon_size = 2131165292;
		public static final int notification_action_text_size = 2131165293;
		public static final int notification_big_circle_margin = 2131165294;
		public static final int notification_content_margin_start = 2131165295;
		public static final int notification_large_icon_height = 2131165296;
		public static final int notification_large_icon_width = 2131165297;
		public static final int notification_main_column_padding_top = 2131165298;
		public static final int notification_media_narrow_margin = 2131165299;
		public static final int notification_right_icon_size = 2131165300;
		public static final int notification_right_side_padding_top = 2131165301;
		public static final int notification_small_icon_background_padding = 2131165302;
		public static final int notification_small_icon_size_as_large = 2131165303;
		public static final int notification_subtext_size = 2131165304;
		public static final int notification_top_pad = 2131165305;
		public static final int notification_top_pad_large_text = 2131165306;

		private dimen() {}
	}

	public static final class drawable {
		public static final int ic_call_answer = 2131230904;
		public static final int ic_call_answer_low = 2131230905;
		public static final int ic_call_answer_video = 2131230906;
		public static final int ic_call_answer_video_low = 2131230907;
		public static final int ic_call_decline = 2131230908;
		public static final int ic_call_decline_low = 2131230909;
		public static final int notification_action_background = 2131230932;
		public static final int notification_bg = 2131230933;
		public static final int notification_bg_low = 2131230934;
		public static final int notification_bg_low_normal = 2131230935;
		public static final int notification_bg_low_pressed = 2131230936;
		public static final int notification_bg_normal = 2131230937;
		public static final int notification_bg_normal_pressed = 2131230938;
		public static final int notification_icon_background = 2131230939;
		public static final int notification_oversize_large_icon_bg = 2131230940;
		public static final int notification_template_icon_bg = 2131230941;
		public static final int notification_template_icon_low_bg = 2131230942;
		public static final int notification_tile_bg = 2131230943;
		public static final int notify_panel_notification_icon_bg = 2131230944;

		private drawable() {}
	}

	public static final class id {
		public static final int accessibility_action_clickable_span = 2131296267;
		public static final int accessibility_custom_action_0 = 2131296268;
		public static final int accessibility_custom_action_1 = 2131296269;
		public static final int accessibility_custom_action_10 = 2131296270;
		public static final int accessibility_custom_action_11 = 2131296271;
		public static final int accessibility_custom_action_12 = 2131296272;
		public static final int accessibility_custom_action_13 = 2131296273;
		public static final int accessibility_custom_action_14 = 2131296274;
		public static final int accessibility_custom_action_15 = 2131296275;
		public static final int accessibility_custom_action_16 = 2131296276;
		public static final int accessibility_custom_action_17 = 2131296277;
		public static final int accessibility_custom_action_18 = 2131296278;
		public static final int accessibility_custom_action_19 = 2131296279;
		public static final int accessibility_custom_action_2 = 2131296280;
		public static final int accessibility_custom_action_20 = 2131296281;
		public static final int accessibility_custom_action_21 = 2131296282;
		public static final int accessibility_custom_action_22 = 2131296283;
		public static final int accessibility_custom_action_23 = 2131296284;
		public static final int accessibility_custom_action_24 = 2131296285;
		public static final int accessibility_custom_action_25 = 2131296286;
		public static final int accessibility_custom_action_26 = 2131296287;
		public static final int accessibility_custom_action_27 = 2131296288;
		public static final int accessibility_custom_action_28 = 2131296289;
		public static final int accessibility_custom_action_29 = 2131296290;
		public static final int accessibility_custom_action_3 = 2131296291;
		public static final int accessibility_custom_action_30 = 2131296292;
		public static final int accessibility_custom_action_31 = 2131296293;
		public static final int accessibility_custom_action_4 = 2131296294;
		public static final int accessibility_custom_action_5 = 2131296295;
		public static final int accessibility_custom_action_6 = 2131296296;
		public static final int accessibility_custom_action_7 = 2131296297;
		public static final int accessibility_custom_action_8 = 2131296298;
		public static final int accessibility_custom_action_9 = 2131296299;
		public static final int action_container = 2131296311;
		public static final int action_divider = 2131296313;
		public static final int action_image = 2131296314;
		public static final int action_text = 2131296320;
		public static final int actions = 2131296321;
		public static final int adjacent = 2131296324;
		public static final int always = 2131296331;
		public static final int alwaysAllow = 2131296332;
		public static final int alwaysDisallow = 2131296333;
		public static final int androidx_window_activity_scope = 2131296335;
		public static final int async = 2131296341;
		public static final int blocking = 2131296352;
		public static final int bottomToTop = 2131296354;
		public static final int chronometer = 2131296381;
		public static final int dialog_button = 2131296402;
		public static final int edit_text_id = 2131296422;
		public static final int forever = 2131296435;
		public static final int fragment_container_view_tag = 2131296436;
		public static final int hide_ime_id = 2131296447;
		public static final int icon = 2131296452;
		public static final int icon_group = 2131296454;
		public static final int info = 2131296462;
		public static final int italic = 2131296464;
		public static final int line1 = 2131296473;
		public static final int line3 = 2131296474;
		public static final int locale = 2131296478;
		public static final int ltr = 2131296479;
		public static final int never = 2131296488;
		public static final int normal = 2131296494;
		public static final int notification_background = 2131296496;
		public static final int notification_main_column = 2131296497;
		public static final int notification_main_column_container = 2131296498;
		public static final int report_drawn = 2131296524;
		public static final int right_icon = 2131296527;
		public static final int right_side = 2131296528;
		public static final int rtl = 2131296529;
		public static final int special_effects_controller_view_tag = 2131296560;
		public static final int tag_accessibility_actions = 2131296584;
		public static final int tag_accessibility_clickable_spans = 2131296585;
		public static final int tag_accessibility_heading = 2131296586;
		public static final int tag_accessibility_pane_title = 2131296587;
		public static final int tag_on_apply_window_listener = 2131296588;
		public static final int tag_on_receive_content_listener = 2131296589;
		public static final int tag_on_receive_content_mime_types = 2131296590;
		public static final int tag_screen_reader_focusable = 2131296591;
		public static final int tag_state_description = 2131296592;
		public static final int tag_transition_group = 2131296593;
		public static final int tag_unhandled_key_event_manager = 2131296594;
		public static final int tag_unhandled_key_listeners = 2131296595;
		public static final int tag_window_insets_animation_callback = 2131296596;
		public static final int text = 2131296597;
		public static final int text2 = 2131296598;
		public static final int time = 2131296604;
		public static final int title = 2131296605;
		public static final int topToBottom = 2131296611;
		public static final int view_tree_lifecycle_owner = 2131296627;
		public static final int view_tree_on_back_pressed_dispatcher_owner = 2131296628;
		public static final int view_tree_saved_state_registry_owner = 2131296629;
		public static final int view_tree_view_model_store_owner = 2131296630;
		public static final int visible_removing_fragment_view_tag = 2131296632;

		private id() {}
	}

	public static final class integer {
		public static final int status_bar_notification_info_maxnum = 2131361799;

		private integer() {}
	}

	public static final class layout {
		public static final int custom_dialog = 2131492897;
		public static final int ime_base_split_test_activity = 2131492901;
		public static final int ime_secondary_split_test_activity = 2131492902;
		public static final int notification_action = 2131492903;
		public static final int notification_action_tombstone = 2131492904;
		public static final int notification_template_custom_big = 2131492911;
		public static final int notification_template_icon_group = 2131492912;
		public static final int notification_template_part_chronometer = 2131492916;
		public static final int notification_template_part_time = 2131492917;

		private layout() {}
	}

	public static final class string {
		public static final int androidx_startup = 2131689501;
		public static final int call_notification_answer_action = 2131689503;
		public static final int call_notification_answer_video_action = 2131689504;
		public static final int call_notification_decline_action = 2131689505;
		public static final int call_notification_hang_up_action = 2131689506;
		public static final int call_notification_incoming_text = 2131689507;
		public static final int call_notification_ongoing_text = 2131689508;
		public static final int call_notification_screening_text = 2131689509;
		public static final int status_bar_notification_info_overflow = 2131689583;

		private string() {}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131755278;
		public static final int TextAppearance_Compat_Notification_Info = 2131755279;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131755281;
		public static final int TextAppearance_Compat_Notification_Time = 2131755284;
		public static final int TextAppearance_Compat_Notification_Title = 2131755286;
		public static final int Widget_Compat_NotificationActionContainer = 2131755397;
		public static final int Widget_Compat_NotificationActionText = 2131755398;

		private style() {}
	}

	public static final class styleable {
		public static final int ActivityFilter_activityAction = 0;
		public static final int ActivityFilter_activityName = 1;
		public static final int ActivityRule_alwaysExpand = 0;
		public static final int ActivityRule_tag = 1;
		public static final int[] ActivityFilter = {2130968613, 2130968615};
		public static final int[] ActivityRule = {2130968628, 2130969140};
		public static final int[] Capability = {2130969056, 2130969088};
		public static final int Capability_queryPatterns = 0;
		public static final int Capability_shortcutMatchRequired = 1;
		public static final int ColorStateListItem_alpha = 3;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_android_lStar = 2;
		public static final int ColorStateListItem_lStar = 4;
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFallbackQuery = 2;
		public static final int FontFamily_fontProviderFetchStrategy = 3;
		public static final int FontFamily_fontProviderFetchTimeout = 4;
		public static final int FontFamily_fontProviderPackage = 5;
		public static final int FontFamily_fontProviderQuery = 6;
		public static final int FontFamily_fontProviderSystemFontFamily = 7;
		public static final int FragmentContainerView_android_name = 0;
		public static final int FragmentContainerView_android_tag = 1;
		public static final int Fragment_android_id = 1;
		public static final int Fragment_android_name = 0;
		public static final int Fragment_android_tag = 2;
		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_startColor = 0;
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_type = 2;
		public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968625, 2130968872};
		public static final int[] FontFamily = {2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834,
				2130968835, 2130968836};
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968827,
				2130968837, 2130968838, 2130968839, 2130969210};
		public static final int[] Fragment = {16842755, 16842960, 16842961};
		public static final int[] FragmentContainerView = {16842755, 16842961};
		public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
				16843275, 16844048, 16844049, 16844050, 16844051};
		public static final int[] GradientColorItem = {16843173, 16844052};
		public static final int SplitPairFilter_primaryActivityName = 0;
		public static final int SplitPairFilter_secondaryActivityAction = 1;
		public static final int SplitPairFilter_secondaryActivityName = 2;
		public static final int SplitPairRule_animationBackgroundColor = 0;
		public static final int SplitPairRule_clearTop = 1;
		public static final int SplitPairRule_finishPrimaryWithSecondary = 2;
		public static final int SplitPairRule_finishSecondaryWithPrimary = 3;
		public static final int SplitPairRule_splitLayoutDirection = 4;
		public static final int SplitPairRule_splitMaxAspectRatioInLandscape = 5;
		public static final int SplitPairRule_splitMaxAspectRatioInPortrait = 6;
		public static final int SplitPairRule_splitMinHeightDp = 7;
		public static final int SplitPairRule_splitMinSmallestWidthDp = 8;
		public static final int SplitPairRule_splitMinWidthDp = 9;
		public static final int SplitPairRule_splitRatio = 10;
		public static final int SplitPairRule_tag = 11;
		public static final int SplitPlaceholderRule_animationBackgroundColor = 0;
		public static final int SplitPlaceholderRule_finishPrimaryWithPlaceholder = 1;
		public static final int SplitPlaceholderRule_placeholderActivityName = 2;
		public static final int SplitPlaceholderRule_splitLayoutDirection = 3;
		public static final int SplitPlaceholderRule_splitMaxAspectRatioInLandscape = 4;
		public static final int SplitPlaceholderRule_splitMaxAspectRatioInPortrait = 5;
		public static final int SplitPlaceholderRule_splitMinHeightDp = 6;
		public static final int SplitPlaceholderRule_splitMinSmallestWidthDp = 7;
		public static final int SplitPlaceholderRule_splitMinWidthDp = 8;
		public static final int SplitPlaceholderRule_splitRatio = 9;
		public static final int SplitPlaceholderRule_stickyPlaceholder = 10;
		public static final int SplitPlaceholderRule_tag = 11;
		public static final int[] SplitPairFilter = {2130969048, 2130969079, 2130969080};
		public static final int[] SplitPairRule = {2130968631, 2130968697, 2130968805, 2130968806, 2130969103,
				2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969140};
		public static final int[] SplitPlaceholderRule = {2130968631, 2130968804, 2130969030, 2130969103, 2130969104,
				2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969121, 2130969140};

		private styleable() {}
	}
}
