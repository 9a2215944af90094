/*
 * Pure decision rules and millisecond constants for the MBB pending, watchdog and idle-recovery
 * paths; nothing here holds state, so every flag, handle and elapsed-clock time comes from the
 * caller. Each timed window (hold, quiet, continuity) works the same way: the caller stores an
 * "until" value from now plus a constant, then passes it back to isActive, where 0 means never
 * armed. Reason and source strings are sorted by exact, prefix or substring match. evaluateFail
 * and evaluateSkipL0 test their conditions in a fixed order, and the first match decides.
 */
package com.dornenor.vpn

/**
 * MBB pending / watchdog / idle recovery lifecycle rules.
 */
object MbbPendingLifecycle {

    /** Armed-pending watchdog: a pending older than this fires. */
    const val WATCHDOG_MS = 70_000L

    /** Physical network hold window and hard-break swap suppression. */
    object PhysicalNetworkHold {
        /**
         * Example: arming at now = 10_000 gives a hold that ends at 130_000.
         */
        const val HOLD_MS = 120_000L

        /**
         * A value of 0 or less means the hold was never armed. The end is exclusive, so at now ==
         * holdUntil the hold is already inactive.
         */
        fun isHoldActive(holdUntilElapsedMs: Long, nowElapsedMs: Long): Boolean =
            holdUntilElapsedMs > 0L && nowElapsedMs < holdUntilElapsedMs

        fun holdUntilElapsedMs(nowElapsedMs: Long): Long = nowElapsedMs + HOLD_MS

        /**
         * Either condition alone is enough to suppress the swap.
         */
        fun shouldSuppressHardBreakSwap(
            quietOrMbbBlockActive: Boolean,
            networkHoldActive: Boolean,
        ): Boolean = networkHoldActive || quietOrMbbBlockActive

        /** Only clear swapRequest idle timer when there is no live carry. */
        fun shouldClearSwapRequestOnSuppress(hasLiveCarry: Boolean): Boolean = !hasLiveCarry
    }

    /**
     * After dual-QUIC transport settle: CONNECTED user plane must not be torn down by network noise.
     * Total span is capped.
     */
    object PostDualQuicQuiet {
        /**
         * Base quiet length from arming. Extensions may push it further, but never past
         * MAX_QUIET_SPAN_MS from the arming time.
         */
        const val QUIET_MS = 75_000L
        const val MAX_QUIET_SPAN_MS = 180_000L
        /** Extension for a short WiFi flap, capped by MAX_QUIET_SPAN_MS from arming. */
        const val WIFI_FLAP_EXTEND_MS = 45_000L

        /**
         * Example: now = 5_000 gives quiet until 80_000.
         */
        fun quietUntilElapsedMs(nowElapsedMs: Long): Long = nowElapsedMs + QUIET_MS

        /**
         * Same convention as the hold: 0 means unarmed, and the end is exclusive.
         */
        fun isActive(quietUntilElapsedMs: Long, nowElapsedMs: Long): Boolean =
            quietUntilElapsedMs > 0L && nowElapsedMs < quietUntilElapsedMs

        fun extendedQuietUntilForWifiFlap(
            nowElapsedMs: Long,
            armedAtElapsedMs: Long,
            currentQuietUntilElapsedMs: Long,
        ): Long {
            // An unarmed window, or one that has already run out (until <= now), is returned
            // unchanged. An expired quiet window is therefore never revived by a WiFi flap.
            if (armedAtElapsedMs <= 0L || currentQuietUntilElapsedMs <= nowElapsedMs) return currentQuietUntilElapsedMs
            val span = nowElapsedMs + WIFI_FLAP_EXTEND_MS
            // Example: armedAt 1_000, now 150_000, current 160_000 gives span 195_000 and cap
            // 181_000, so the result is 181_000. With now 20_000 and current 76_000, span is
            // 65_000, and the max keeps 76_000.
            val cap = armedAtElapsedMs + MAX_QUIET_SPAN_MS
            // Never shorten the current quiet window.
            return maxOf(if (span > cap) cap else span, currentQuietUntilElapsedMs)
        }

