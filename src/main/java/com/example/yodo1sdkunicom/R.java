package com.example.yodo1sdkunicom;

public final class R {
    public static final class drawable {
        public static final int yodo1_4_game_logo_replaceyodo1_test = 0x7f020072;
        public static final int drateno_4_game_logo_unicom = 0x7f020074;
        public static final int drateno_logo = 0x7f020075;
        public static final int drateno_logo_custom = 0x7f020076;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070001;
        public static final int AppTheme = 0x7f070002;
        public static final int Theme_billing_dialog = 0x7f070000;
    }
}
