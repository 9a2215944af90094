/*
 * Maps a snapshot of network and recovery state (Input) to one exit operation plus a reason
 * string, with no Android dependency. decide first asks shouldDefer whether any blocking flag is
 * set and, if so, returns DEFER. Otherwise it picks a full recover when there is no validated WiFi
 * target, a no-op or fast repin when the tunnel is already on WiFi, a fast repin for a bind that
 * looks like the lost cell, and a full recover by default. Decision keeps the inputs it was built
 * from so toDecideLogLine can print them. shouldPendingValidated is a separate predicate over the
 * same Input and is not called by decide.
 */
package com.dornenor.vpn.core

/**
 * WIFI_LOST/cell-lost WiFi 退出决策层（无 Android 依赖，可单测）。
 */
object PathExitOwner {

    enum class ExitIntent {
        CELL_LOST_WIFI_ONLY,
        WIFI_REAPPEAR,
        HOLD_REAPPEAR,
        OWNER_IDLE_WATCHDOG,
        POLL_RECONCILE,
        MBB_COMPLETED_SYNC
    }

    enum class ExitOp {
        O0_NOOP,
        O1_REPIN,
        O2_FAST,
        O3_RECOVER,
        DEFER
    }

    data class Input(
        val intent: ExitIntent,
        val generation: Long,
        val targetWifiHandle: Long?,
        val bindHandle: Long?,
        val wifiValidated: Boolean,
        val dualMbbSuppress: Boolean,
        val seamlessHrInFlight: Boolean,
        val holdActive: Boolean,
        val fastL0BlockActive: Boolean,
        /** 为 false 时表示已有 recovery 在飞，决策延后。 */
        val recoveryOwnerIdle: Boolean,
        val corePrimary: Boolean,
        val bindLooksLikeLostCell: Boolean,
        val tunnelOnWifi: Boolean,
        /** wifiPresent 的业务子证据（非 owner 级证明）。 */
        val wifiPresentOrEnabled: Boolean = false,
        val planeDead: Boolean = false,
        val reasonHint: String = "",
    )

    data class Decision(
        val op: ExitOp,
        val reason: String,
        val intent: ExitIntent,
        val target: Long?,
        val bind: Long?,
        val generation: Long,
        val wifiValidated: Boolean,
        val dualMbb: Boolean,
        val tunnelOnWifi: Boolean,
        val deferred: Boolean,
    ) {
        /**
         * Deferred decisions print only reason and intent. Otherwise a null target or bind prints
         * as 0 and each boolean prints as 1 or 0.
         */
        fun toDecideLogLine(): String =
            if (deferred || op == ExitOp.DEFER) {
                "EXIT_DEFER reason=$reason intent=$intent"
            } else {
                "EXIT_DECIDE intent=$intent op=$op reason=$reason target=${target ?: 0L} " +
                    "bind=${bind ?: 0L} gen=$generation wifi_validated=${if (wifiValidated) 1 else 0} " +
                    "dual_mbb=${if (dualMbb) 1 else 0} tunnel_on_wifi=${if (tunnelOnWifi) 1 else 0}"
            }
    }

    fun decide(input: Input): Decision {
        // Gates are checked before the target is inspected, so a deferred result is returned even
        // when targetWifiHandle is null.
        val gate = shouldDefer(input)
        if (gate != null) {
            return Decision(
                op = ExitOp.DEFER,
                reason = gate,
                intent = input.intent,
                target = input.targetWifiHandle,
                bind = input.bindHandle,
                generation = input.generation,
                wifiValidated = input.wifiValidated,
                dualMbb = input.dualMbbSuppress,
                tunnelOnWifi = input.tunnelOnWifi,
                deferred = true,
            )
        }
        val target = input.targetWifiHandle
        // A handle of 0 counts as missing. For example, target=0 with wifiValidated=true gives
        // O3_RECOVER with no_validated_wifi, while target=5 with wifiValidated=false gives
        // wifi_not_validated.
        if (target == null || target == 0L || !input.wifiValidated) {
            return Decision(
                ExitOp.O3_RECOVER,
                if (target == null || target == 0L) "no_validated_wifi" else "wifi_not_validated",
                input.intent, target, input.bindHandle, input.generation,
                input.wifiValidated, input.dualMbbSuppress, input.tunnelOnWifi, false,
            )
        }
        // Only a nonzero, validated target reaches this point with dualMbbSuppress false, because
        // shouldDefer returned null. That is why the returns below hardcode wifiValidated=true and
        // dualMbb=false.
        if (input.tunnelOnWifi) {
            // migrated 但可能 planeStalled
            if (input.intent == ExitIntent.CELL_LOST_WIFI_ONLY && input.planeDead && input.corePrimary) {
                return Decision(
                    ExitOp.O2_FAST,
                    "migrated_but_plane_dead",
                    input.intent, target, input.bindHandle, input.generation,
                    wifiValidated = true, dualMbb = false, tunnelOnWifi = true, deferred = false,
                )
            }
            return Decision(
                ExitOp.O0_NOOP,
                "tunnel_already_on_wifi",
                input.intent, target, input.bindHandle, input.generation,
                wifiValidated = true, dualMbb = false, tunnelOnWifi = true, deferred = false,
            )
        }
        // The bind must look like the lost cellular network and the core must be primary. If
        // either is missing, this falls through to full recovery.
        if (input.intent == ExitIntent.CELL_LOST_WIFI_ONLY &&
            input.wifiValidated && input.bindLooksLikeLostCell && input.corePrimary
        ) {
            return Decision(
                ExitOp.O2_FAST,
                "cell_lost_repin_fast",
                input.intent, target, input.bindHandle, input.generation,
                wifiValidated = true, dualMbb = false, tunnelOnWifi = false, deferred = false,
            )
        }
        // An empty reasonHint falls back to default_full_recover. Any non-empty hint is used
        // verbatim as the reason.
        return Decision(
            ExitOp.O3_RECOVER,
            input.reasonHint.ifEmpty { "default_full_recover" },
            input.intent, target, input.bindHandle, input.generation,
            input.wifiValidated, input.dualMbbSuppress, input.tunnelOnWifi, false,
        )
    }

    /**
     * The order sets precedence: when several flags are true, the first one listed supplies the
     * reason. For example, holdActive and fastL0BlockActive both true gives hold_active.
     */
    fun shouldDefer(input: Input): String? = when {
        input.dualMbbSuppress -> "dual_mbb_suppress"
        input.seamlessHrInFlight -> "seamless_hr_inflight"
        input.holdActive -> "hold_active"
        input.fastL0BlockActive -> "fast_l0_block"
        !input.recoveryOwnerIdle -> "recovery_owner_busy"
        else -> null
    }

    /** 是否进入 PENDING_VALIDATED 的谓词。 */
    fun shouldPendingValidated(input: Input): Boolean {
        // Pending requires a CELL_LOST_WIFI_ONLY intent, unvalidated WiFi, a primary core and the
        // tunnel off WiFi. It ignores the defer flags and the target handle.
        if (input.intent != ExitIntent.CELL_LOST_WIFI_ONLY) {
            return false
        }
        if (input.wifiValidated) {
            return false // 已 validated，不走 pending
        }
        if (!input.corePrimary || input.tunnelOnWifi) {
            return false
        }
        // wifiPresent 或 bind 看似仍在已丢失的蜂窝上时进入 pending
        return input.wifiPresentOrEnabled || input.bindLooksLikeLostCell
    }
}
