package com.jalvelia.crashx;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int carsh_canvers = 2131755050;
        public static final int carsh_noway = 2131755051;
        public static final int crash_over = 2131755060;
        public static final int crash_tip1 = 2131755061;
        public static final int crash_tip2 = 2131755062;
        public static final int app_name = 2131755037;

        private string() {
        }
    }

}
