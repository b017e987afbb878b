package com.google.android.gms.appindexing;

public final class R
{
    private R() {}

    public static final class attr
    {
        public static final int buttonSize = 2130968674;
        public static final int circleCrop = 2130968708;
        public static final int colorScheme = 2130968746;
        public static final int imageAspectRatio = 2130968870;
        public static final int imageAspectRatioAdjust = 2130968871;
        public static final int scopeUris = 2130969063;

        private attr() {}
    }
    public static final class color
    {
        public static final int common_action_bar_splitter = 2131099723;
        public static final int common_google_signin_btn_text_dark = 2131099724;
        public static final int common_google_signin_btn_text_dark_default = 2131099725;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099726;
        public static final int common_google_signin_btn_text_dark_focused = 2131099727;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099728;
        public static final int common_google_signin_btn_text_light = 2131099729;
        public static final int common_google_signin_btn_text_light_default = 2131099730;
        public static final int common_google_signin_btn_text_light_disabled = 2131099731;
        public static final int common_google_signin_btn_text_light_focused = 2131099732;
        public static final int common_google_signin_btn_text_light_pressed = 2131099733;
        public static final int common_plus_signin_btn_text_dark = 2131099734;
        public static final int common_plus_signin_btn_text_dark_default = 2131099735;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131099736;
        public static final int common_plus_signin_btn_text_dark_focused = 2131099737;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131099738;
        public static final int common_plus_signin_btn_text_light = 2131099739;
        public static final int common_plus_signin_btn_text_light_default = 2131099740;
        public static final int common_plus_signin_btn_text_light_disabled = 2131099741;
        public static final int common_plus_signin_btn_text_light_focused = 2131099742;
        public static final int common_plus_signin_btn_text_light_pressed = 2131099743;

        private color() {}
    }
    public static final class drawable
    {
        public static final int common_full_open_on_phone = 2131230970;
        public static final int common_google_signin_btn_icon_dark = 2131230971;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131230972;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230973;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230974;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131230975;
        public static final int common_google_signin_btn_icon_light = 2131230976;
        public static final int common_google_signin_btn_icon_light_disabled = 2131230977;
        public static final int common_google_signin_btn_icon_light_focused = 2131230978;
        public static final int common_google_signin_btn_icon_light_normal = 2131230979;
        public static final int common_google_signin_btn_icon_light_pressed = 2131230980;
        public static final int common_google_signin_btn_text_dark = 2131230981;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230982;
        public static final int common_google_signin_btn_text_dark_focused = 2131230983;
        public static final int common_google_signin_btn_text_dark_normal = 2131230984;
        public static final int common_google_signin_btn_text_dark_pressed = 2131230985;
        public static final int common_google_signin_btn_text_light = 2131230986;
        public static final int common_google_signin_btn_text_light_disabled = 2131230987;
        public static final int common_google_signin_btn_text_light_focused = 2131230988;
        public static final int common_google_signin_btn_text_light_normal = 2131230989;
        public static final int common_google_signin_btn_text_light_pressed = 2131230990;
        public static final int common_ic_googleplayservices = 2131230991;
        public static final int common_plus_signin_btn_icon_dark = 2131230992;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131230993;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131230994;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131230995;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131230996;
        public static final int common_plus_signin_btn_icon_light = 2131230997;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131230998;
        public static final int common_plus_signin_btn_icon_light_focused = 2131230999;
        public static final int common_plus_signin_btn_icon_light_normal = 2131231000;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131231001;
        public static final int common_plus_signin_btn_text_dark = 2131231002;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131231003;
        public static final int common_plus_signin_btn_text_dark_focused = 2131231004;
        public static final int common_plus_signin_btn_text_dark_normal = 2131231005;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131231006;
        public static final int common_plus_signin_btn_text_light = 2131231007;
        public static final int common_plus_signin_btn_text_light_disabled = 2131231008;
        public static final int common_plus_signin_btn_text_light_focused = 2131231009;
        public static final int common_plus_signin_btn_text_light_normal = 2131231010;
        public static final int common_plus_signin_btn_text_light_pressed = 2131231011;

        private drawable() {}
    }
    public static final class id
    {
        public static final int adjust_height = 2131296327;
        public static final int adjust_width = 2131296328;
        public static final int auto = 2131296426;
        public static final int dark = 2131296639;
        public static final int icon_only = 2131297018;
        public static final int light = 2131297220;
        public static final int none = 2131297498;
        public static final int normal = 2131297499;
        public static final int standard = 2131298041;
        public static final int test = 2131298139;
        public static final int wide = 2131298588;
        public static final int wrap_content = 2131298606;

        private id() {}
    }
    public static final class integer
    {
        public static final int google_play_services_version = 2131361799;

        private integer() {}
    }
    public static final class string
    {
        public static final int auth_google_play_services_client_facebook_display_name = 2131755060;
        public static final int auth_google_play_services_client_google_display_name = 2131755061;
        public static final int common_google_play_services_api_unavailable_text = 2131755086;
        public static final int common_google_play_services_enable_button = 2131755087;
        public static final int common_google_play_services_enable_text = 2131755088;
        public static final int common_google_play_services_enable_title = 2131755089;
        public static final int common_google_play_services_install_button = 2131755090;
        public static final int common_google_play_services_install_text_phone = 2131755091;
        public static final int common_google_play_services_install_text_tablet = 2131755092;
        public static final int common_google_play_services_install_title = 2131755093;
        public static final int common_google_play_services_invalid_account_text = 2131755094;
        public static final int common_google_play_services_invalid_account_title = 2131755095;
        public static final int common_google_play_services_network_error_text = 2131755096;
        public static final int common_google_play_services_network_error_title = 2131755097;
        public static final int common_google_play_services_notification_ticker = 2131755098;
        public static final int common_google_play_services_restricted_profile_text = 2131755099;
        public static final int common_google_play_services_restricted_profile_title = 2131755100;
        public static final int common_google_play_services_sign_in_failed_text = 2131755101;
        public static final int common_google_play_services_sign_in_failed_title = 2131755102;
        public static final int common_google_play_services_unknown_issue = 2131755103;
        public static final int common_google_play_services_unsupported_text = 2131755104;
        public static final int common_google_play_services_unsupported_title = 2131755105;
        public static final int common_google_play_services_update_button = 2131755106;
        public static final int common_google_play_services_update_text = 2131755107;
        public static final int common_google_play_services_update_title = 2131755108;
        public static final int common_google_play_services_updating_text = 2131755109;
        public static final int common_google_play_services_updating_title = 2131755110;
        public static final int common_google_play_services_wear_update_text = 2131755111;
        public static final int common_open_on_phone = 2131755112;
        public static final int common_signin_button_text = 2131755113;
        public static final int common_signin_button_text_long = 2131755114;

        private string() {}
    }
    public static final class styleable
    {
        public static final int[] LoadingImageView = {2130968708, 2130968870, 2130968871};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130968674, 2130968746, 2130969063};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {}
    }
}
