/*
 * Takes one snapshot of how far a stop has got: whether the runtime counts as stopped, whether the
 * service still runs, and whether a new acceleration has replaced the stop.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AccelerateStatus
import com.dornenor.feature.speed.GameDetailActivity.StopFlowProbe
import com.dornenor.vpn.VpnManager

internal class StopStateProbeCoroutine() : () -> StopFlowProbe {

    override fun invoke(): StopFlowProbe {
        val uiState = VpnManager.currentStateForUi(true)
        // Counts as stopped on STOP_SUCCESS or NOT_INIT, or when neither the service is running
        // nor a session lease is held, with service start included in that lease check.
        val runtimeStopped = uiState == AccelerateStatus.STOP_SUCCESS ||
                uiState == AccelerateStatus.NOT_INIT ||
                (!VpnManager.isVpnRunning() && !VpnManager.hasAccelerationSessionLease(includeServiceStart = true))
        val serviceAlive = VpnManager.isVpnRunning()
        // The stop is treated as superseded when acceleration is still wanted, the stop was not
        // self-initiated, and the state is SUCCESS or ACC_ING.
        val supersededByRestart = AppPreferences.isDesiredAccelerationActive() &&
            !AppPreferences.isSelfStop() &&
            (uiState == AccelerateStatus.SUCCESS || uiState == AccelerateStatus.ACC_ING)
        return StopFlowProbe(runtimeStopped, serviceAlive, supersededByRestart)
    }
}
