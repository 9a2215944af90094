/*
 * Checks whether a callback's captured identity still belongs to the live service session. The
 * expected identity must be the same object as active, carry positive ids, and match the current
 * service identity and session generation.
 */
package com.dornenor.vpn

/**
 * 校验异步回调捕获的会话身份是否仍为当前会话。
 *
 * 新会话接管后旧回调自动失效。
 */
object ServiceSessionCallbackGate {
    fun isCurrent(
        expected: ServiceSessionCallbackIdentity,
        active: ServiceSessionCallbackIdentity?,
        currentServiceIdentity: Long,
        currentSessionGeneration: Long,
        destroyed: Boolean
    ): Boolean {
        if (destroyed ||
            expected.serviceIdentity <= 0L ||
            expected.sessionGeneration <= 0L ||
            expected.callbackGeneration <= 0L ||
            expected !== active
        ) {
            return false
        }
        return expected.serviceIdentity == currentServiceIdentity &&
            expected.sessionGeneration == currentSessionGeneration
    }
}
