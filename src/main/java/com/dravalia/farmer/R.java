package com.dravalia.farmer;

public final class R {
    private R() {}

    public static final class anim {
        public static final int fade_in = 2130771996;
        public static final int fade_out = 2130771997;
        public static final int slide_up_in = 2130772002;

        private anim() {}
    }

    public static final class color {
        public static final int EDEDED = 2131034112;
        public static final int F86B47 = 2131034113;
        public static final int FF4E22 = 2131034114;
        public static final int alert = 2131034142;
        public static final int black = 2131034149;
        public static final int black_f = 2131034150;
        public static final int black_n = 2131034151;
        public static final int blue = 2131034152;
        public static final int blue_f = 2131034153;
        public static final int blue_light = 2131034154;
        public static final int cyan = 2131034168;
        public static final int cyan_recording = 2131034169;
        public static final int female_sex = 2131034214;
        public static final int gife_red = 2131034217;
        public static final int gray_h = 2131034218;
        public static final int green = 2131034219;
        public static final int grey_bg = 2131034220;
        public static final int grey_bg_q = 2131034221;
        public static final int grey_comment_bg = 2131034222;
        public static final int grey_d = 2131034223;
        public static final int grey_dark = 2131034224;
        public static final int grey_dark_3 = 2131034225;
        public static final int grey_dark_deep = 2131034226;
        public static final int grey_de = 2131034227;
        public static final int grey_f = 2131034228;
        public static final int grey_h = 2131034229;
        public static final int grey_light = 2131034230;
        public static final int grey_light_deep = 2131034231;
        public static final int grey_night = 2131034232;
        public static final int grey_shallow = 2131034233;
        public static final int hint_color = 2131034236;
        public static final int image_def = 2131034237;
        public static final int label_bule = 2131034238;
        public static final int label_bule_bg = 2131034239;
        public static final int label_green = 2131034240;
        public static final int label_green_bg = 2131034241;
        public static final int label_orange = 2131034242;
        public static final int label_orange_bg = 2131034243;
        public static final int label_pink = 2131034244;
        public static final int label_pink_bg = 2131034245;
        public static final int label_purple = 2131034246;
        public static final int label_purple_bg = 2131034247;
        public static final int label_yellow = 2131034248;
        public static final int label_yellow_bg = 2131034249;
        public static final int link = 2131034250;
        public static final int list_line = 2131034251;
        public static final int make_friend_bg = 2131034567;
        public static final int make_friends_red = 2131034568;
        public static final int male = 2131034569;
        public static final int mark = 2131034570;
        public static final int mark_50 = 2131034571;
        public static final int mark_60 = 2131034572;
        public static final int mark_85 = 2131034573;
        public static final int menu_black_bg_f = 2131034674;
        public static final int menu_write_bg_f = 2131034675;
        public static final int orange = 2131034729;
        public static final int orange_a = 2131034730;
        public static final int orange_b = 2131034731;
        public static final int orange_prise = 2131034732;
        public static final int pic_pick_mark = 2131034733;
        public static final int pink = 2131034734;
        public static final int pink_f = 2131034735;
        public static final int possible_result_points = 2131034736;
        public static final int qianhei = 2131034745;
        public static final int qq_color = 2131034746;
        public static final int rank_first = 2131034748;
        public static final int rank_second = 2131034749;
        public static final int rank_third = 2131034750;
        public static final int red = 2131034751;
        public static final int red_f = 2131034752;
        public static final int red_f9 = 2131034753;
        public static final int red_ff = 2131034754;
        public static final int red_light = 2131034755;
        public static final int red_r = 2131034756;
        public static final int red_shadow = 2131034757;
        public static final int red_tab = 2131034758;
        public static final int red_wifi = 2131034759;
        public static final int result_view = 2131034760;
        public static final int rvote_bg = 2131034763;
        public static final int rvote_end = 2131034764;
        public static final int rvote_start = 2131034765;
        public static final int rvote_text = 2131034766;
        public static final int shenghei = 2131034771;
        public static final int short_red = 2131034772;
        public static final int text_b = 2131034782;
        public static final int text_link = 2131034783;
        public static final int tool_bar_bg = 2131034784;
        public static final int topic_bg_def = 2131034787;
        public static final int transparent = 2131034788;
        public static final int viewfinder_frame = 2131034789;
        public static final int viewfinder_laser = 2131034790;
        public static final int viewfinder_mask = 2131034791;
        public static final int violet_stop_car = 2131034792;
        public static final int vip_color = 2131034793;
        public static final int web_bg = 2131034794;
        public static final int white = 2131034795;
        public static final int white_50 = 2131034796;
        public static final int white_60 = 2131034797;
        public static final int white_70 = 2131034798;
        public static final int white_80 = 2131034799;
        public static final int white_85 = 2131034800;
        public static final int white_90 = 2131034801;
        public static final int white_f = 2131034802;
        public static final int white_text = 2131034803;
        public static final int white_text_light = 2131034804;
        public static final int white_transparent = 2131034805;
        public static final int yellow = 2131034806;
        public static final int yellow_coupon = 2131034807;
        public static final int yellow_f = 2131034808;
        public static final int yellow_gift = 2131034809;
        public static final int yellow_king = 2131034810;
        public static final int yellow_tip = 2131034811;
        public static final int youzhi_bussiness = 2131034812;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099730;
        public static final int activity_vertical_margin = 2131099731;
        public static final int fab_margin = 2131099796;
        public static final int nav_header_height = 2131100198;
        public static final int nav_header_vertical_spacing = 2131100199;
        public static final int padding = 2131100215;
        public static final int text_big_title = 2131100229;
        public static final int text_content = 2131100230;
        public static final int text_des = 2131100231;
        public static final int text_labal = 2131100232;
        public static final int text_second_content = 2131100233;
        public static final int text_title = 2131100234;

