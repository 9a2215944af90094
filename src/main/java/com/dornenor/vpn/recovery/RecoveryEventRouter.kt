/*
 * Routes recovery events by stage string to calls on the injected ports, logging each non-success
 * event. handleRecoveryEvent first handles control-fatal stages, then dispatches on the stage. A
 * physical reconnect success that is not a cutover falls through to handleRecoverySucceeded, which
 * classifies reason and message with RecoverySucceededClassifier. The router keeps no state of its
 * own: latches, quiet windows and in-flight flags live behind the ports, so each decision reads
 * them fresh.
 */
package com.dornenor.vpn.recovery

import android.util.Log

import com.dornenor.vpn.RecoverySucceededClassifier

/**
 * Maps Rust/control recovery tags to service side effects via [RecoveryEventRouterPorts].
 */
class RecoveryEventRouter(
    private val ports: RecoveryEventRouterPorts,
) {
    fun handleRecoveryEvent(stage: String, reason: String, message: String) {
        // Success stages return before any logging or side effects, so this path never forwards a
        // "success" stage to handleRecoverySucceeded.
        if (stage == "success") return
        Log.i(TAG, "Rust recovery event stage=$stage reason=$reason message=$message")
        // The ports decide which stages are active fatals. Such a fatal clears the post-dual-QUIC
        // quiet and schedules a user-plane probe, both tagged with the stage name.
        if (ports.isControlFatalActiveStage(stage)) {
            val phase = ports.hardBreakPhaseName()
            val fatalLine =
                "CONTROL_FATAL_WHILE_VPN stage=$stage phase=$phase reason=$reason message=$message"
            Log.w(TAG, fatalLine)
            ports.logControlFatalSkipPlatformRearm(stage, phase)
            ports.clearPostDualQuicQuiet("control_fatal_$stage")
            ports.scheduleHotReplaceUserPlaneProbe("control_fatal_$stage")
        } else if (stage.startsWith("control_fatal")) {
            Log.i(
                TAG,
                "CONTROL_FATAL_DIAG_ONLY stage=$stage reason=$reason message=$message",
            )
        }
        // The when runs for every non-success stage, including the fatal ones handled above.
        // Unlisted stages do nothing.
        when (stage) {
            "quic_b_ready", "dual_active" -> {
                // Readiness is latched before the cutover is scheduled. The in-flight flag is set
                // only when it is clear, yet a repeated event still schedules another cutover.
                ports.setDualQuicSecondaryReadyLatched(true)
                if (!ports.isDualQuicMbbInFlight()) {
                    ports.setDualQuicMbbInFlight(true)
                }
                ports.scheduleDualQuicCutover(stage)
            }
            "physical_reconnect_succeeded" -> {
                // A cutover-to-B success arms the quiet window only if it is not already active,
                // and it skips hard-break handling entirely.
                if (RecoverySucceededClassifier.isCutoverSuccess(reason, message)) {
                    if (!ports.isPostDualQuicQuietActive()) {
                        ports.armPostDualQuicQuiet("physical_reconnect_cutover_to_b")
                    }
                    Log.i(
                        TAG,
                        "CUTOVER_PHYSICAL_RECONNECT_IGNORE_HARDBREAK reason=$reason message=$message",
                    )
                } else {
                    // A blank reason or message gets a default before classification; for example,
                    // an empty reason becomes auto_client_hot_replace.
                    handleRecoverySucceeded(
                        reason.ifBlank { "auto_client_hot_replace" },
                        message.ifBlank { "controlled_physical_reconnect_succeeded" },
                    )
                }
            }
            "hot_replace_dial_grace_armed",
            "hot_replace_dial_grace_cleared",
            "hot_replace_dial_ok",
            "POST_HOT_REPLACE_PONG_OK",
            "POST_HOT_REPLACE_PONG_DEAD",
            -> {
                Log.i(
                    TAG,
                    "HOT_REPLACE_PROGRESS stage=$stage reason=$reason message=$message",
                )
            }
            "quic_b_failed", "switch_token_rejected" -> {
                // A failure abandons dual QUIC only while a migration is in flight or a pending
                // MBB network exists; otherwise it is dropped. The tag joins stage and reason, so
                // quic_b_failed with reason timeout becomes quic_b_failed_timeout.
                if (ports.isDualQuicMbbInFlight() || ports.pendingMbbNetwork() != null) {
                    ports.abandonDualQuic("${stage}_$reason", true)
                    ports.handleMbbMigrationFailed("${stage}_$reason")
                }
            }
            "cutover_to_b", "quic_a_closed" -> {}
            "PATH_STANDBY_PRIMARY_STARVED",
            "PATH_STANDBY_ROLLBACK",
            "PATH_RETIRED",
            "dual_path_standby_armed",
            "dual_path_standby_failed",
            -> {
                Log.i(
                    TAG,
                    "LEGACY_STANDBY_EVENT_IGNORED stage=$stage reason=$reason",
                )
            }
            else -> {}
        }
    }

    /**
     * Checks the reason in a fixed order: dual-QUIC readiness and failure first, then cutover
     * success, then fake-settle rejection, and only then the hard-break controller.
     */
    fun handleRecoverySucceeded(reason: String, message: String) {
        val classifier = RecoverySucceededClassifier
        if (reason == "quic_b_ready" || reason == "dual_active") {
            ports.setDualQuicSecondaryReadyLatched(true)
            if (!ports.isDualQuicMbbInFlight()) {
                ports.setDualQuicMbbInFlight(true)
            }
            ports.scheduleDualQuicCutover(reason)
            return
        }
        // Unlike the event path, these reasons abandon dual QUIC without checking the in-flight
        // state or the pending network.
        if (reason == "quic_b_failed" || reason == "switch_token_rejected") {
            ports.abandonDualQuic(reason, true)
            ports.handleMbbMigrationFailed(reason)
            return
        }
        if (classifier.isCutoverSuccess(reason, message)) {
            if (!ports.isPostDualQuicQuietActive()) {
                ports.armPostDualQuicQuiet("recovery_succeeded_cutover_to_b")
            }
            Log.i(
                TAG,
                "CUTOVER_SUCCESS_IGNORE_HARDBREAK reason=$reason message=$message",
            )
            return
        }
        // dualQuicOwnsRecovery feeds only the legacy-promote log line below.
        val dualQuicOwnsRecovery =
            ports.isDualQuicMbbInFlight() || ports.isTunnelSecondaryConnectionReady()
        val hotReplaceSuccess = classifier.isHotReplaceSuccess(reason, message)
        // A fake settle returns before the hard-break controller is consulted.
        if (classifier.isFakeSettle(message)) {
            Log.w(TAG, "HARD_BREAK_IGNORE_FAKE_SETTLE reason=$reason message=$message")
            return
        }
        val pathDegraded =
            classifier.isPathDegraded(reason, message)
        // The controller may be null. A null or false result only skips the handoff log, and
        // processing continues either way.
        if (ports.hardBreakController()?.onRecoverySucceeded(
                reason,
                hotReplaceSuccess,
                pathDegraded,
            ) == true
        ) {
            Log.i(TAG, "HARD_BREAK_RUST_HANDOFF_OK reason=$reason message=$message")
        }
        // A legacy MBB promotion is logged but triggers no action.
        if (classifier.isLegacyMbbPromote(reason, message)) {
            Log.i(
                TAG,
                "LEGACY_MBB_PROMOTE_IGNORED reason=$reason dualOwns=$dualQuicOwnsRecovery message=$message",
            )
        }
    }

    companion object {
        private const val TAG = "DorneNorVpnService"
    }
}
