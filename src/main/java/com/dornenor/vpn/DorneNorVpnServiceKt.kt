/*
 * Picks the core snapshot's default network kind from which networks are up and what kind the
 * caller and carrier use. A forced kind wins only if that network is up. A carrier on cellular
 * overrides Wi-Fi when both are up.
 */
@file:JvmName("DorneNorVpnServiceKt")

package com.dornenor.vpn

/**
 * Core 快照默认 kind：0 = Wi-Fi，1 = 蜂窝，2 = 其他。
 *
 * @param pathRecoverForcedKind 强制指定的 kind；对应网络可用时优先于其余判断。
 */
fun resolveCoreSnapshotDefaultKind(
    wifi: Boolean,
    cell: Boolean,
    other: Boolean,
    callerIsWifi: Boolean,
    callerIsCell: Boolean,
    carryIsCell: Boolean,
    pathRecoverForcedKind: Int? = null
): Int {
    // A forced kind of 2, or a forced network that is down, falls through to the normal rules.
    if (pathRecoverForcedKind != null) {
        when (pathRecoverForcedKind) {
            0 -> if (wifi) return 0
            1 -> if (cell) return 1
        }
    }
    val kind = when {
        callerIsWifi && wifi -> 0
        callerIsCell && cell -> 1
        !callerIsWifi && !callerIsCell && other -> 2
        carryIsCell && cell -> 1
        // With no Wi-Fi and neither caller flag set: cellular up gives 1, otherwise 2.
        !wifi -> if (cell) 1 else 2
        else -> 0
    }
    // 承载为蜂窝且 Wi-Fi 与蜂窝同时可用时，始终选蜂窝
    return if (carryIsCell && wifi && cell) 1 else kind
}