        private dimen() {}
    }

    public static final class drawable {
        public static final int add_pic_bg = 2131165270;
        public static final int bg_global_toast = 2131165273;
        public static final int bg_graphic_validation_input = 2131165274;
        public static final int bg_link_btn = 2131165275;
        public static final int bg_link_btn_4 = 2131165276;
        public static final int bg_link_btn_no = 2131165277;
        public static final int bg_link_btn_round = 2131165278;
        public static final int bg_round_10_grey = 2131165279;
        public static final int bg_round_10_white = 2131165280;
        public static final int bg_round_link_44 = 2131165281;
        public static final int bg_share_layout = 2131165282;
        public static final int bg_white_btn_round = 2131165283;
        public static final int bg_white_graphic_validation = 2131165284;
        public static final int bg_white_graphic_validation_submit = 2131165285;
        public static final int button_complete_icon = 2131165294;
        public static final int button_go_icon = 2131165295;
        public static final int close_icon = 2131165296;
        public static final int dialog_bg = 2131165302;
        public static final int dot_white = 2131165303;
        public static final int dot_white_light = 2131165304;
        public static final int female = 2131165305;
        public static final int flash_light_n = 2131165306;
        public static final int ic_launcher_background = 2131165309;
        public static final int ic_launcher_foreground = 2131165310;
        public static final int icon_256x256 = 2131165318;
        public static final int icon_scan_album = 2131165319;
        public static final int list_item_write_s = 2131165320;
        public static final int login_close_icon = 2131165322;
        public static final int login_phone_delete_icon = 2131165323;
        public static final int login_privacy_checkbox_n = 2131165324;
        public static final int logo_sex = 2131165325;
        public static final int male = 2131165334;
        public static final int navi_back_icon = 2131165355;
        public static final int navi_icon_back_black = 2131165356;
        public static final int navi_more_icon = 2131165357;
        public static final int phone_code_back = 2131165371;
        public static final int progressbar_preview_link = 2131165372;
        public static final int pswd_hide = 2131165373;
        public static final int pswd_view = 2131165374;
        public static final int qr_code_icon = 2131165375;
        public static final int qrcode_line = 2131165376;
        public static final int qrcodebox = 2131165377;
        public static final int radio_f = 2131165378;
        public static final int radio_n = 2131165379;
        public static final int share_weixin = 2131165380;
        public static final int share_wxfriend = 2131165381;
        public static final int tab_icon_0_f = 2131165382;
        public static final int tab_icon_0_n = 2131165383;
        public static final int tab_icon_1_f = 2131165384;
        public static final int tab_icon_1_n = 2131165385;
        public static final int tab_icon_2_f = 2131165386;
        public static final int tab_icon_2_n = 2131165387;
        public static final int tab_icon_3_f = 2131165388;
        public static final int tab_icon_3_n = 2131165389;
        public static final int tab_icon_4_f = 2131165390;
        public static final int tab_icon_4_n = 2131165391;
        public static final int toggle_pswd_selector = 2131165395;
        public static final int user_home_close_icon = 2131165398;
        public static final int welcome_logo = 2131165399;

