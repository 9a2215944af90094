/*
 * Holds one process-wide claim about which physical carrier the VPN wants, plus the reason text of
 * the last change. Writers are synchronized and readers rely on the volatile fields. WifiSteady
 * holds against noise: a cellular mark with a noise reason, or any PreferWifi mark, leaves the
 * state as it is and only records the ignored reason. markWifiSteady, reset and non-noise cellular
 * marks always overwrite it. The c2w and preserve checks read this state to gate moves.
 */
package com.dornenor.vpn.recovery

/**
 * 记录 VPN 当前对「期望物理承载」的声明：
 * - [State.WifiSteady] 等同 sticky_wifi；
 * - [State.CellularSteady] 蜂窝稳态；
 * - [State.PreferWifi] Wi-Fi validated 优先，尚未声明 Wi-Fi 稳态。
 *
 * [markCellularSteady] 对噪声降级原因若当前已 [State.WifiSteady]，**忽略降级**
 * 且不改写状态。
 */
object DesiredPhysicalCarry {
    enum class State {
        /** 初始/未声明 */
        Unspecified,

        /** Wi-Fi 网络可用，但 VPN 尚未声明 Wi-Fi 稳态 */
        PreferWifi,

        /** VPN sticky_wifi：期望物理承载 Wi-Fi */
        WifiSteady,

        /** VPN 期望物理承载蜂窝 */
        CellularSteady,
    }

    @Volatile
    private var state: State = State.Unspecified

    /** 最后声明来源（日志用） */
    @Volatile
    private var detail: String = ""

    /**
     * Matching is a case-insensitive substring search, so a reason such as "W2C_FALLBACK_timeout"
     * counts as noise.
     */
    private fun isNoiseCellularDowngrade(reason: String): Boolean {
        val r = reason.lowercase()
        return r.contains("pre_migrate_wifi") ||
            r.contains("wifi_unvalidated") ||
            r.contains("hole_fill") ||
            r.contains("wifi_flap_probe") ||
            r.contains("http_soft_give_up") ||
            r.contains("flap_probe_keep_carry") ||
            r.contains("wifi_flap_user_plane") ||
            r.contains("w2c_fallback")
    }

    /** 蜂窝稳态。 */
    @Synchronized
    fun markCellularSteady(reason: String): Boolean {
        if (state == State.WifiSteady && isNoiseCellularDowngrade(reason)) {
            detail = "cell_ignored_wifi_steady:$reason"
            return false
        }
        // Returns true only when the state actually moves to CellularSteady. A repeat call returns
        // false but still overwrites detail.
        val changed = state != State.CellularSteady
        state = State.CellularSteady
        detail = reason
        return changed
    }

    /** Wi-Fi 可用但尚非 VPN sticky_wifi 稳态。 */
    @Synchronized
    fun markPreferWifi(reason: String) {
        if (state == State.WifiSteady) {
            detail = "prefer_ignored_wifi_steady:$reason"
            return
        }
        state = State.PreferWifi
        detail = reason
    }

    @Synchronized
    fun markSteadyAfterCutover(wifiPreferred: Boolean, reason: String) {
        // The nested synchronized calls take the same object monitor, which the JVM allows a
        // thread to reenter.
        if (wifiPreferred) {
            markWifiSteady(reason)
        } else {
            markCellularSteady(reason)
        }
    }

    @Synchronized
    fun markWifiSteady(reason: String) {
        state = State.WifiSteady
        detail = reason
    }

    /**
     * 仅 Wi-Fi 稳态（[State.WifiSteady]）时拒绝；
     * CellularSteady / PreferWifi / Unspecified 不阻塞。
     */
    fun mayBeginC2wToWifi(reason: String = ""): Boolean {
        // The reason argument is not read; only the state decides.
        return when (state) {
            State.WifiSteady -> false
            State.CellularSteady,
            State.PreferWifi,
            State.Unspecified,
            -> true
        }
    }

    /**
     * 来源含 cutover_settle 时整段 fail-closed；其余按 [mayBeginC2wToWifi] 判定。
     */
    fun mayStartC2wAfterSettle(source: String): Boolean {
        val s = source.lowercase()
        // This check runs before the state check, so a cutover_settle source is refused even in
        // CellularSteady.
        if (s.contains("cutover_settle")) return false
        return mayBeginC2wToWifi(source)
    }

    @Synchronized
    fun reset(reason: String) {
        state = State.Unspecified
        detail = reason
    }

    /**
     * 仅在 WifiSteady / PreferWifi 下，且原因为噪声降级（非 disable、非 w2c 非 fallback、
     * 非 wifi lost 非 flap_probe）时保留 Wi-Fi 承载。
     */
    fun shouldPreserveWifiUnderlying(reason: String = ""): Boolean {
        if (state != State.WifiSteady && state != State.PreferWifi) return false
        val normalizedReason = reason.lowercase()
        // In PreferWifi, "wifi_lost_hole_fill" is refused because it contains lost and wifi
        // without flap_probe. "w2c_fallback" passes every clause and is a noise token, so Wi-Fi is
        // kept.
        return !normalizedReason.contains("disabl") &&
            (!normalizedReason.contains("w2c") || normalizedReason.contains("fallback")) &&
            (!normalizedReason.contains("lost") || !normalizedReason.contains("wifi") ||
                normalizedReason.contains("flap_probe")) &&
            isNoiseCellularDowngrade(reason)
    }

    fun current(): State = state

    fun detail(): String = detail
}
