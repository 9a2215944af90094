package com.dornenor.vpn.recovery

import java.util.Locale

/**
 * Recovery owner arbiter — prevents hot_replace and seamless MBB from both
 * holding "owner" state at the same time.
 *
 * Owner semantics:
 * - [Owner.Idle]: no active reconnect / MBB recovery
 * - [Owner.HotReplace]: in-place tun swap
 * - [Owner.SeamlessMbb]: dual/single QUIC cutover
 */
internal object RecoveryOwnerArbiter {
    enum class Owner {
        Idle,
        SeamlessMbb,
        HotReplace
    }

    sealed class AcquireResult {
        data class Ok(val owner: Owner, val reason: String) : AcquireResult()

        data class Blocked(val holder: Owner, val why: String) : AcquireResult()

        /** Caller should yield the current holder first. */
        data class NeedsYield(val holder: Owner, val why: String) : AcquireResult()
    }

    /**
     * Writes happen under the object lock; unlocked readers see the latest owner, but owner and
     * detail are not read together atomically.
     */
    @Volatile
    private var owner: Owner = Owner.Idle

    @Volatile
    private var ownerDetail: String = ""

    fun current(): Owner = owner

    fun detail(): String = ownerDetail

    @Synchronized
    fun reset(reason: String) {
        owner = Owner.Idle
        ownerDetail = reason
    }

    fun ownerLogTag(): String =
        when (owner) {
            Owner.Idle -> "idle"
            Owner.SeamlessMbb -> "seamless"
            Owner.HotReplace -> "hot_replace"
        }

    /**
     * Attempt to acquire ownership for [want].
     * Conflict rules:
     * - SeamlessMbb held, HotReplace wanted → Blocked (seamless always wins while in-flight)
     * - HotReplace held, SeamlessMbb wanted → NeedsYield
     * - any other conflict → Blocked
     * - Idle → Ok (take ownership)
     * - same owner → Ok (idempotent refresh)
     */
    @Synchronized
    fun tryAcquire(want: Owner, reason: String): AcquireResult {
        // Idle is reached only through release or reset.
        if (want == Owner.Idle) {
            throw IllegalArgumentException("cannot acquire Idle")
        }
        if (owner == Owner.Idle || owner == want) {
            owner = want
            ownerDetail = reason
            return AcquireResult.Ok(want, reason)
        }
        if (owner == Owner.SeamlessMbb && want == Owner.HotReplace) {
            return AcquireResult.Blocked(owner, "seamless_in_flight")
        }
        if (owner == Owner.HotReplace && want == Owner.SeamlessMbb) {
            return AcquireResult.NeedsYield(owner, "hot_replace_active")
        }
        return AcquireResult.Blocked(owner, "owner_conflict")
    }

    /** HotReplace stands down so seamless MBB can claim ownership. */
    @Synchronized
    fun yieldToSeamless(reason: String): Boolean {
        // Always returns true; from Idle it also takes ownership, so a caller answered NeedsYield
        // can call this without rechecking.
        return when (owner) {
            Owner.HotReplace -> {
                owner = Owner.SeamlessMbb
                ownerDetail = "yield_$reason"
                true
            }
            Owner.SeamlessMbb -> {
                ownerDetail = "yield_refresh_$reason"
                true
            }
            Owner.Idle -> {
                owner = Owner.SeamlessMbb
                ownerDetail = "yield_$reason"
                true
            }
        }
    }

    @Synchronized
    fun release(from: Owner, reason: String): Boolean {
        // Releasing while already Idle succeeds and only updates the detail, so repeated releases
        // are harmless.
        if (owner == Owner.Idle) {
            ownerDetail = reason
            return true
        }
        // A mismatched owner leaves state untouched; the caller learns it did not hold ownership.
        if (owner != from) {
            return false
        }
        owner = Owner.Idle
        ownerDetail = reason
        return true
    }

    fun isHotReplaceActive(): Boolean = owner == Owner.HotReplace

    fun isSeamlessInFlight(): Boolean = owner == Owner.SeamlessMbb

    /**
     * While seamless MBB owns recovery, only clears whose [clearReason] comes
     * from seamless teardown itself may drop its monitor / pending state.
     */
    fun mayClearSeamlessPending(clearReason: String): Boolean {
        // Outside seamless ownership every clear is allowed.
        if (owner != Owner.SeamlessMbb) return true
        // Locale.ROOT keeps the prefix matching independent of the device locale.
        val r = clearReason.lowercase(Locale.ROOT)
        // Refusals are checked before the allow list, so a reason such as "soft_b2_abandon" is
        // refused although it contains "abandon".
        if (r == "hard_break_controller") return false
        if (r.startsWith("hr_user_plane_dead")) return false
        if (r.contains("network_hold_reappear")) return false
        // Soft B2 stop paths.
        if (r.startsWith("soft_b2")) return false
        if (r.contains("abandon") ||
            r.startsWith("fail_") ||
            r.contains("cutover") ||
            r == "monitor_stop" ||
            r.startsWith("dual_quic_") ||
            r.startsWith("a0_disabling") ||
            r.startsWith("all_physical_lost") ||
            r.startsWith("pending_network_lost") ||
            r.startsWith("promoted_") ||
            r.startsWith("clear_pending_")
        ) {
            return true
        }
        // Any reason not listed is refused while seamless holds ownership.
        return false
    }
}