        private drawable() {}
    }

    public static final class id {
        public static final int account = 2131230768;
        public static final int actions = 2131230789;
        public static final int activity_root = 2131230791;
        public static final int agree = 2131230793;
        public static final int attention = 2131230806;
        public static final int auto_focus = 2131230811;
        public static final int back = 2131230812;
        public static final int blank_for_statue = 2131230818;
        public static final int bottom = 2131230820;
        public static final int box = 2131230825;
        public static final int btn_back = 2131230826;
        public static final int cancel = 2131230830;
        public static final int cancle = 2131230832;
        public static final int captcha = 2131230833;
        public static final int change_login_type = 2131230843;
        public static final int checkbox = 2131230844;
        public static final int clear_phone = 2131230853;
        public static final int close = 2131230858;
        public static final int code_input = 2131230860;
        public static final int code_input_bg = 2131230861;
        public static final int confirm = 2131230864;
        public static final int content = 2131230868;
        public static final int content_frame = 2131230870;
        public static final int customlayout = 2131230879;
        public static final int decode = 2131230884;
        public static final int decode_failed = 2131230885;
        public static final int decode_succeeded = 2131230886;
        public static final int des = 2131230891;
        public static final int disagree = 2131230904;
        public static final int down_progress = 2131230906;
        public static final int down_text = 2131230907;
        public static final int encode_failed = 2131230923;
        public static final int encode_succeeded = 2131230924;
        public static final int female = 2131230933;
        public static final int flash = 2131230945;
        public static final int friend = 2131230951;
        public static final int get_code = 2131230953;
        public static final int get_code_layout = 2131230954;
        public static final int go = 2131230957;
        public static final int head = 2131230965;
        public static final int icon_navi_back = 2131230975;
        public static final int imagebox = 2131230980;
        public static final int input = 2131230984;
        public static final int input_code_layout = 2131230985;
        public static final int item_id = 2131230993;
        public static final int jiji = 2131230995;
        public static final int launch_product_query = 2131230999;
        public static final int layout = 2131231000;
        public static final int line = 2131231004;
        public static final int main = 2131231010;
        public static final int male = 2131231011;
        public static final int name = 2131231068;
        public static final int name_delete_icon = 2131231069;
        public static final int name_input_layout = 2131231070;
        public static final int navi_action = 2131231071;
        public static final int navi_action_second = 2131231072;
        public static final int navi_action_text = 2131231073;
        public static final int navi_action_third = 2131231074;
        public static final int navi_back = 2131231075;
        public static final int navi_back_text = 2131231076;
        public static final int navi_bar = 2131231077;
        public static final int navi_close_text = 2131231078;
        public static final int navi_line = 2131231079;
        public static final int navi_title = 2131231080;
        public static final int navi_title_more = 2131231081;
        public static final int navigation_bar_bg = 2131231082;
        public static final int navigation_barlayout = 2131231089;
        public static final int navigator_bar = 2131231091;
        public static final int phone = 2131231120;
        public static final int phone_input_layout = 2131231121;
        public static final int phone_login_layout = 2131231122;
        public static final int phone_tips = 2131231123;
        public static final int pic = 2131231124;
        public static final int preview_view = 2131231128;
        public static final int privacy_policy = 2131231129;
        public static final int pswd = 2131231132;
        public static final int pswd_delete_icon = 2131231133;
        public static final int pswd_hide_icon = 2131231134;
        public static final int pswd_input_layout = 2131231135;
        public static final int pswd_login_layout = 2131231136;
        public static final int qrcode_line = 2131231137;
        public static final int quit = 2131231138;
        public static final int rectangle_2 = 2131231141;
        public static final int resend = 2131231143;
        public static final int restart_preview = 2131231144;
        public static final int return_scan_result = 2131231145;
        public static final int search_book_contents_failed = 2131231165;
        public static final int search_book_contents_succeeded = 2131231166;
        public static final int select = 2131231175;
        public static final int submit = 2131231215;
        public static final int tab_icon = 2131231219;
        public static final int tab_name = 2131231220;
        public static final int tabgroup = 2131231221;
        public static final int tips = 2131231256;
        public static final int title = 2131231257;
        public static final int toolbar = 2131231261;
        public static final int top = 2131231262;
        public static final int top_line = 2131231264;
        public static final int tv_login = 2131231274;
        public static final int ultraviewpager_page_container = 2131231275;
        public static final int user_agreement = 2131231281;
        public static final int viewfinder_view = 2131231288;
        public static final int web = 2131231291;
        public static final int webView = 2131231292;
        public static final int web_action_layout = 2131231293;
        public static final int webview = 2131231294;
        public static final int weixin = 2131231295;