        /** Recovery noise: network_available / capabilities / foreground recheck; never network_lost or mbb_pending_fail. */
        fun isNoiseEscalationReason(logReason: String): Boolean {
            // The exclusions are checked before the accepted list. The "capabilities_" prefix
            // already covers capabilities_switch and capabilities_restored. Any other string,
            // including an empty one, is not noise.
            if (logReason == "network_lost" || logReason.startsWith("network_lost_")) return false
            if (logReason.startsWith("mbb_pending_fail_")) return false
            return logReason == "network_available" ||
                logReason == "capabilities_switch" ||
                logReason == "capabilities_restored" ||
                logReason == "foreground_recheck" ||
                logReason.startsWith("capabilities_") ||
                logReason.startsWith("network_available")
        }

        /** network_available should not route to open L0 while dual-QUIC is in flight. */
        fun shouldSuppressNetworkAvailableOpenL0(dualQuicInFlight: Boolean): Boolean {
            // Returns the flag unchanged; the reason is not considered here.
            return dualQuicInFlight
        }

        fun shouldSuppressIdleOpenL0(
            quietActive: Boolean,
            dualQuicInFlight: Boolean,
            hasLiveCarry: Boolean,
            logReason: String,
        ): Boolean {
            // Suppression only ever protects an existing live carry.
            if (!hasLiveCarry) return false
            if (!quietActive && !dualQuicInFlight) return false
            // While dual-QUIC is in flight, the result is true for every reason except exactly
            // "network_lost". So "network_lost_x" and "mbb_pending_fail_x" are swallowed here too,
            // because the second operand is true for them.
            if (dualQuicInFlight) {
                // In flight: swallow everything except a plain network_lost.
                return isNoiseEscalationReason(logReason) || logReason != "network_lost"
            }
            // Quiet-only: swallow noise only.
            return quietActive && isNoiseEscalationReason(logReason)
        }

        /** Conservative arm gate: only cutover-success / soft B2 — not hot-replace, user-plane death, control fatal, network hold or WiFi flap. */
        fun mayArmQuiet(source: String, softB2Keep: Boolean = false): Boolean {
            // Lowercasing makes every substring check case-insensitive.
            val s = source.lowercase()
            val coldOrDrift =
                s.contains("hot_replace") ||
                    s.contains("auto_client_hot_replace") ||
                    s.contains("user_plane_dead") ||
                    s.contains("control_fatal") ||
                    s.contains("network_hold") ||
                    s.contains("wifi_flap")
            // The deny list wins even when softB2Keep is true.
            if (coldOrDrift) return false
            if (softB2Keep) return true
            // hard_break_user_success counts only when soft_b2 also appears. For example,
            // "hard_break_user_success" alone returns false.
            return s.contains("perform_dual_quic_cutover") ||
                s.contains("recovery_succeeded_cutover") ||
                s.contains("physical_reconnect_cutover") ||
                (s.contains("hard_break_user_success") && s.contains("soft_b2"))
        }
    }

    enum class ClearPendingCause {
        MbbFail,
        HardBreakCycle,
        StopVpn,
        ResetAll,
        DualQuicCutover,
        DualQuicAbandon,
        Other,
    }

    /**
     * Prefixes are tested in this order, so "fail_hard_break_x" maps to MbbFail. The exact matches
     * need the whole string: "dual_quic_cutover_x" falls to Other, and so does "dual_quic_abandon"
     * without the trailing underscore.
     */
    fun clearPendingCauseFromReason(reason: String): ClearPendingCause = when {
        reason.startsWith("fail_") -> ClearPendingCause.MbbFail
        reason.startsWith("hard_break_") -> ClearPendingCause.HardBreakCycle
        reason == "stop_vpn" -> ClearPendingCause.StopVpn
        reason == "reset_all_recovery" -> ClearPendingCause.ResetAll
        reason == "dual_quic_cutover" -> ClearPendingCause.DualQuicCutover
        reason.startsWith("dual_quic_abandon_") -> ClearPendingCause.DualQuicAbandon
        else -> ClearPendingCause.Other
    }

