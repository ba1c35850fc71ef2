package com.github.florent37.androidnosql;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755037;

        private string() {
        }
    }

}