        private id() {}
    }

    public static final class layout {
        public static final int action_sheet_item = 2131427356;
        public static final int action_sheet_item_select_pic = 2131427357;
        public static final int action_sheet_layout = 2131427358;
        public static final int activity_code = 2131427359;
        public static final int activity_common_web = 2131427360;
        public static final int activity_edit_head = 2131427361;
        public static final int activity_edit_name = 2131427362;
        public static final int activity_index = 2131427363;
        public static final int activity_invitationcode = 2131427364;
        public static final int activity_login = 2131427365;
        public static final int activity_main = 2131427366;
        public static final int activity_origin_webview = 2131427367;
        public static final int activity_sex = 2131427368;
        public static final int camera = 2131427369;
        public static final int fragment_web_index = 2131427386;
        public static final int include_navigator = 2131427387;
        public static final int item_index_tab = 2131427388;
        public static final int layout_global_toast = 2131427389;
        public static final int privacy_dialog_msg = 2131427442;
        public static final int update_progress_dialog_view = 2131427462;
        public static final int view_graphic_valildation = 2131427463;
        public static final int view_priacy_sheet = 2131427464;
        public static final int view_share = 2131427465;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_code = 2131689500;
        public static final int app_name = 2131689501;
        public static final int camera_permission_tip = 2131689506;
        public static final int location_permission_tip = 2131689530;
        public static final int storage_permission_tip = 2131689624;
        public static final int storage_permission_tip_above33 = 2131689625;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755016;
        public static final int Base_Theme_Ikun = 2131755099;
        public static final int BottomSheetDialog = 2131755283;
        public static final int LyeahAppTheme = 2131755288;
        public static final int Theme_Ikun = 2131755512;
        public static final int UpdateDialog = 2131755684;
        public static final int authsdk_dialog = 2131756032;
        public static final int bottomSheetStyleWrapper = 2131756033;
        public static final int welcome_dialog = 2131756034;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;
        public static final int file_paths = 2131886082;
        public static final int network_security_config = 2131886083;

        private xml() {}
    }
}
