package androidx.core;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int notification_action = 2131361898;
        public static final int notification_action_tombstone = 2131361899;
        public static final int notification_template_custom_big = 2131361906;
        public static final int notification_template_icon_group = 2131361907;
        public static final int notification_template_part_chronometer = 2131361911;
        public static final int notification_template_part_time = 2131361912;

        private layout() {
        }
    }

    public static final class attr {
        public static final int alpha = 2130903083;
        public static final int font = 2130903174;
        public static final int fontProviderAuthority = 2130903176;
        public static final int fontProviderCerts = 2130903177;
        public static final int fontProviderFetchStrategy = 2130903178;
        public static final int fontProviderFetchTimeout = 2130903179;
        public static final int fontProviderPackage = 2130903180;
        public static final int fontProviderQuery = 2130903181;
        public static final int fontStyle = 2130903182;
        public static final int fontVariationSettings = 2130903183;
        public static final int fontWeight = 2130903184;
        public static final int nestedScrollViewStyle = 2130903300;
        public static final int ttcIndex = 2130903345;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165514;
        public static final int notification_bg = 2131165515;
        public static final int notification_bg_low = 2131165516;
        public static final int notification_bg_low_normal = 2131165517;
        public static final int notification_bg_low_pressed = 2131165518;
        public static final int notification_bg_normal = 2131165519;
        public static final int notification_bg_normal_pressed = 2131165520;
        public static final int notification_icon_background = 2131165521;
        public static final int notification_template_icon_bg = 2131165522;
        public static final int notification_template_icon_low_bg = 2131165523;
        public static final int notification_tile_bg = 2131165524;
        public static final int notify_panel_notification_icon_bg = 2131165525;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131231200;
        public static final int accessibility_custom_action_0 = 2131231201;
        public static final int accessibility_custom_action_1 = 2131231202;
        public static final int accessibility_custom_action_10 = 2131231203;
        public static final int accessibility_custom_action_11 = 2131231204;
        public static final int accessibility_custom_action_12 = 2131231205;
        public static final int accessibility_custom_action_13 = 2131231206;
        public static final int accessibility_custom_action_14 = 2131231207;
        public static final int accessibility_custom_action_15 = 2131231208;
        public static final int accessibility_custom_action_16 = 2131231209;
        public static final int accessibility_custom_action_17 = 2131231210;
        public static final int accessibility_custom_action_18 = 2131231211;
        public static final int accessibility_custom_action_19 = 2131231212;
        public static final int accessibility_custom_action_2 = 2131231213;
        public static final int accessibility_custom_action_20 = 2131231214;
        public static final int accessibility_custom_action_21 = 2131231215;
        public static final int accessibility_custom_action_22 = 2131231216;
        public static final int accessibility_custom_action_23 = 2131231217;
        public static final int accessibility_custom_action_24 = 2131231218;
        public static final int accessibility_custom_action_25 = 2131231219;
        public static final int accessibility_custom_action_26 = 2131231220;
        public static final int accessibility_custom_action_27 = 2131231221;
        public static final int accessibility_custom_action_28 = 2131231222;
        public static final int accessibility_custom_action_29 = 2131231223;
        public static final int accessibility_custom_action_3 = 2131231224;
        public static final int accessibility_custom_action_30 = 2131231225;
        public static final int accessibility_custom_action_31 = 2131231226;
        public static final int accessibility_custom_action_4 = 2131231227;
        public static final int accessibility_custom_action_5 = 2131231228;
        public static final int accessibility_custom_action_6 = 2131231229;
        public static final int accessibility_custom_action_7 = 2131231230;
        public static final int accessibility_custom_action_8 = 2131231231;
        public static final int accessibility_custom_action_9 = 2131231232;
        public static final int action_container = 2131230749;
        public static final int action_divider = 2131230753;
        public static final int action_image = 2131230754;
        public static final int action_text = 2131230766;
        public static final int actions = 2131230771;
        public static final int async = 2131230780;
        public static final int blocking = 2131230785;
        public static final int chronometer = 2131230851;
        public static final int forever = 2131230887;
        public static final int icon = 2131230901;
        public static final int icon_group = 2131230902;
        public static final int info = 2131230938;
        public static final int italic = 2131230939;
        public static final int line1 = 2131231061;
        public static final int line3 = 2131231062;
        public static final int normal = 2131231086;
        public static final int notification_background = 2131231087;
        public static final int notification_main_column = 2131231088;
        public static final int notification_main_column_container = 2131231089;
        public static final int right_icon = 2131231108;
        public static final int right_side = 2131231109;
        public static final int tag_accessibility_actions = 2131231233;
        public static final int tag_on_apply_window_listener = 2131231234;
        public static final int tag_on_receive_content_listener = 2131231235;
        public static final int tag_on_receive_content_mime_types = 2131231236;
        public static final int tag_transition_group = 2131231160;
        public static final int tag_unhandled_key_event_manager = 2131231161;
        public static final int tag_unhandled_key_listeners = 2131231162;
        public static final int tag_window_insets_animation_callback = 2131231237;
        public static final int text = 2131231164;
        public static final int text2 = 2131231166;
        public static final int time = 2131231177;
        public static final int title = 2131231178;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, R.attr.alpha};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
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
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {16843173, 16844052};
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

        private styleable() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034219;
        public static final int notification_icon_bg_color = 2131034220;
        public static final int ripple_material_light = 2131034232;
        public static final int secondary_text_default_material_light = 2131034234;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099729;
        public static final int compat_button_padding_horizontal_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099731;
        public static final int compat_control_corner_material = 2131099732;
        public static final int compat_notification_large_icon_max_height = 2131099733;
        public static final int compat_notification_large_icon_max_width = 2131099734;
        public static final int notification_action_icon_size = 2131099777;
        public static final int notification_action_text_size = 2131099778;
        public static final int notification_big_circle_margin = 2131099779;
        public static final int notification_content_margin_start = 2131099780;
        public static final int notification_large_icon_height = 2131099781;
        public static final int notification_large_icon_width = 2131099782;
        public static final int notification_main_column_padding_top = 2131099783;
        public static final int notification_media_narrow_margin = 2131099784;
        public static final int notification_right_icon_size = 2131099785;
        public static final int notification_right_side_padding_top = 2131099786;
        public static final int notification_small_icon_background_padding = 2131099787;
        public static final int notification_small_icon_size_as_large = 2131099788;
        public static final int notification_subtext_size = 2131099789;
        public static final int notification_top_pad = 2131099790;
        public static final int notification_top_pad_large_text = 2131099791;

        private dimen() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624316;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689739;
        public static final int TextAppearance_Compat_Notification_Info = 2131689740;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689742;
        public static final int TextAppearance_Compat_Notification_Time = 2131689745;
        public static final int TextAppearance_Compat_Notification_Title = 2131689747;
        public static final int Widget_Compat_NotificationActionContainer = 2131689857;
        public static final int Widget_Compat_NotificationActionText = 2131689858;

        private style() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296266;

        private integer() {
        }
    }
}
