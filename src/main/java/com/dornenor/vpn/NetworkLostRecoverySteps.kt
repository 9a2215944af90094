/*
 * Holds the journal step names written during network-loss recovery, plus two ordered lists: the
 * steps the synchronous phase must record, and the full chain that adds HOT_REPLACE.
 */
package com.dornenor.vpn

/**
 * Journal step 名称单一真相。
 */
object NetworkLostRecoverySteps {
    const val ENTRY = "NETWORK_LOST_ENTRY"
    const val RUST_TRIGGERED = "NETWORK_LOST_RUST_TRIGGERED"
    const val L0_ARMED = "NETWORK_LOST_L0_ARMED"
    const val HOT_REPLACE = "NETWORK_LOST_HOT_REPLACE"
    const val CYCLE_SEQ = "NETWORK_LOST_CYCLE_SEQ"

    /** 同步阶段必须写入的步骤。 */
    val requiredSyncSteps: List<String> =
        listOf(ENTRY, RUST_TRIGGERED, L0_ARMED)

    /** 包含 hot replace 在内的完整链。 */
    val fullCycleSteps: List<String> =
        listOf(ENTRY, RUST_TRIGGERED, L0_ARMED, HOT_REPLACE)
}
