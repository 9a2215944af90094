/*
 * Lets the core query service-side state and ask the service to run recovery actions, passing the
 * triggering RecoveryIntent along. Only scheduleRecoverFromEngine must be implemented, and every
 * other member has a default.
 */
package com.dornenor.vpn.core

/**
 * core 到服务侧的查询与执行接口。
 */
interface RecoveryServiceBridge {
    fun scheduleRecoverFromEngine(source: String, intent: RecoveryIntent): Boolean
    /**
     * The query defaults give the permissive answer: no freeze, target available, shared plane not
     * dead and healthy.
     */
    fun soleAliveFreezeActive(): Boolean = false
    fun recoverTargetAvailable(intent: RecoveryIntent): Boolean = true
    fun sharedPlaneDeadWithinGrace(): Boolean = false
    fun sharedPlaneHealthyForUdpIsolation(): Boolean = true
    /** O0 路径执行 */
    fun executePathExitO0FromEngine(source: String, intent: RecoveryIntent): Boolean = false
    /** O2 路径执行 */
    fun executePathExitO2FromEngine(source: String, intent: RecoveryIntent): Boolean = false
    /** UDP 硬重建入口 */
    fun executeUdpHardRebuildFromEngine(source: String, intent: RecoveryIntent): Long = 0L
    /**
     * When not overridden, epoch, handle and generation all read as zero.
     */
    fun currentUdpEpoch(): Long = 0L
    fun currentCoreHandle(): Long = 0L
    fun currentServiceGen(): Long = 0L
}