    /**
     * Clear the process network bind when a pending existed, or when the teardown is a real exit,
     * not dual-QUIC plumbing (cutover / abandon) or generic other paths.
     */
    fun shouldClearProcessNetworkBind(hadPending: Boolean, reason: String): Boolean =
        shouldClearProcessNetworkBind(hadPending, clearPendingCauseFromReason(reason))

    fun shouldClearProcessNetworkBind(hadPending: Boolean, cause: ClearPendingCause): Boolean {
        // A pending that existed always clears the bind, whatever the cause.
        if (hadPending) return true
        // This when has no else branch, so adding a ClearPendingCause value forces a decision here
        // at compile time.
        return when (cause) {
            ClearPendingCause.DualQuicCutover, ClearPendingCause.DualQuicAbandon -> false
            ClearPendingCause.MbbFail,
            ClearPendingCause.HardBreakCycle,
            ClearPendingCause.StopVpn,
            ClearPendingCause.ResetAll,
            -> true
            ClearPendingCause.Other -> false
        }
    }

    enum class FailAction {
        None,
        ClearPendingOnly,
        ClearPendingAndOpenL0,
        /** Hard break active: clear pending only. */
        ClearPendingHardBreakActive,
    }

    data class FailInput(
        val hasPendingMbb: Boolean,
        val currentCarryValidatedLive: Boolean,
        val hardBreakActive: Boolean,
    )

    /** Unified MBB prepare-failure handling: clear pending, optionally open L0 */
    fun evaluateFail(input: FailInput): FailAction {
        /**
         * The checks run in priority order: no pending, then hard break, then live carry. The hard
         * break check comes before the carry check, so a live carry never changes the hard-break
         * result.
         */
        if (!input.hasPendingMbb) return FailAction.None
        // Never open L0 while a hard break is active.
        if (input.hardBreakActive) return FailAction.ClearPendingHardBreakActive
        if (input.currentCarryValidatedLive) return FailAction.ClearPendingOnly
        /**
         * This is reached only with a pending present, no hard break and no validated live carry.
         */
        return FailAction.ClearPendingAndOpenL0
    }

    /**
     * An accepted time of 0 or less never fires. Example: accepted at 5_000 and now 75_000 gives a
     * difference of 70_000, which is >= WATCHDOG_MS, so the watchdog fires.
     */
    fun shouldFireWatchdog(pendingPresent: Boolean, acceptedAtElapsedMs: Long, nowElapsedMs: Long): Boolean =
        pendingPresent &&
            acceptedAtElapsedMs > 0L &&
            nowElapsedMs - acceptedAtElapsedMs >= WATCHDOG_MS

    /**
     * Any non-null handle absorbs the switch, including 0.
     */
    fun shouldAbsorbDuplicateSwitch(pendingMbbHandle: Long?): Boolean = pendingMbbHandle != null

    enum class SkipL0Decision {
        SkipOpenL0,
        OpenL0,
    }

    /**
     * Within the short continuity window, only adopt a validated cellular network
     * other than the one that was lost.
     */
    object TransportContinuity {
        /**
         * Example: a loss at 3_000 gives continuity until 4_200.
         */
        const val CONTINUITY_MS = 1_200L

        fun continuityUntilElapsedMs(nowElapsedMs: Long): Long = nowElapsedMs + CONTINUITY_MS

        fun isActive(untilElapsedMs: Long, nowElapsedMs: Long): Boolean =
            untilElapsedMs > 0L && nowElapsedMs < untilElapsedMs

