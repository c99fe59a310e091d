package com.bin.david.form;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int smart_color_1990FF;
        public static final int smart_color_333333;
        public static final int smart_color_DDB674;
        public static final int smart_color_FB8C54;
        public static final int smart_color_ccf8f8f8 = 2131100494;
        public static final int smart_color_ccffffff;
        public static final int smart_color_ffffff;
        public static final int smart_home_color;
        public static final int smart_transparent;

        private color() {
        }

        static {
            smart_color_1990FF = 2131100490;
            smart_color_333333 = 2131100491;
            smart_color_DDB674 = 2131100492;
            smart_color_FB8C54 = 2131100493;
            smart_color_ccffffff = 2131100495;
            smart_color_ffffff = 2131100496;
            smart_home_color = 2131100497;
            smart_transparent = 2131100498;
        }
    }

    public static final class string {
        public static final int app_name = 2131820588;

        private string() {
        }
    }
}
