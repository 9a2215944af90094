/*
 * Classifies socket error messages by substring and holds the retry and reject timings for a dead
 * network. A null message is treated as empty, so every check returns false for it. Whether to
 * evict after ENONET depends only on whether a soft retry has already happened.
 */
package com.dornenor.vpn

/**
 * HardBreak 死网短重试与 reject TTL 常量。
 */
object HardBreakDeadNetworkPolicy {
    /** ENONET 后短重试延迟 */
    const val ENONET_SOFT_RETRY_DELAY_MS = 1200L

    /** 死网 reject TTL */
    const val DEAD_NETWORK_REJECT_TTL_MS = 60_000L

    fun shouldEvictAfterSwapFailure(errorMessage: String?): Boolean {
        return isDeadNetworkSocketError(errorMessage)
    }

    fun isDeadNetworkSocketError(errorMessage: String?): Boolean {
        val m = errorMessage.orEmpty()
        // ENONET is matched case-sensitively; the English text is matched case-insensitively.
        return m.contains("ENONET") ||
            m.contains("Machine is not on the network", ignoreCase = true)
    }

    /** prefer_hot_replace / not_physical_candidate / swap_ret=-4 视为应改走热替换的 swap 失败。 */
    fun isPreferHotReplaceSwapFailure(errorMessage: String?): Boolean {
        val m = errorMessage.orEmpty()
        if (m.contains("prefer_hot_replace", ignoreCase = true)) return true
        if (m.contains("not_physical_candidate", ignoreCase = true)) return true
        // The \b after -4 stops swap_ret=-42 from matching, and spaces around = are allowed, so
        // swap_ret = -4 matches.
        return Regex("""swap_ret\s*=\s*-4\b""").containsMatchIn(m)
    }

    fun isTemporaryUnreachableError(errorMessage: String?): Boolean {
        val m = errorMessage.orEmpty()
        return m.contains("ENETUNREACH") ||
            m.contains("EHOSTUNREACH") ||
            m.contains("Network is unreachable", ignoreCase = true)
    }

    /** ENONET：软重试一次；已软重试过才硬 evict。 */
    fun shouldHardEvictAfterEnonet(alreadySoftRetried: Boolean): Boolean = alreadySoftRetried
}