        fun mayAdopt(
            continuityActive: Boolean,
            candidateIsCellular: Boolean,
            candidateValidated: Boolean,
            candidateIsVpn: Boolean,
            candidateHandle: Long,
            lostHandle: Long,
        ): Boolean {
            // Checks run cheapest-first. Every one must pass for the candidate to be adopted.
            if (!continuityActive) return false
            // Never adopt a VPN; only a validated cellular network other than the lost one.
            if (candidateIsVpn) return false
            if (!candidateIsCellular || !candidateValidated) return false
            // Handle 0 is rejected as no network, and the lost handle itself is never re-adopted.
            if (candidateHandle == 0L || candidateHandle == lostHandle) return false
            return true
        }

        /** Should onLost only arm the hold (no immediate L0)? */
        fun shouldArmInsteadOfHold(
            lostIsCellular: Boolean,
            mbbInFlightProtects: Boolean,
            continuityAlreadyActive: Boolean,
        ): Boolean {
            // In-flight MBB protection overrides everything. An already active window stays armed
            // whatever type the lost network is.
            if (mbbInFlightProtects) return false
            if (continuityAlreadyActive) return true
            // Otherwise only a lost cellular network arms continuity.
            return lostIsCellular
        }
    }

    /** HTTP probe fail with underlying and Rust checks OK: escalate once soft attempts exceed softMax. */
    object UserPlaneHttpSoft {
        /**
         * The comparison is strict: with softMax 3, softN 3 gives false and softN 4 gives true.
         * All three check results must agree as well.
         */
        fun escalateAfterSoftExhausted(
            underOk: Boolean,
            rustOk: Boolean,
            httpOk: Boolean,
            softN: Int,
            softMax: Int,
        ): Boolean = underOk && rustOk && !httpOk && softN > softMax
    }

    /** User-plane success gate: probe timings and required fail streak. */
    object UserPlaneSuccessGate {
        /**
         * All timing values in this object are in milliseconds.
         */
        const val PROBE_DELAY_MS = 2_000L
        const val PROBE_TIMEOUT_MS = 2_500L
        const val RETRY_DELAY_MS = 1_500L
        /** Minimum interval between user-plane recoveries. */
        const val RECOVER_MIN_INTERVAL_MS = 8_000L
        /** Watchdog delay after a user-plane success. */
        const val POST_SUCCESS_WATCHDOG_MS = 6_000L
        /**
         * Cutover-settle sources need three consecutive failures, all others two.
         */
        fun requiredFailStreak(source: String): Int {
            val s = source.lowercase()
            // After lowercasing, any source containing cutover_settle needs 3. For example,
            // "Retry_Cutover_Settle" gives 3 and "retry_probe" gives 2.
            return if (s.contains("cutover_settle") || s.startsWith("retry_") && s.contains("cutover_settle")) 3 else 2
        }
    }

    /**
     * 稳定窗从「物理网显示 connected」后起算。默认 0ms。
     */
    object ValidatedDwell {
        /** 物理 onCapabilities/onAvailable 迁移不做 dwell defer。 */
        const val DEFAULT_PHYSICAL_DWELL_MS = 0L
        /** WiFi↔移动同类水漂 不做 shortArm / 硬延迟。 */
        const val WIFI_REAPPEAR_SEAMLESS_DWELL_MS = 0L
        /** C2(W) 卡住恢复不做人为 dwell。 */
        const val C2W_STUCK_RECOVER_DWELL_MS = 0L

        /**
         * 所有原因当前均为 0；预迁移原因与 disabling 直接为 0。
         */
        fun requiredDwellMs(logReason: String): Long {
            // No physical dwell — seamless migrate path.
            if (MbbEvents.isPreMigrateReason(logReason)) return 0L
            // This check ignores case, while the branch at the physical-change test matches
            // case-sensitively.
            if (logReason.contains("disabling", ignoreCase = true)) return 0L
            val r = logReason.lowercase()
            // Every branch currently returns 0. With today's constants, shouldDefer is therefore
            // always false and remainMs always 0. Raising a constant activates only the matching
            // branch.
            if (r.contains("wifi_reappear_seamless") || r.contains("wifi_short_flap")) {
                return WIFI_REAPPEAR_SEAMLESS_DWELL_MS
            }
            if (r.contains("c2w_stuck_recover")) return C2W_STUCK_RECOVER_DWELL_MS
            if (logReason.contains("default_physical_changed") ||
                logReason.startsWith("capabilities") ||
                logReason.startsWith("network_available")
            ) {
                return DEFAULT_PHYSICAL_DWELL_MS
            }
            return 0L
        }

