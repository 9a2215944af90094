/*
 * Routes broadcasts into GameDetailActivity and its view model. A broadcast that carries the
 * tunnel event-kind extra is rebuilt into a CoreTunnelStatus and sent to onTunnelStatus whatever
 * its game id. Any other broadcast carries a numeric "vpnstatus" that VpnState.fromCode maps to a
 * state. That state is applied only when the "id" extra matches the game now held in uiStateFlow.
 * Each branch reads and writes the activity's stopRequested, isVisible and vpnStartIssued flags,
 * so earlier broadcasts decide how later ones are handled.
 */
package com.dornenor.feature.speed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.os.HandlerCompat
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.core.CoreTunnelStatus

class GameDetailReceiver(val activity: GameDetailActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without this extra yields -1, and VpnState.fromCode decides which state that
        // becomes.
        val status = intent.getIntExtra("vpnstatus", -1)
        val activeGameId = intent.getStringExtra("id").orEmpty()
        // The tunnel check comes first and returns. A broadcast carrying both tunnel extras and
        // vpnstatus is therefore never treated as a state change.
        if (intent.hasExtra("com.dornenor.vpn.extra.TUNNEL_EVENT_KIND")) {
            activity.onTunnelStatus(
                CoreTunnelStatus(
                    intent.getLongExtra("com.dornenor.vpn.extra.TUNNEL_ID", 0L),
                    intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_EVENT_KIND", 0),
                    intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_ROLE", 0),
                    intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_ERROR_CODE", 1099),
                    intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_PHASE", 0),
                    intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_RETRY_COUNT", 0),
                    intent.getIntExtra("com.dornenor.vpn.extra.TUNNEL_RETRY_LIMIT", 0),
                    intent.getBooleanExtra("com.dornenor.vpn.extra.TUNNEL_CIRCUIT_OPEN", false),
                    intent.getBooleanExtra("com.dornenor.vpn.extra.TUNNEL_WILL_FALLBACK", false),
                    "",
                    ""
                ),
                activeGameId,
                intent.getLongExtra("com.dornenor.vpn.extra.TUNNEL_EVENT_SEQUENCE", 0L),
                "broadcast"
            )
            return
        }
        
        // 仅当当前界面正在加载这个游戏时，才处理广播
        if (activeGameId == activity.viewModel.uiStateFlow.value.game?.id) {
            val vpnState = VpnState.fromCode(status)
            when (vpnState) {
                VpnState.CONNECTED -> {
                    // A success that arrives while a stop is pending or already in STOP_WAITING,
                    // or while AppPreferences.w() is true, is dropped. This keeps a late success
                    // from undoing a stop.
                    if (activity.stopRequested || activity.viewModel.uiStateFlow.value.vpnState == VpnState.STOP_WAITING || AppPreferences.w()) {
                        Log.w("GameDetailActivity", "ignore late SUCCESS during stop gameId=$activeGameId")
                        return
                    }
                    activity.viewModel.onVpnStateChanged(vpnState)
                    activity.invalidateStartAttempt("connected_broadcast", true)
                    activity.onProgressStageChanged(7, "加速运行中", "加速运行中")
                    activity.cancelPendingTasks()
                    activity.cancelAccelerationTicker()
                    // Both flags are cleared here. A later FAILED then takes the failure-dialog
                    // branch unless a new stop is requested or AppPreferences.w() is true.
                    activity.stopRequested = false
                    activity.isVisible = false
                    activity.reportStatusEvent()
                    activity.resumeScreen()
                    activity.showConnectResult(true)
                }
                VpnState.FAILED -> {
                    activity.invalidateStartAttempt("vpn_failed_broadcast", true)
                    activity.viewModel.onVpnStateChanged(vpnState)
                    activity.cancelAccelerationTicker()
                    // A failure during a stop, or while isVisible is set, is handled as a normal
                    // stop. Otherwise the full failure path runs: stage 9, clearing
                    // vpnStartIssued, the resets, and a failure message that uses statusHint or a
                    // fixed text when it is blank.
                    if (activity.stopRequested || activity.isVisible || AppPreferences.w()) {
                        activity.onStopFlowFinished()
                    } else {
                        activity.onProgressStageChanged(9, activity.viewModel.uiStateFlow.value.statusHint)
                        activity.vpnStartIssued = false
                        activity.cancelPendingTasks()
                        activity.resetStats()
                        activity.resetSessionState()
                        activity.showConnectResult(false)
                        activity.showToast(activity.viewModel.uiStateFlow.value.statusHint.ifBlank { "加速失败" }, false)
                    }
                }
                VpnState.STOP_SUCCESS -> {
                    activity.viewModel.onVpnStateChanged(vpnState)
                    activity.onStopFlowFinished()
                }
                VpnState.NOT_INIT -> {
                    activity.viewModel.onVpnStateChanged(vpnState)
                    // 如果正在停止过程中，直到真正变成 NOT_INIT 才调用 stopAcceleration
                    if (activity.stopRequested) {
                        activity.onStopFlowFinished()
                    }
                }
                VpnState.CONNECTING -> {
                    // Matches the CONNECTED guard but without the AppPreferences.w() check, so a
                    // late CONNECTING cannot move the screen out of a stop.
                    if (activity.stopRequested || activity.viewModel.uiStateFlow.value.vpnState == VpnState.STOP_WAITING) {
                        Log.w("GameDetailActivity", "ignore late CONNECTING during stop gameId=$activeGameId")
                        return
                    }
                    activity.viewModel.onVpnStateChanged(vpnState)
                    activity.onProgressStageChanged(6)
                    activity.resetDisplay()
                }
                VpnState.STOP_WAITING -> {
                    activity.viewModel.onVpnStateChanged(vpnState)
                    activity.onProgressStageChanged(8)
                    activity.resetStats()
                    // A retry is scheduled only when connectTask is not posted on mainHandler and
                    // monitorJob is not active. Repeated STOP_WAITING broadcasts therefore do not
                    // stack retries.
                    if (!HandlerCompat.hasCallbacks(activity.mainHandler, activity.connectTask) && activity.monitorJob?.isActive != true) {
                        activity.scheduleRetry()
                    }
                }
                else -> activity.viewModel.onVpnStateChanged(vpnState)
            }
        }
    }
}
