package com.example.yodo1sdktelecom;

public final class R {
    public static final class drawable {
        public static final int egame_sdk_btn_close_selector = 0x7f020000;
        public static final int egame_sdk_btn_green_selector = 0x7f020001;
        public static final int egame_sdk_btn_grey_selector = 0x7f020002;
        public static final int egame_sdk_egame_logo = 0x7f020003;
        public static final int egame_sdk_icon_arrow_right = 0x7f020004;
        public static final int egame_sdk_icon_pay_alipay = 0x7f020005;
        public static final int egame_sdk_icon_pay_more = 0x7f020006;
        public static final int egame_sdk_icon_pay_phone = 0x7f020007;
        public static final int egame_sdk_list_item_selector = 0x7f020008;
        public static final int egame_sdk_popup_btn_close_normal = 0x7f020009;
        public static final int egame_sdk_popup_btn_close_pressed = 0x7f02000a;
        public static final int egame_sdk_popup_btn_green_normal = 0x7f02000b;
        public static final int egame_sdk_popup_btn_green_pressed = 0x7f02000c;
        public static final int egame_sdk_popup_btn_grey_normal = 0x7f02000d;
        public static final int egame_sdk_popup_btn_grey_pressed = 0x7f02000e;
        public static final int egame_sdk_popup_dotted_line = 0x7f02000f;
        public static final int egame_sdk_popup_import_box = 0x7f020010;
        public static final int egame_sdk_popup_loading = 0x7f020011;
        public static final int egame_sdk_popup_orange_bg = 0x7f020012;
        public static final int egame_sdk_popup_parting = 0x7f020013;
        public static final int egame_sdk_popup_title = 0x7f020014;
        public static final int egame_sdk_popup_white_bg = 0x7f020015;
        public static final int egame_sdk_pressed = 0x7f020016;
        public static final int egame_sdk_progress_loading_style = 0x7f020017;
        public static final int ic_launcher = 0x7f020071;
        public static final int yodo1_4_game_logo_replaceyodo1_test = 0x7f020072;
        public static final int drateno_4_game_logo_telecom = 0x7f020073;
        public static final int drateno_logo = 0x7f020075;
        public static final int drateno_logo_custom = 0x7f020076;
    }

    public static final class layout {
        public static final int egame_sdk_fee_layout = 0x7f030000;
    }

    public static final class id {
        public static final int alipay = 0x7f08000e;
        public static final int alipay_layout = 0x7f080022;
        public static final int close = 0x7f080002;
        public static final int confirm = 0x7f080009;
        public static final int custom_service = 0x7f08002b;
        public static final int fee_info_layout = 0x7f080003;
        public static final int fee_tip = 0x7f080008;
        public static final int fee_two_layout = 0x7f080010;
        public static final int game_name_text = 0x7f080004;
        public static final int icon_alipay = 0x7f080023;
        public static final int icon_more = 0x7f080027;
        public static final int icon_phone = 0x7f08001f;
        public static final int input = 0x7f080013;
        public static final int line = 0x7f08002a;
        public static final int list_layout = 0x7f08001d;
        public static final int logo = 0x7f080000;
        public static final int more_layout = 0x7f080026;
        public static final int morepay = 0x7f08000f;
        public static final int number_cancel = 0x7f080016;
        public static final int number_layout = 0x7f080012;
        public static final int number_pay = 0x7f080015;
        public static final int number_tip = 0x7f080014;
        public static final int one_cancel = 0x7f08000c;
        public static final int one_confirm = 0x7f08000b;
        public static final int one_confirm_btn_layout = 0x7f08000a;
        public static final int other_pay_layout = 0x7f08000d;
        public static final int progress = 0x7f080018;
        public static final int progress_layout = 0x7f080017;
        public static final int progress_tip = 0x7f080019;
        public static final int result_tip = 0x7f08001b;
        public static final int return_game = 0x7f08001c;
        public static final int sms_layout = 0x7f08001e;
        public static final int text1_alipay = 0x7f080025;
        public static final int text1_more = 0x7f080029;
        public static final int text1_phone = 0x7f080021;
        public static final int text_alipay = 0x7f080024;
        public static final int text_more = 0x7f080028;
        public static final int text_phone = 0x7f080020;
        public static final int tip_layout = 0x7f08001a;
        public static final int title = 0x7f080001;
        public static final int tools_desc_text = 0x7f080007;
        public static final int tools_name_text = 0x7f080005;
        public static final int tools_price_text = 0x7f080006;
        public static final int two_tip = 0x7f080011;
    }
}
