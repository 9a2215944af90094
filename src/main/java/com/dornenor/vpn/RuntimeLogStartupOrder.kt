/*
 * Configures the log paths first, then applies the requested level only if that configuration
 * worked, and falls back to level 0 otherwise.
 */
package com.dornenor.vpn

object RuntimeLogStartupOrder {
    fun apply(
        runtimeLogLevel: Int,
        configurePaths: () -> Boolean,
        applyLevel: (Int) -> Boolean
    ): Boolean {
        val pathsConfigured = configurePaths()
        // 级别 <= 0 时直接下发 0。
        if (runtimeLogLevel <= 0) return applyLevel(0)

        return if (pathsConfigured) {
            if (applyLevel(runtimeLogLevel)) {
                true
            } else {
                // Resets the level to 0 after a rejected level, but returns false even if the
                // reset succeeds.
                applyLevel(0)
                false
            }
        } else {
            applyLevel(0)
            false
        }
    }
}