        /**
         * Deferral applies only when the dwell is positive.
         */
        fun shouldDefer(logReason: String, nowElapsedMs: Long, validatedSinceElapsedMs: Long?): Boolean {
            val dwell = requiredDwellMs(logReason)
            if (dwell <= 0L) return false
            // With no validated-since time, the caller defers for the whole dwell.
            val since = validatedSinceElapsedMs ?: return true
            return nowElapsedMs - since < dwell
        }

        fun remainMs(logReason: String, nowElapsedMs: Long, validatedSinceElapsedMs: Long?): Long {
            val dwell = requiredDwellMs(logReason)
            if (dwell <= 0L) return 0L
            val since = validatedSinceElapsedMs ?: return dwell
            // Example: with dwell 3_000, since 10_000 and now 11_200, the result is 1_800. Past
            // the dwell the value is clamped to 0, never negative.
            return (dwell - (nowElapsedMs - since)).coerceAtLeast(0L)
        }
    }

    data class SkipL0Input(
        val hardBreakActive: Boolean,
        val lostHandle: Long,
        val currentCarryHandle: Long?,
        val currentCarryValidatedLive: Boolean,
        val pendingMbbHandle: Long?,
        /** Prepare or staged-ready in flight; only a loss of the pending handle may open L0. */
        val dualQuicPrepareOrReady: Boolean = false,
        /** Post-cutover quiet window active — only a loss of the current carry may open L0. */
        val postCutoverQuietActive: Boolean = false,
    )

    /** Unified idle onLost L0 gate (pending / hardBreak / quiet / same-handle / foreign-carry). */
    fun evaluateSkipL0(input: SkipL0Input): SkipL0Decision {
        /**
         * Dual-QUIC prepare/ready is checked before the hard break. Example: pending 42 and lost
         * 42 gives OpenL0. Lost 7, or a null pending, gives SkipOpenL0.
         */
        if (input.dualQuicPrepareOrReady) {
            val lostPending =
                input.pendingMbbHandle != null && input.pendingMbbHandle == input.lostHandle
            return if (lostPending) SkipL0Decision.OpenL0 else SkipL0Decision.SkipOpenL0
        }
        /**
         * Outside dual-QUIC, a hard break always opens L0, bypassing the carry and pending checks.
         */
        if (input.hardBreakActive) return SkipL0Decision.OpenL0
        /**
         * A different carry blocks L0 only if it is validated live. An unvalidated other carry
         * falls through to the later checks.
         */
        val foreignCarry =
            input.currentCarryHandle != null &&
                input.currentCarryHandle != input.lostHandle &&
                input.currentCarryValidatedLive
        if (foreignCarry) return SkipL0Decision.SkipOpenL0
        /**
         * A pending on another handle means the loss does not concern it.
         */
        val foreignPending =
            input.pendingMbbHandle != null && input.pendingMbbHandle != input.lostHandle
        if (foreignPending) {
            return SkipL0Decision.SkipOpenL0
        }
        // Post-cutover quiet: losing a handle other than the current carry must not open L0.
        if (input.postCutoverQuietActive) {
            // When the current carry is null, the quiet window does not block L0. Example: carry 5
            // with lost 9 gives SkipOpenL0, while carry 9 with lost 9 opens L0.
            val carryIsLost = input.currentCarryHandle == input.lostHandle
            if (!carryIsLost && input.currentCarryHandle != null) {
                return SkipL0Decision.SkipOpenL0
            }
        }
        /**
         * This is the default for a loss that matches the current carry or pending, or that none
         * of the earlier rules claimed.
         */
        return SkipL0Decision.OpenL0
    }
}
