package android.support.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        /**
         * Reference to a font file.
         */
        public static final int font = 2130968834;

        /**
         * Specifies the authority string used to identify a provider for fonts.
         */
        public static final int fontProviderAuthority = 2130968836;

        /**
         * Specifies a reference to an array resource that holds a list of array of strings to be used
         * for matching the downloadable fonts with the developer defined font names.
         */
        public static final int fontProviderCerts = 2130968837;

        public static final int fontProviderFetchTimeout = 2130968839;

        /**
         * Specifies the strategy for fetching downloadable fonts.
         */
        public static final int fontProviderFetchStrategy = 2130968838;

        /**
         * Specifies the package name of a fonts provider.
         */
        public static final int fontProviderPackage = 2130968840;

        /**
         * Specifies a well formed query string to be passed to the
         * fonts provider to query for fonts.
         */
        public static final int fontProviderQuery = 2130968841;

        public static final int fontWeight = 2130968844;

        public static final int fontStyle = 2130968842;

        public static final int fontVariationSettings = 2130968843;

        public static final int ttcIndex = 2130969202;
    }

    public static final class styleable {
        private styleable() {}

        /**
         * Attributes that can be used with a FontFamily.
         */
        public static final int[] FontFamily = {
                2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841
        };

        /**
         * This defines the authority string of a Font Provider.
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        /**
         * This defines the reference to an array resource of the signatures or the assets.
         */
        public static final int FontFamily_fontProviderCerts = 1;

        /**
         * This defines the strategy for fetching downloadable fonts.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;

        /**
         * This defines the timeout for fetching downloadable fonts.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;

        /**
         * This defines the package name of the Font Provider.
         */
        public static final int FontFamily_fontProviderPackage = 4;

        /**
         * This defines the query to be passed to the Font Provider to specify the font that is
         * being requested.
         */
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Attributes that can be used with a FontFamilyFont.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130968834,
                2130968842, 2130968843, 2130968844, 2130969202
        };

        /**
         * The font file reference.
         */
        public static final int FontFamilyFont_android_font = 0;

        /**
         * The weight of the font.
         */
        public static final int FontFamilyFont_android_fontWeight = 1;

        /**
         * The style of the font.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;

        /**
         * The index of the font in the TTC file.
         */
        public static final int FontFamilyFont_android_ttcIndex = 3;

        /**
         * The font variation settings.
         */
        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        /**
         * The reference to a font file.
         */
        public static final int FontFamilyFont_font = 5;

        /**
         * The style of the font.
         */
        public static final int FontFamilyFont_fontStyle = 6;

        /**
         * The font variation settings.
         */
        public static final int FontFamilyFont_fontVariationSettings = 7;

        /**
         * The weight of the font.
         */
        public static final int FontFamilyFont_fontWeight = 8;

        /**
         * The index of the font in the TTC file.
         */
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820825;

        public static final int TextAppearance_Compat_Notification_Info = 2131820826;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131820828;

        public static final int TextAppearance_Compat_Notification_Time = 2131820831;

        public static final int TextAppearance_Compat_Notification_Title = 2131820833;

        public static final int Widget_Compat_NotificationActionContainer = 2131820997;

        public static final int Widget_Compat_NotificationActionText = 2131820998;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131755317;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493209;

        public static final int notification_action_tombstone = 2131493210;

        public static final int notification_template_custom_big = 2131493217;

        public static final int notification_template_icon_group = 2131493218;

        public static final int notification_template_part_chronometer = 2131493222;

        public static final int notification_template_part_time = 2131493223;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131361805;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131296287;

        public static final int action_divider = 2131296289;

        public static final int action_image = 2131296290;

        public static final int action_text = 2131296298;

        public static final int actions = 2131296299;

        public static final int async = 2131296421;

        public static final int blocking = 2131296446;

        public static final int chronometer = 2131296566;

        public static final int forever = 2131296878;

        public static final int icon = 2131297015;

        public static final int icon_group = 2131297016;

        public static final int info = 2131297055;

        public static final int italic = 2131297084;

        public static final int line1 = 2131297223;

        public static final int line3 = 2131297227;

        public static final int normal = 2131297499;

        public static final int notification_background = 2131297540;

        public static final int notification_main_column = 2131297546;

        public static final int notification_main_column_container = 2131297547;

        public static final int right_icon = 2131297738;

        public static final int right_side = 2131297739;

        public static final int tag_transition_group = 2131298093;

        public static final int text = 2131298141;

        public static final int text2 = 2131298142;

        public static final int time = 2131298153;

        public static final int title = 2131298158;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231759;

        public static final int notification_bg = 2131231760;

        public static final int notification_bg_low = 2131231761;

        public static final int notification_bg_low_normal = 2131231762;

        public static final int notification_bg_low_pressed = 2131231763;

        public static final int notification_bg_normal = 2131231764;

        public static final int notification_bg_normal_pressed = 2131231765;

        public static final int notification_icon_background = 2131231766;

        public static final int notification_template_icon_bg = 2131231767;

        public static final int notification_template_icon_low_bg = 2131231768;

        public static final int notification_tile_bg = 2131231769;

        public static final int notify_panel_notification_icon_bg = 2131231770;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165275;

        public static final int compat_button_inset_vertical_material = 2131165276;

        public static final int compat_button_padding_horizontal_material = 2131165277;

        public static final int compat_button_padding_vertical_material = 2131165278;

        public static final int compat_control_corner_material = 2131165279;

        public static final int notification_action_icon_size = 2131165404;

        public static final int notification_action_text_size = 2131165405;

        public static final int notification_big_circle_margin = 2131165406;

        public static final int notification_content_margin_start = 2131165407;

        public static final int notification_large_icon_height = 2131165408;

        public static final int notification_large_icon_width = 2131165409;

        public static final int notification_main_column_padding_top = 2131165410;

        public static final int notification_media_narrow_margin = 2131165411;

        public static final int notification_right_icon_size = 2131165412;

        public static final int notification_right_side_padding_top = 2131165413;

        public static final int notification_small_icon_background_padding = 2131165414;

        public static final int notification_small_icon_size_as_large = 2131165415;

        public static final int notification_subtext_size = 2131165416;

        public static final int notification_top_pad = 2131165417;

        public static final int notification_top_pad_large_text = 2131165418;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099860;

        public static final int notification_icon_bg_color = 2131099861;

        public static final int ripple_material_light = 2131099878;

        public static final int secondary_text_default_material_light = 2131099880;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
}
