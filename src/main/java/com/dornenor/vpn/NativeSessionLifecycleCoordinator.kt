/*
 * Tracks which native identity owns global native state, which service is tearing down, how many
 * mutation leases are outstanding, and a sticky poison reason, all under one monitor. A service
 * first activates through tryActivateService or claims a full connection identity through
 * awaitAndClaimConnection. Work on global state then runs inside a lease, and closing the lease
 * decrements the counter and wakes waiters. Teardown calls beginTeardown, then
 * awaitMutationsDrained, then completeTeardown, which frees the slot.
 */
package com.dornenor.vpn

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Serialises global native connection mutations against service teardown. Every mutation of
 * the active native identity is bracketed by either a connection mutation lease
 * ([acquireConnectionMutation]) or a service mutation lease ([acquireServiceMutation]).
 *
 * * Connection mutation leases require the connection identity to be the active owner.
 * * Service mutation leases require the service identity to be the active owner.
 * * Both refuse to run while teardown is in progress or the coordinator is poisoned, unless
 *   `allowDuringTeardown` is set and the caller's service is the one tearing down.
 * * Claims ([awaitAndClaimConnection]) wait until no teardown is in progress, no mutations
 *   are in flight and the slot is free or owned by the same service, then install the new
 *   identity.
 * * [awaitMutationsDrained] waits for in-flight mutations to drain; aborts on owner change.
 *
 * Blocking waits use short poll slices so they re-evaluate state on every wakeup. Timeouts
 * set the sticky `poisonReason`.
 */
internal class NativeSessionLifecycleCoordinator {
    /**
     * Guards every field below and serves as the wait/notify object; waiting releases it, so
     * leases can be returned while a claim or drain is blocked.
     */
    private val monitor: Object = Object()
    /**
     * NONE means the slot is free; tryActivateService installs a service-only value and a
     * successful claim installs a fully set one.
     */
    private var activeIdentity: NativeSessionIdentity = NativeSessionIdentity.NONE
    /**
     * Zero means no teardown is running; otherwise holds the service ID that called beginTeardown.
     */
    private var teardownServiceIdentity: Long = 0L
    /**
     * Leases handed out and not yet closed; claims, activation and completeTeardown all need it at
     * zero.
     */
    private var blockingMutations: Int = 0
    /**
     * Set once by poisonLocked and never cleared here; non-null blocks claims, activation and most
     * leases.
     */
    private var poisonReason: String? = null

    /**
     * RAII-style lease. `use { }` guarantees release.
     */
    class MutationLease internal constructor(
        private val owner: NativeSessionLifecycleCoordinator,
    ) : AutoCloseable {
        /**
         * Makes close idempotent, so a lease closed twice releases its count only once.
         */
        private val closed = AtomicBoolean(false)

        override fun close() {
            if (closed.compareAndSet(false, true)) {
                owner.releaseMutation()
            }
        }
    }

    /**
     * Grants a lease only when expected has every ID set and equals the active identity, so a
     * service-only activation never yields connection leases. Returns null on refusal, and a
     * returned lease must be closed before teardown or claims can proceed.
     */
    fun acquireConnectionMutation(
        expected: NativeSessionIdentity,
        allowDuringTeardown: Boolean,
    ): MutationLease? =
        synchronized(monitor) {
            // With allowDuringTeardown set, the service running teardown still gets leases after
            // poisoning, so its cleanup can mutate state.
            if (
                !NativeSessionIdentityGate.ownsConnectionGlobalState(expected, activeIdentity) ||
                !poisonAllowsTeardown(expected.serviceIdentity, allowDuringTeardown) ||
                !teardownAllows(expected.serviceIdentity, allowDuringTeardown)
            ) {
                null
            } else {
                // The count is raised under the lock before the lease exists, so each lease
                // matches exactly one increment.
                blockingMutations += 1
                MutationLease(this)
            }
        }

    /**
     * Same rules as the connection variant, but only the service ID must match, so it works right
     * after tryActivateService.
     */
    fun acquireServiceMutation(
        serviceIdentity: Long,
        allowDuringTeardown: Boolean,
    ): MutationLease? =
        synchronized(monitor) {
            if (
                !NativeSessionIdentityGate.ownsServiceGlobalState(serviceIdentity, activeIdentity) ||
                !poisonAllowsTeardown(serviceIdentity, allowDuringTeardown) ||
                !teardownAllows(serviceIdentity, allowDuringTeardown)
            ) {
                null
            } else {
                blockingMutations += 1
                MutationLease(this)
            }
        }

