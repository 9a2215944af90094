/*
 * Records a fixed list of three step names for each execute call, tagged with the next value from
 * cycleSeq. It then checks that every recorded cycle contains the required sync steps.
 */
package com.dornenor.vpn

class NetworkLostRecoveryDispatchSimulator(
  private val cycleSeq: NetworkLostRecoveryCycleSeq,
) {

  data class CycleRecord(
    val cycleIndex: Int,
    val seq: Int,
    val steps: List<String>,
  )

  private val cycles = mutableListOf<CycleRecord>()

  fun execute(logReason: String): CycleRecord {
    /**
     * A zero-based position in the history, separate from the seq value taken from cycleSeq.
     */
    val cycleIndex = cycles.size
    val seq = cycleSeq.nextCycle()
    val simulatedSteps = listOf(
      "NETWORK_LOST_ENTRY",
      "NETWORK_LOST_RUST_TRIGGERED",
      "NETWORK_LOST_L0_ARMED",
    )
    val record = CycleRecord(cycleIndex, seq, simulatedSteps)
    cycles.add(record)
    return record
  }

  /**
   * True for an empty history, since all over no cycles holds.
   */
  fun hasSyncStepsForEveryCycle(): Boolean = cycles.all { c ->
    NetworkLostRecoverySteps.requiredSyncSteps.all { it in c.steps }
  }

  fun allCycles(): List<CycleRecord> = cycles.toList()
}
