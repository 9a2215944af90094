/*
 * Sends one log level to two applier callbacks and combines their results.
 */
package com.dornenor.vpn

/**
 * 将 runtime log level 同时下发到 core 与 proxy，两者都返回 0 才算成功；异常视为失败。
 */
object RuntimeLogLevelFanout {
    fun apply(
        level: Int,
        applyCore: (Int) -> Int,
        applyProxy: (Int) -> Int
    ): Boolean {
        val coreOk = runCatching { applyCore(level) == 0 }.getOrDefault(false)
        // This is evaluated separately from coreOk, so the proxy is still called when core fails
        // or throws.
        val proxyOk = runCatching { applyProxy(level) == 0 }.getOrDefault(false)
        return coreOk && proxyOk
    }
}