    /**
     * Waits until no teardown is in progress, no mutations are in flight and the slot is free
     * or owned by the same service, then installs [identity] as active.
     *
     * * [claimTimeoutMillis]: how long the claim may stay blocked on in-flight mutations.
     * * [maxWaitMillis]: overall limit while a teardown is in progress or another service
     *   holds the slot.
     *
     * A timeout poisons the coordinator with [timeoutReason].
     */
    fun awaitAndClaimConnection(
        identity: NativeSessionIdentity,
        claimTimeoutMillis: Long,
        timeoutReason: String,
        maxWaitMillis: Long = claimTimeoutMillis * TEARDOWN_WAIT_TIMEOUT_MULTIPLIER,
        isCancelled: () -> Boolean,
    ): NativeConnectionClaimResult {
        // A partial identity is rejected without touching any state.
        if (
            identity.serviceIdentity <= 0L ||
            identity.sessionGeneration <= 0L ||
            identity.connectionIdentity <= 0L
        ) {
            return NativeConnectionClaimResult(
                status = NativeConnectionClaimStatus.INVALID_IDENTITY,
            )
        }
        // Clamped to Long.MAX_VALUE / 2 so that subtractions against nanoTime cannot overflow.
        // Negative inputs become zero and time out on the first blocked pass.
        val claimNanos =
            TimeUnit.MILLISECONDS.toNanos(claimTimeoutMillis.coerceAtLeast(0L))
                .coerceAtMost(Long.MAX_VALUE / 2)
        // The default is eight times the claim timeout: a 500 ms claim gives a 4000 ms overall
        // cap.
        val maxNanos =
            TimeUnit.MILLISECONDS.toNanos(maxWaitMillis.coerceAtLeast(0L))
                .coerceAtMost(Long.MAX_VALUE / 2)
        // Start of the whole wait; bounds teardown and occupied-slot waits by maxWaitMillis.
        val startNanos = System.nanoTime()
        synchronized(monitor) {
            // Start of the current stretch blocked on in-flight mutations; reset once none are held.
            var drainStartNanos = 0L
            while (true) {
                // Polled on every pass because cancellation sends no notify; the 100 ms slice
                // bounds how late it is noticed.
                if (isCancelled()) {
                    return NativeConnectionClaimResult(NativeConnectionClaimStatus.CANCELLED)
                }
                poisonReason?.let {
                    return NativeConnectionClaimResult(NativeConnectionClaimStatus.POISONED, unavailableReason = it)
                }
                // A same-service claim succeeds even while that service holds another connection
                // identity, and it replaces that identity.
                val observedService = activeIdentity.serviceIdentity
                // True when teardownServiceIdentity is zero, meaning no teardown is running.
                val tornDown = teardownServiceIdentity == 0L
                val noMutations = blockingMutations == 0
                val initiatorsAllow = observedService == 0L || observedService == identity.serviceIdentity
                if (tornDown && noMutations && initiatorsAllow) {
                    activeIdentity = identity
                    monitor.notifyAll()
                    return NativeConnectionClaimResult(
                        status = NativeConnectionClaimStatus.CLAIMED,
                        identity = identity,
                    )
                }
                val now = System.nanoTime()
                // Teardown/overall-max checks always use the absolute startNanos as the reference;
                // only the blocking-mutations fallback uses the in-lock drainStartNanos.
                val tearingDown = teardownServiceIdentity != 0L
                val blockedOnMutations = blockingMutations > 0
                // The drain stretch starts at the first pass that sees leases and restarts after
                // any pass that sees none, so the claim timeout applies per continuous blocked
                // stretch.
                if (blockedOnMutations) {
                    if (drainStartNanos == 0L) drainStartNanos = now
                } else {
                    drainStartNanos = 0L
                }
                // During teardown only the overall cap counts, even if leases are also out. With a
                // 500 ms claim timeout, a teardown still running 4000 ms after start times out,
                // while leases held for 500 ms straight time out no matter how long the call
                // waited before.
                val remaining = when {
                    tearingDown -> {
                        val overallElapsed = now - startNanos
                        maxNanos - overallElapsed
                    }
                    blockedOnMutations -> {
                        // Only the blocked-on-mutations branch gets the drain timeout grace.
                        val drainElapsed = now - drainStartNanos
                        claimNanos - drainElapsed
                    }
                    else -> {
                        // Slot held by another service: use the overall cap.
                        maxNanos - (now - startNanos)
                    }
                }
                // Cancellation is rechecked so that a cancel arriving at the deadline reports
                // CANCELLED instead of poisoning the coordinator.
                if (remaining <= 0L) {
                    if (isCancelled()) {
                        return NativeConnectionClaimResult(NativeConnectionClaimStatus.CANCELLED)
                    }
                    // A timeout poisons the whole coordinator, so later claims return POISONED.
                    return NativeConnectionClaimResult(
                        status = NativeConnectionClaimStatus.TIMED_OUT,
                        unavailableReason = poisonLocked(timeoutReason),
                    )
                }
                // Waits at most 100 ms and at least 1 ms: with 350 ms left it waits 100 ms, and
                // 0.4 ms left rounds to 0 and becomes 1 ms.
                val waitMillis =
                    TimeUnit.NANOSECONDS.toMillis(remaining).coerceAtLeast(1L).coerceAtMost(WAIT_SLICE_MILLIS)
                try {
                    monitor.wait(waitMillis)
                } catch (_: InterruptedException) {
                    // Restores the interrupt flag and gives up without poisoning.
                    Thread.currentThread().interrupt()
                    return NativeConnectionClaimResult(NativeConnectionClaimStatus.INTERRUPTED)
                }
            }
        }
    }

