package com.garnonor.codenine;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ace_icon_left_2 = 0x7f08004f;
        public static final int ace_loading_1 = 0x7f080051;
        public static final int ace_loading_2 = 0x7f080052;
        public static final int ace_loading_3 = 0x7f080053;
        public static final int ace_loading_4 = 0x7f080054;
        public static final int ace_loading_5 = 0x7f080055;
        public static final int ace_loading_6 = 0x7f080056;
        public static final int ace_loading_7 = 0x7f080057;
        public static final int ace_loading_8 = 0x7f080058;
        public static final int ace_loading_anim = 0x7f080059;
        public static final int ace_loading_security_anim = 0x7f08005a;
        public static final int ace_round_black_bg = 0x7f08005c;
        public static final int ace_security_loading_1 = 0x7f08005d;
        public static final int ace_security_loading_10 = 0x7f08005e;
        public static final int ace_security_loading_2 = 0x7f08005f;
        public static final int ace_security_loading_3 = 0x7f080060;
        public static final int ace_security_loading_4 = 0x7f080061;
        public static final int ace_security_loading_5 = 0x7f080062;
        public static final int ace_security_loading_6 = 0x7f080063;
        public static final int ace_security_loading_7 = 0x7f080064;
        public static final int ace_security_loading_8 = 0x7f080065;
        public static final int ace_security_loading_9 = 0x7f080066;
        public static final int ace_simple_float_icon = 0x7f080067;
        public static final int ace_simple_round_white_bg = 0x7f080068;

        private drawable() {}
    }

    public static final class id {
        public static final int ace_simple_login_btn = 0x7f090033;
        public static final int ace_simple_password = 0x7f090034;
        public static final int ace_simple_reg_btn = 0x7f090035;
        public static final int ace_simple_user = 0x7f090036;
        public static final int createRole = 0x7f090080;
        public static final int enterGame = 0x7f0900a0;
        public static final int imageView = 0x7f0900c9;
        public static final int initBtn = 0x7f0900ce;
        public static final int iv_exit = 0x7f0900dd;
        public static final int levelUpdate = 0x7f0900ec;
        public static final int loadGameInfo = 0x7f0900f5;
        public static final int login = 0x7f0900f7;
        public static final int logout = 0x7f090102;
        public static final int pay = 0x7f09011f;
        public static final int text = 0x7f090187;
        public static final int tv_back_game = 0x7f09019d;
        public static final int webView = 0x7f0901c3;

        private id() {}
    }

    public static final class layout {
        public static final int ace_activity_main = 0x7f0c001c;
        public static final int ace_dialog_loading = 0x7f0c001d;
        public static final int ace_dialog_loading_security = 0x7f0c001e;
        public static final int ace_dialog_pay_web = 0x7f0c001f;
        public static final int ace_dialog_progress = 0x7f0c0020;
        public static final int ace_simple_dialog_pay_tips = 0x7f0c0021;
        public static final int ace_simple_login_dialog = 0x7f0c0022;

        private layout() {}
    }

    public static final class style {
        public static final int line = 0x7f10016e;
        public static final int public_dialog = 0x7f10016f;
        public static final int public_float_exit_image = 0x7f100170;
        public static final int public_float_left_title = 0x7f100171;
        public static final int public_input_edit = 0x7f100172;
        public static final int public_input_edit_length12 = 0x7f100173;
        public static final int public_input_layout = 0x7f100174;
        public static final int public_root_layout = 0x7f100175;
        public static final int public_title = 0x7f100176;

        private style() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f120001;

        private xml() {}
    }
}
