package com.elvebex.app;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int background = 2131034141;
        public static int black = 2131034146;
        public static int bottom_nav_color = 2131034147;
        public static int gradient_end = 2131034208;
        public static int gradient_start = 2131034209;
        public static int green_100 = 2131034210;
        public static int green_500 = 2131034211;
        public static int green_700 = 2131034212;
        public static int overlay_dark = 2131034868;
        public static int primary = 2131034869;
        public static int primary_alpha_10 = 2131034870;
        public static int primary_dark = 2131034871;
        public static int primary_light = 2131034874;
        public static int slate_100 = 2131034887;
        public static int slate_200 = 2131034888;
        public static int slate_300 = 2131034889;
        public static int slate_400 = 2131034890;
        public static int slate_50 = 2131034891;
        public static int slate_500 = 2131034892;
        public static int slate_600 = 2131034893;
        public static int slate_900 = 2131034894;
        public static int white = 2131034903;
        public static int white_alpha_20 = 2131034904;
        public static int white_alpha_80 = 2131034905;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int icon_lg = 2131099802;
        public static int icon_md = 2131099803;
        public static int icon_sm = 2131099804;
        public static int radius_lg = 2131100439;
        public static int radius_md = 2131100440;
        public static int radius_pill = 2131100441;
        public static int radius_sm = 2131100442;
        public static int spacing_2xl = 2131100443;
        public static int spacing_lg = 2131100444;
        public static int spacing_md = 2131100445;
        public static int spacing_sm = 2131100446;
        public static int spacing_xl = 2131100447;
        public static int spacing_xs = 2131100448;
        public static int text_2xl = 2131100449;
        public static int text_lg = 2131100450;
        public static int text_md = 2131100451;
        public static int text_sm = 2131100452;
        public static int text_xl = 2131100453;
        public static int text_xs = 2131100454;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_badge_available = 2131165305;
        public static int bg_badge_upcoming = 2131165306;
        public static int bg_button_disabled = 2131165307;
        public static int bg_button_primary = 2131165308;
        public static int bg_button_secondary = 2131165309;
        public static int bg_card_dashed = 2131165310;
        public static int bg_chip = 2131165311;
        public static int bg_draw_icon = 2131165312;
        public static int bg_draw_icon_gray = 2131165313;
        public static int bg_glass_card = 2131165314;
        public static int bg_hero_gradient = 2131165315;
        public static int bg_live_badge = 2131165316;
        public static int bg_share_button = 2131165317;
        public static int bg_state_badge = 2131165318;
        public static int bg_state_card = 2131165319;
        public static int bg_state_thumb = 2131165320;
        public static int ic_about = 2131165334;
        public static int ic_arrow_back = 2131165335;
        public static int ic_chevron_right = 2131165343;
        public static int ic_day = 2131165346;
        public static int ic_evening = 2131165347;
        public static int ic_home = 2131165348;
        public static int ic_info = 2131165349;
        public static int ic_launcher_background = 2131165351;
        public static int ic_launcher_foreground = 2131165352;
        public static int ic_morning = 2131165356;
        public static int ic_pdf = 2131165361;
        public static int ic_person = 2131165362;
        public static int ic_schedule = 2131165363;
        public static int ic_share = 2131165365;
        public static int ic_verified = 2131165366;
        public static int ic_visibility = 2131165367;
        public static int img_bhutan = 2131165368;
        public static int img_manipur = 2131165369;
        public static int img_nagaland = 2131165370;
    }

    public static final class id {
        private id() {
        }

        public static int badge_live = 2131230807;
        public static int bottom_bar = 2131230815;
        public static int bottom_nav = 2131230816;
        public static int btn_back = 2131230821;
        public static int btn_check_online = 2131230822;
        public static int btn_download_pdf = 2131230823;
        public static int btn_retry = 2131230824;
        public static int btn_share = 2131230825;
        public static int chips_container = 2131230841;
        public static int draw_cards_container = 2131230895;
        public static int error_view = 2131230910;
        public static int fragment_container = 2131230928;
        public static int header = 2131230940;
        public static int hero_banner = 2131230942;
        public static int hint_zoom = 2131230945;
        public static int img_state = 2131230956;
        public static int nav_about = 2131231037;
        public static int nav_home = 2131231038;
        public static int photo_view = 2131231088;
        public static int progress_bar = 2131231093;
        public static int state_cards_container = 2131231161;
        public static int swipe_refresh = 2131231169;
        public static int text_date = 2131231191;
        public static int text_next_draw = 2131231195;
        public static int text_state_badge = 2131231196;
        public static int text_state_name = 2131231197;
        public static int text_state_subtitle = 2131231198;
        public static int text_status = 2131231199;
        public static int text_subtitle = 2131231200;
        public static int text_title = 2131231201;
        public static int text_version = 2131231202;
        public static int toolbar = 2131231214;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_draw_results = 2131427356;
        public static int activity_image_viewer = 2131427357;
        public static int activity_main = 2131427358;
        public static int fragment_about = 2131427375;
        public static int fragment_home = 2131427376;
        public static int item_state_card = 2131427379;
    }

    public static final class menu {
        private menu() {
        }

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {
        }

        public static int about = 2131820571;
        public static int about_age_restriction = 2131820572;
        public static int about_age_title = 2131820573;
        public static int about_copyright = 2131820574;
        public static int about_data_source = 2131820575;
        public static int about_data_source_title = 2131820576;
        public static int about_description = 2131820577;
        public static int about_disclaimer = 2131820578;
        public static int about_disclaimer_title = 2131820579;
        public static int about_title = 2131820580;
        public static int about_version = 2131820581;
        public static int app_name = 2131820583;
        public static int available = 2131820585;
        public static int back = 2131820586;
        public static int check_online = 2131820603;
        public static int disclaimer = 2131820606;
        public static int download_pdf = 2131820607;
        public static int error_loading = 2131820610;
        public static int gcm_defaultSenderId = 2131820614;
        public static int google_api_key = 2131820615;
        public static int google_app_id = 2131820616;
        public static int google_crash_reporting_api_key = 2131820617;
        public static int google_storage_bucket = 2131820618;
        public static int hero_subtitle = 2131820619;
        public static int home = 2131820621;
        public static int home_subtitle = 2131820622;
        public static int later = 2131820625;
        public static int live = 2131820626;
        public static int live_now = 2131820627;
        public static int loading_result = 2131820628;
        public static int next_draw = 2131820729;
        public static int no_results = 2131820730;
        public static int official_results = 2131820731;
        public static int official_results_desc = 2131820732;
        public static int pinch_to_zoom = 2131820738;
        public static int project_id = 2131820739;
        public static int releasing_soon = 2131820740;
        public static int result_subtitle = 2131820741;
        public static int results_available = 2131820742;
        public static int retry = 2131820743;
        public static int select_your_state = 2131820748;
        public static int share = 2131820749;
        public static int showing_draws_for = 2131820750;
        public static int status = 2131820753;
        public static int todays_results = 2131820755;
        public static int upcoming = 2131820756;
        public static int upcoming_upper = 2131820757;
        public static int update_available = 2131820758;
        public static int update_now = 2131820759;
        public static int view_image = 2131820760;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_ElveBex = 2131886631;
        public static int ToolbarTitle = 2131886820;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2132017152;
    }
}
