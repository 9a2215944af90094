package com.tencent.bugly.pro.common;

public final class R {

    public static final class raw {
        public static final int public_key = 2131755010;

        private raw() {
        }
    }

    private R() {
    }

    public static final class array {
        public static final int rmonitor_app_launch_monitor_activity_before_landing = 2130903040;
        public static final int rmonitor_app_launch_monitor_landing_activity = 2130903041;

        private array() {
        }
    }
}
