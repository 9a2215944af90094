/*
 * Returns true when the activity's acceleration state is SUCCESS or ACC_ING, and false for every
 * other state.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccelerateStatus

internal class AccelerationStateCheck(
    private val activity: GameDetailActivity,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val status = activity.viewModel.state.value.vpnState
        return status == AccelerateStatus.SUCCESS || status == AccelerateStatus.ACC_ING
    }
}