    /**
     * Waits for every in-flight mutation to drain, or for the teardown owner to change.
     * Poisons the coordinator on timeout.
     */
    fun awaitMutationsDrained(
        serviceIdentity: Long,
        timeoutMillis: Long,
        timeoutReason: String,
    ): NativeMutationDrainResult {
        val waitNanos = deadlineAfter(timeoutMillis)
        var interrupted = false
        val result = synchronized(monitor) {
            while (true) {
                // Returns DRAINED only while the caller still owns the teardown; otherwise it
                // returns OWNER_CHANGED even with zero leases.
                if (blockingMutations <= 0) {
                    return@synchronized if (teardownServiceIdentity == serviceIdentity) {
                        NativeMutationDrainResult.DRAINED
                    } else {
                        NativeMutationDrainResult.OWNER_CHANGED
                    }
                }
                if (teardownServiceIdentity != serviceIdentity) {
                    return@synchronized NativeMutationDrainResult.OWNER_CHANGED
                }
                val waitMillis = waitMillisUntil(waitNanos)
                // Poisons before returning, so no claim or activation succeeds after a stuck
                // drain.
                if (waitMillis <= 0L) {
                    poisonLocked(timeoutReason)
                    return@synchronized NativeMutationDrainResult.TIMED_OUT
                }
                try {
                    monitor.wait(waitMillis)
                } catch (_: InterruptedException) {
                    // An interrupt does not end the wait; it is remembered and restored after the
                    // lock is released.
                    interrupted = true
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
        // The loop only ends through return@synchronized, so the result is always a drain result.
        return result as NativeMutationDrainResult
    }

    /**
     * Marks [serviceIdentity] as tearing down. Allowed only when the slot is free or owned by
     * the same service and no other service has already started teardown.
     */
    fun beginTeardown(serviceIdentity: Long): Boolean =
        synchronized(monitor) {
            // A repeat call by the service already tearing down succeeds again; a caller whose
            // service does not own the slot is refused.
            val owner = activeIdentity.serviceIdentity
            if (serviceIdentity <= 0L) return@synchronized false
            if (teardownServiceIdentity != 0L && teardownServiceIdentity != serviceIdentity) return@synchronized false
            if (owner != 0L && owner != serviceIdentity) return@synchronized false
            teardownServiceIdentity = serviceIdentity
            monitor.notifyAll()
            true
        }

    /**
     * Completes the teardown started by [serviceIdentity]. Requires zero in-flight mutations;
     * releases the slot if [serviceIdentity] still owns it.
     */
    fun completeTeardown(serviceIdentity: Long): Boolean =
        synchronized(monitor) {
            // Refused while any lease is out, so callers drain first through
            // awaitMutationsDrained.
            if (teardownServiceIdentity != serviceIdentity || blockingMutations != 0) {
                return@synchronized false
            }
            // The slot is freed only if this service still holds it; the teardown marker is
            // cleared either way.
            if (activeIdentity.serviceIdentity == serviceIdentity) {
                activeIdentity = NativeSessionIdentity.NONE
            }
            teardownServiceIdentity = 0L
            monitor.notifyAll()
            true
        }

    /**
     * Poisons the coordinator. Once poisoned, no claim can succeed and leases are only
     * granted to the service tearing down. The first reason is kept.
     */
    fun poison(reason: String): String =
        synchronized(monitor) { poisonLocked(reason) }

    fun snapshot(): Snapshot =
        synchronized(monitor) {
            Snapshot(
                activeIdentity = activeIdentity,
                teardownServiceIdentity = teardownServiceIdentity,
                blockingMutations = blockingMutations,
                poisonReason = poisonReason,
            )
        }

    /**
     * Sets the active identity to `[serviceIdentity, 0, 0]` when the slot is free or owned by
     * the same service and the coordinator is not poisoned, tearing down, or holding
     * mutations. Returns `true` on success, `false` otherwise.
     */
    fun tryActivateService(serviceIdentity: Long): Boolean =
        synchronized(monitor) {
            val currentOwner = activeIdentity.serviceIdentity
            val freeOrMine =
                if (serviceIdentity <= 0L) {
                    false
                } else if (poisonReason != null || teardownServiceIdentity != 0L || blockingMutations != 0) {
                    false
                } else {
                    currentOwner == 0L || currentOwner == serviceIdentity
                }
            if (!freeOrMine) {
                false
            } else {
                // Generation and connection stay zero, so connection leases are refused until a
                // claim installs a full identity.
                activeIdentity = NativeSessionIdentity.serviceOnly(serviceIdentity)
                monitor.notifyAll()
                true
            }
        }

    /**
     * Null unless poisoned; otherwise the first stored reason.
     */
    fun unavailableReason(): String? =
        synchronized(monitor) { poisonReason }

    /**
     * Slot/teardown gating. `activeIdentity.serviceIdentity` must already equal the
     * caller's service identity (enforced by [NativeSessionIdentityGate]); we only
     * need to check the teardown-owner window here.
     */
    private fun teardownAllows(
        serviceIdentity: Long,
        allowDuringTeardown: Boolean,
    ): Boolean =
        teardownServiceIdentity == 0L || (allowDuringTeardown && teardownServiceIdentity == serviceIdentity)

    /**
     * Lets a poisoned coordinator still serve the service that is tearing down, when the caller
     * opts in; otherwise any poison refuses.
     */
    private fun poisonAllowsTeardown(
        serviceIdentity: Long,
        allowDuringTeardown: Boolean,
    ): Boolean =
        poisonReason == null || (allowDuringTeardown && teardownServiceIdentity == serviceIdentity)

    private fun releaseMutation() {
        synchronized(monitor) {
            // Throws IllegalStateException if releases outnumber grants, rather than letting the
            // count go negative.
            check(blockingMutations > 0) { "native mutation lease underflow" }
            blockingMutations -= 1
            monitor.notifyAll()
        }
    }

    private fun poisonLocked(reason: String): String {
        // A blank reason becomes a fixed default. Only the first reason is stored, and the stored
        // one is always returned, so callers learn the actual cause.
        val normalized = reason.trim().ifEmpty { "native_runtime_unavailable" }
        if (poisonReason == null) {
            poisonReason = normalized
            monitor.notifyAll()
        }
        return poisonReason ?: normalized
    }

    /**
     * Clamped so that adding to nanoTime stays within Long range for any timeoutMillis.
     */
    private fun deadlineAfter(timeoutMillis: Long): Long {
        val timeoutNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis.coerceAtLeast(0L))
        return System.nanoTime() + timeoutNanos.coerceAtMost(Long.MAX_VALUE / 2)
    }

    /**
     * Returns 0 once the deadline has passed; otherwise returns the time left in milliseconds,
     * bounded to 1 through 100.
     */
    private fun waitMillisUntil(deadlineNanos: Long): Long {
        val remaining = deadlineNanos - System.nanoTime()
        if (remaining <= 0L) return 0L
        return TimeUnit.NANOSECONDS.toMillis(remaining).coerceAtLeast(1L).coerceAtMost(WAIT_SLICE_MILLIS)
    }

    data class Snapshot(
        val activeIdentity: NativeSessionIdentity,
        val teardownServiceIdentity: Long,
        val blockingMutations: Int,
        val poisonReason: String?,
    )

    private companion object {
        /**
         * Caps each wait so the loops recheck cancellation and deadlines at least this often.
         */
        const val WAIT_SLICE_MILLIS: Long = 100L
        const val TEARDOWN_WAIT_TIMEOUT_MULTIPLIER: Long = 8L
    }
}
