/*
 * Turns VPN broadcasts into state changes on the owning GameDetailActivity. An intent that carries
 * a tunnel event kind is rebuilt as a CoreTunnelStatus and passed to onTunnelStatus, and no
 * further handling runs. Any other intent carries a plain vpnstatus code, which is applied only
 * when the intent's id matches the game in the view model's UI state. Each status then updates the
 * view model, the progress stage and the activity's flags. Late SUCCESS and connecting codes are
 * dropped while a stop is in progress.
 */
package com.dornenor.feature.speed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AccelerateStatus
import com.dornenor.vpn.core.CoreTunnelStatus

class TunnelStatusReceiver(private val activity: GameDetailActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing id becomes an empty string, so it can never equal a null game id below.
        val gameId = intent.getStringExtra("id").orEmpty()
        // Detailed tunnel events are forwarded as a whole; plain status codes are handled below.
        if (intent.hasExtra("com.dornenor.vpn.extra.TUNNEL_EVENT_KIND")) {
            val tunnelStatus = CoreTunnelStatus(
                tunnelId = intent.getLongExtra("com.dornenor.vpn.extra.TUNNEL_ID", 0),
                kind = intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_EVENT_KIND", 0),
                role = intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_ROLE", 0),
                errorCode = intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_ERROR_CODE", 1099),
                phase = intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_PHASE", 0),
                retryCount = intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_RETRY_COUNT", 0),
                retryLimit = intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_RETRY_LIMIT", 0),
                circuitOpen = intent.getBooleanExtra("com.dornenor.vpn.extra.TUNNEL_CIRCUIT_OPEN", false),
                willFallback = intent.getBooleanExtra("com.dornenor.vpn.extra.TUNNEL_WILL_FALLBACK", false),
                "",
                ""
            )
            // The event sequence is 0 when absent, and the last argument marks the source as a
            // broadcast.
            activity.onTunnelStatus(
                tunnelStatus,
                gameId,
                intent.getLongExtra("com.dornenor.vpn.extra.TUNNEL_EVENT_SEQUENCE", 0),
                "broadcast"
            )
            return
        }
        // A missing code becomes -1, and the branch taken depends on what fromCode returns for it.
        val statusCode = intent.getIntExtra("vpnstatus", -1)
        // Broadcasts for another game are ignored, and so is every broadcast when no game is
        // loaded.
        if (gameId == activity.viewModel.uiState.value.game?.id) {
            val status = AccelerateStatus.fromCode(statusCode)
            when {
                status == AccelerateStatus.SUCCESS -> {
                    // A SUCCESS code is logged and dropped if any one of these holds: the user
                    // asked to stop, the state is already STOP_WAIT, or the preferences mark a
                    // self stop. This keeps the screen from flipping back to connected during a
                    // stop.
                    if (activity.stopRequested || activity.viewModel.uiState.value.vpnState === AccelerateStatus.STOP_WAIT || AppPreferences.isSelfStop) {
                        Log.w("GameDetailActivity", "ignore late SUCCESS during stop gameId=$gameId")
                        return
                    }
                    activity.viewModel.updateVpnState(status)
                    activity.invalidateStartAttempt("connected_broadcast", true)
                    activity.setProgressStage(7, "加速已开启", "加速已开启")
                    activity.cancelPendingWork()
                    activity.cancelConnectTimeout()
                    // Clearing both flags here means a later FAIL or NOT_INIT is no longer taken
                    // as the end of a stop.
                    activity.stopRequested = false
                    activity.disconnectRequested = false
                    activity.reportAccelerationSuccess()
                    activity.onAccelerationActive()
                    activity.showHint(true)
                }
                status == AccelerateStatus.FAIL -> {
                    // A FAIL code always invalidates the attempt, records the state and cancels
                    // the connect timeout, even while a stop is under way.
                    activity.invalidateStartAttempt("vpn_failed_broadcast", true)
                    activity.viewModel.updateVpnState(status)
                    activity.cancelConnectTimeout()
                    // A failure that follows a requested stop, a disconnect or a self stop counts
                    // as the stop finishing, and no error is shown.
                    if (activity.stopRequested || activity.disconnectRequested || AppPreferences.isSelfStop) {
                        activity.onStopFlowFinished()
                        return
                    }
                    // Stage 9 shows the status hint currently held in the view model.
                    activity.setProgressStage(9, activity.viewModel.uiState.value.statusHint)
                    activity.vpnStartIssued = false
                    activity.cancelPendingWork()
                    activity.resetStatusText()
                    activity.resetVpnState()
                    activity.showHint(false)
                    // A blank hint falls back to the default failure text for the toast.
                    val message = activity.viewModel.uiState.value.statusHint.ifBlank { "加速失败" }
                    activity.showToast(message, false)
                }
                status === AccelerateStatus.STOP_SUCCESS -> {
                    activity.viewModel.updateVpnState(status)
                    activity.onStopFlowFinished()
                }
                // NOT_INIT finishes the stop flow only when a stop was requested; otherwise it
                // only records the state.
                status === AccelerateStatus.NOT_INIT -> {
                    activity.viewModel.updateVpnState(status)
                    if (activity.stopRequested) {
                        activity.onStopFlowFinished()
                    }
                }
                status === AccelerateStatus.ACC_ING -> {
                    // Unlike SUCCESS, a connecting code ignores the self-stop preference and is
                    // dropped only for a requested stop or an existing STOP_WAIT.
                    if (activity.stopRequested || activity.viewModel.uiState.value.vpnState === AccelerateStatus.STOP_WAIT) {
                        Log.w("GameDetailActivity", "ignore late CONNECTING during stop gameId=$gameId")
                        return
                    }
                    activity.viewModel.updateVpnState(status)
                    activity.setProgressStage(6)
                    activity.resetProgressUi()
                }
                status === AccelerateStatus.STOP_WAIT -> {
                    activity.viewModel.updateVpnState(status)
                    activity.setProgressStage(8)
                    activity.resetStatusText()
                    // Polling starts only if no status poll is queued on the main handler and no
                    // stop job is active, where a null job counts as inactive. This stops repeated
                    // STOP_WAIT broadcasts from stacking pollers.
                    if (!activity.mainHandler.hasCallbacks(activity.statusPollRunnable) &&
                        activity.stopJob?.isActive != true
                    ) {
                        activity.startStatusPolling()
                    }
                }
                else -> activity.viewModel.updateVpnState(status)
            }
        }
    }
}
