/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.crash.CaocConfig in the modified copy the older
 * client was built with (with loginActivity; library not served): the crash-screen settings. The
 * client switches the crash screen off (enabled(false)), so the settings are only kept.
 */
package me.goldze.mvvmhabit.crash;

import android.app.Activity;

public class CaocConfig {
    /** The settings last applied. */
    private static CaocConfig current = new CaocConfig();

    private int backgroundMode;
    private boolean enabled = true;
    private boolean showErrorDetails = true;
    private boolean showRestartButton = true;
    private boolean trackActivities;
    private int minTimeBetweenCrashesMs = 3000;
    private Integer errorDrawable;
    private Class<? extends Activity> loginActivityClass;
    private Class<? extends Activity> restartActivityClass;

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private CaocConfig config;

        /**
         * Each builder starts from the defaults above rather than from the settings last applied,
         * as the library's builder does.
         */
        public static Builder create() {
            Builder builder = new Builder();
            builder.config = new CaocConfig();
            return builder;
        }

        public Builder backgroundMode(int backgroundMode) {
            config.backgroundMode = backgroundMode;
            return this;
        }

        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        public Builder showRestartButton(boolean showRestartButton) {
            config.showRestartButton = showRestartButton;
            return this;
        }

        public Builder trackActivities(boolean trackActivities) {
            config.trackActivities = trackActivities;
            return this;
        }

        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
            return this;
        }

        public Builder errorDrawable(Integer errorDrawable) {
            config.errorDrawable = errorDrawable;
            return this;
        }

        public Builder loginActivity(Class<? extends Activity> loginActivityClass) {
            config.loginActivityClass = loginActivityClass;
            return this;
        }

        public Builder restartActivity(Class<? extends Activity> restartActivityClass) {
            config.restartActivityClass = restartActivityClass;
            return this;
        }

        /**
         * Apply only stores these settings as the current ones, and nothing here reads them back
         * or shows a crash screen; in the library, apply hands the settings to its crash handler.
         */
        public void apply() {
            current = config;
        }
    }
}
