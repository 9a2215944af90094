/*
 * Declares a game detail screen on BaseActivity, typed by its generated view binding, plus two
 * nested immutable records that bundle runtime status and stop-flow status.
 */
package com.dornenor.feature.speed

import com.dornenor.core.base.BaseActivity
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding

/**
 * Both nested types are data classes, so snapshots with equal fields compare equal, and copy() can
 * change one field while keeping the rest.
 */
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    /**
     * Snapshot of the runtime UI state: the VPN state, the game that owns the session,
     * whether the service is running and the last measured delay.
     */
    data class RuntimeUiProbe(
        val state: VpnState,
        val ownerGameId: String,
        val serviceRunning: Boolean,
        val delayMs: Int
    )

    /** Snapshot of the stop flow's progress. */
    data class StopFlowProbe(
        val runtimeStopped: Boolean,
        val serviceAlive: Boolean,
        val supersededByRestart: Boolean
    )

}
