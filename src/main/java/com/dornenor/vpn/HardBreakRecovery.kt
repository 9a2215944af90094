/*
 * A pure state machine drives recovery from a hard network break: the caller passes the current
 * State and one Event to transition, which sends it to one handler per event type and returns a
 * new immutable State plus a list of Effects for the caller to carry out. The usual path runs
 * CycleStart into WaitingNet, then CandidateSeen records candidates and may ask for a swap.
 * SwapResult then leads to BoundUnstable or Settling, and RustHandoffOk ends in Recovered. Ticks
 * measure time from cycleStartedElapsedMs and can move WaitingNet into HotReplace or Failed. Every
 * phase change goes through move, which appends a RecordState effect, and nothing is kept between
 * calls, so the caller must pass each returned state into the next call.
 */
package com.dornenor.vpn

/**
 * 硬断链恢复状态机的纯逻辑内核。
 *
 * 逻辑拆两层：
 * 1. [HandleStabilityGate] — 句柄稳定性谓词；
 * 2. [transition] + [Event] / [Effect] — 状态机转移。
 */
object HardBreakRecovery {
    const val STATE_LOG_PREFIX = "HARD_BREAK_STATE"
    /**
     * In onCandidateSeen, a candidate that is not validated but has probeOk is kept as the alive
     * fallback only at or above this age: 2_499 ms is ignored and 2_500 ms is recorded.
     */
    const val ALIVE_FALLBACK_MIN_MS = 2_500L
    /**
     * Once a Tick in WaitingNet is this far past the cycle start and any stable or alive candidate
     * is recorded, the phase moves to HotReplace with that candidate.
     */
    const val HOT_REPLACE_AFTER_MS = 5_000L
    /**
     * The hard timeout applies only while neither a stable nor an alive candidate has been seen,
     * so a cycle that has a candidate at 12_000 ms goes to HotReplace rather than Failed.
     */
    const val HARD_TIMEOUT_MS = 12_000L
    /**
     * Settling 阶段等待 handoff 确认的最大时长。
     * 超时（[Event.SettlingHandoffTimeout]）且有已绑定句柄时 → HotReplace。
     */
    const val SETTLING_HANDOFF_TIMEOUT_MS = 25_000L

    /** 显式枚举的硬断链恢复阶段；每次阶段变化都记录 reason。 */
    enum class Phase {
        Idle,
        WaitingNet,
        /** swap 成功但句柄未稳：等同句柄满足 promote 条件后进入 Settling。 */
        BoundUnstable,
        BoundStable,
        /** 稳定 swap 完成，等待 Rust handoff 结果。 */
        Settling,
        /**
         * Entered from WaitingNet on a Tick or from Settling on a handoff timeout; while here, a
         * new candidate can still request a swap.
         */
        HotReplace,
        /**
         * Reached only through RustHandoffOk from Settling, HotReplace or BoundStable.
         */
        Recovered,
        /**
         * Reached from a WaitingNet hard timeout with no candidate, or from a Settling handoff
         * timeout with no bound handle; CandidateSeen is ignored here and CycleStart starts over.
         */
        Failed,
    }

    /** 状态机的不可变快照；转移函数接受旧状态+事件返回新状态+副作用列表。 */
    data class State(
        val phase: Phase = Phase.Idle,
        val cycle: Int = 0,
        val generation: Int = 0,
        val swapDone: Boolean = false,
        val swapRequested: Boolean = false,
        val boundHandle: Long? = null,
        val stableCandidateSeen: Boolean = false,
        val stableCandidateHandle: Long? = null,
        val aliveCandidateSeen: Boolean = false,
        val aliveCandidateHandle: Long? = null,
        val cycleStartedElapsedMs: Long = 0L,
    )

    /**
     * Inputs to transition; each subtype has its own handler, and a handler returns the state
     * unchanged with no effects in phases where the event does not apply.
     */
    sealed class Event {
        /**
         * Handled by building a fresh State, so nothing from the earlier cycle survives,
         * candidates included.
         */
        data class CycleStart(val cycle: Int, val generation: Int, val elapsedMs: Long) : Event()
        /**
         * validated and probeOk together decide whether the handle is kept as a stable or alive
         * candidate and whether a swap may be requested.
         */
        data class CandidateSeen(
            val handle: Long,
            val validated: Boolean,
            val observedAliveMs: Long,
            val probeOk: Boolean,
            val elapsedMs: Long,
        ) : Event()
        /**
         * ok false means the swap failed; otherwise unstable chooses BoundUnstable over Settling,
         * and handle becomes the bound handle.
         */
        data class SwapResult(
            val ok: Boolean,
            val unstable: Boolean,
            val handle: Long?,
            /**
             * swap 失败回到 WaitingNet 时的新 cycle 基准；
             * - `>=0`：作为新的 cycle 起点；
             * - `<0`：保留当前 [State.cycleStartedElapsedMs] 不动。
             */
            val restartCycleElapsedMs: Long = -1L,
        ) : Event()
        /**
         * elapsedMs is subtracted from cycleStartedElapsedMs, so it must come from the same clock
         * as CycleStart.elapsedMs and SwapResult.restartCycleElapsedMs.
         */
        data class Tick(val elapsedMs: Long) : Event()
        /**
         * Clears any candidate with this handle, and resets the swap if the handle is the bound
         * one.
         */
        data class HandleLost(val handle: Long) : Event()
        object RustHandoffOk : Event()
        object RustHandoffFail : Event()
        /** Settling 阶段在 [SETTLING_HANDOFF_TIMEOUT_MS] 内未收到 handoff 结果：有绑定句柄则降级 HotReplace，否则 Failed。 */
        object SettlingHandoffTimeout : Event()
        /**
         * Acted on only in HotReplace, where it sends the machine back to WaitingNet.
         */
        data class HotReplaceFailed(val handle: Long) : Event()
    }

    /**
     * Instructions for the caller to perform; transition itself only returns them.
     */
    sealed class Effect {
        /**
         * Carries the stable candidate, else the alive one, when raised from a Tick, or the bound
         * handle when raised from a Settling timeout.
         */
        data class HotReplace(val qualifiedHandle: Long) : Effect()
        /**
         * Every AttemptSwap built in this object passes expectUnstable = false.
         */
        data class AttemptSwap(val handle: Long, val expectUnstable: Boolean) : Effect()
        /**
         * Built only by move, so it appears exactly when the phase differs between the old and new
         * state.
         */
        data class RecordState(val from: Phase, val to: Phase, val detail: String) : Effect()
        object KeepPolling : Effect()
        object PromoteStableSwap : Effect()
        /**
         * Emitted on each move into Settling, Recovered or Failed.
         */
        object StopPollAndWatchdog : Effect()
        object ReportStableSwap : Effect()
        object ReportUnstableSwap : Effect()
    }

    /**
     * 转移输出：新状态 + 副作用列表。每次 phase 变化时自动追加 [Effect.RecordState] 记录。
     */
    data class Transition(val state: State, val effects: List<Effect>)

    /** 给定旧/新状态 + 副作用列表，phase 变化时注入审计 [Effect.RecordState]。 */
    private fun move(from: State, to: State, effects: List<Effect>, detail: String = ""): Transition {
        /**
         * RecordState goes after the handler's own effects; for example, a Tick that starts a hot
         * replace yields [HotReplace(h), RecordState(WaitingNet, HotReplace, detail)].
         */
        val phases = if (from.phase == to.phase) {
            effects
        } else {
            effects + Effect.RecordState(from.phase, to.phase, detail)
        }
        return Transition(to, phases)
    }

    /**
     * Accepted in any phase, including Recovered and Failed, which gives the only way out of
     * Failed other than a SwapResult.
     */
    private fun onCycleStart(state: State, event: Event.CycleStart): Transition {
        val next = State(
            phase = Phase.WaitingNet,
            cycle = event.cycle,
            generation = event.generation,
            swapDone = false,
            swapRequested = false,
            boundHandle = null,
            stableCandidateSeen = false,
            stableCandidateHandle = null,
            aliveCandidateSeen = false,
            aliveCandidateHandle = null,
            cycleStartedElapsedMs = event.elapsedMs,
        )
        // If the phase was already WaitingNet, no RecordState is added, but all the fields are
        // still reset.
        return move(
            from = state,
            to = next,
            effects = listOf(Effect.KeepPolling),
            detail = "cycle=${event.cycle},generation=${event.generation}",
        )
    }

    private fun onCandidateSeen(state: State, event: Event.CandidateSeen): Transition {
        // Idle 与终态不响应候选
        if (state.phase == Phase.Idle || state.phase == Phase.Recovered || state.phase == Phase.Failed) {
            // The event is dropped entirely here, so no candidate is recorded.
            return Transition(state, emptyList())
        }
        var stateNext = state
        // A validated report is kept as the stable candidate even without probeOk, and a later
        // validated report replaces the handle.
        if (event.validated) {
            stateNext = stateNext.copy(stableCandidateSeen = true, stableCandidateHandle = event.handle)
        }
        // The stable and alive flags stick once set: a later weaker report does not clear them,
        // and only HandleLost for that handle or CycleStart does.
        if (!event.validated && event.probeOk && event.observedAliveMs >= ALIVE_FALLBACK_MIN_MS) {
            stateNext = stateNext.copy(aliveCandidateSeen = true, aliveCandidateHandle = event.handle)
        }
        return when (stateNext.phase) {
            Phase.WaitingNet -> {
                // Without a successful probe no swap is asked for, but the candidate recorded
                // above is kept.
                if (!event.probeOk) {
                    Transition(stateNext, emptyList())
                } else if (stateNext.swapDone || stateNext.swapRequested) {
                    Transition(stateNext, emptyList())
                } else {
                    val gateOk = mayAttemptSwap(
                        validated = event.validated,
                        handle = event.handle,
                        observedAliveMs = event.observedAliveMs,
                        probeOk = event.probeOk,
                    )
                    // Even when the gate refuses, boundHandle is updated, so a later HandleLost
                    // for this handle will reset the swap flags.
                    if (!gateOk) {
                        // pinning：允许刷新 boundHandle 但不请求 swap
                        val pinned = stateNext.copy(boundHandle = event.handle)
                        return Transition(pinned, emptyList())
                    }
                    // swapRequested stops both further swap requests and the Tick timers in
                    // WaitingNet until a SwapResult or a reset arrives.
                    val requesting = stateNext.copy(swapRequested = true, boundHandle = event.handle)
                    Transition(requesting, listOf(Effect.AttemptSwap(event.handle, expectUnstable = false)))
                }
            }
            // HotReplace takes candidates with the same rules as WaitingNet, so a new handle can
            // replace the one being hot-replaced.
            Phase.HotReplace -> {
                if (!event.probeOk) {
                    Transition(stateNext, emptyList())
                } else if (stateNext.swapDone || stateNext.swapRequested) {
                    Transition(stateNext, emptyList())
                } else {
                    val gateOk = mayAttemptSwap(
                        validated = event.validated,
                        handle = event.handle,
                        observedAliveMs = event.observedAliveMs,
                        probeOk = event.probeOk,
                    )
                    if (!gateOk) {
                        val pinned = stateNext.copy(boundHandle = event.handle)
                        return Transition(pinned, emptyList())
                    }
                    val requesting = stateNext.copy(swapRequested = true, boundHandle = event.handle)
                    Transition(requesting, listOf(Effect.AttemptSwap(event.handle, expectUnstable = false)))
                }
            }
            Phase.BoundUnstable -> {
                // This compares against the bound handle from before the event; a null bound never
                // matches, so any handle is then treated as a different one.
                val sameBound = state.boundHandle != null && state.boundHandle == event.handle
                if (!sameBound) {
                    // A different handle that passes the swap gate replaces the unstable binding.
                    val supersedeGate = mayAttemptSwap(
                        validated = event.validated,
                        handle = event.handle,
                        observedAliveMs = event.observedAliveMs,
                        probeOk = event.probeOk,
                    )
                    // Going back to WaitingNet with swapRequested set means Ticks do nothing until
                    // the SwapResult for the new handle arrives.
                    if (supersedeGate) {
                        // 不同句柄可 swap：回到 WaitingNet 并请求 swap 到新句柄
                        val switched = stateNext.copy(
                            phase = Phase.WaitingNet,
                            swapDone = false,
                            swapRequested = true,
                            boundHandle = event.handle,
                        )
                        return move(
                            state,
                            switched,
                            listOf(Effect.AttemptSwap(event.handle, expectUnstable = false)),
                            "validated_handle_supersedes_unstable,old=${state.boundHandle},new=${event.handle}",
                        )
                    }
                    // A different handle that fails the gate only updates the candidate records
                    // above.
                    return Transition(stateNext, emptyList())
                }
                // 同句柄再次上报：满足 promote 条件时进入 Settling
                if (!mayPromote(
                        validated = event.validated,
                        handle = event.handle,
                        observedAliveMs = event.observedAliveMs,
                        probeOk = event.probeOk,
                    )
                ) {
                    // The same handle not yet passing the promote gate leaves the machine in
                    // BoundUnstable, still polling.
                    Transition(stateNext, emptyList())
                } else {
                    // Promotion goes to Settling without a new swap, because the swap to this
                    // handle has already happened; it is also recorded as the stable candidate.
                    val promoted = stateNext.copy(
                        phase = Phase.Settling,
                        boundHandle = event.handle,
                        stableCandidateSeen = true,
                        stableCandidateHandle = event.handle,
                    )
                    move(
                        state,
                        promoted,
                        listOf(Effect.PromoteStableSwap, Effect.StopPollAndWatchdog),
                        "promote_existing_swap,handle=${event.handle},validated=${event.validated}",
                    )
                }
            }
            // Here candidates are only recorded, which matters only if a later HandleLost or
            // handoff failure returns the machine to WaitingNet.
            Phase.BoundStable, Phase.Settling -> Transition(stateNext, emptyList())
            else -> Transition(stateNext, emptyList())
        }
    }

    /**
     * The result is applied whatever the current phase is, and swapRequested is not checked first.
     */
    private fun onSwapResult(state: State, event: Event.SwapResult): Transition {
        if (!event.ok) {
            // HotReplace 下 swap 失败时保持阶段，仅复位 swap 标记并继续轮询
            if (state.phase == Phase.HotReplace) {
                return move(
                    state,
                    state.copy(swapDone = false, swapRequested = false, boundHandle = null),
                    listOf(Effect.KeepPolling),
                    "swap_failed_stay_hot_replace",
                )
            }
            // 回到 WaitingNet；restartCycleElapsedMs >= 0 时以它为新的 cycle 起点，
            // 已观察到的 alive/stable 候选保留。
            val restartElapsed = event.restartCycleElapsedMs
            // For example, restartCycleElapsedMs = 40_000 moves the cycle start there, so a Tick
            // at 44_000 gives an elapsed time of 4_000 and no escalation; -1 keeps the old start,
            // so the timers keep running.
            val resetCycle = restartElapsed >= 0L
            // The stable and alive candidates are kept, so a later Tick can still escalate to
            // HotReplace with them.
            val effectNext = state.copy(
                phase = Phase.WaitingNet,
                swapDone = false,
                swapRequested = false,
                boundHandle = null,
                cycleStartedElapsedMs = if (resetCycle) restartElapsed else state.cycleStartedElapsedMs,
            )
            val reason = if (resetCycle) {
                "swap_failed_deadline_reset,restart_elapsed_ms=$restartElapsed"
            } else {
                "swap_failed"
            }
            return move(
                state,
                effectNext,
                listOf(Effect.KeepPolling),
                reason,
            )
        }
        // An unstable swap leaves polling on, so that further reports of the same handle can
        // promote it through mayPromote.
        if (event.unstable) {
            val id = state.copy(phase = Phase.BoundUnstable, swapDone = true, swapRequested = false, boundHandle = event.handle)
            return move(
                from = state,
                to = id,
                effects = listOf(Effect.ReportUnstableSwap, Effect.KeepPolling),
                detail = "handle=${event.handle}",
            )
        } else {
            // A stable swap goes straight to Settling and stops polling; from there it waits for
            // RustHandoffOk, RustHandoffFail or SettlingHandoffTimeout.
            val s = state.copy(phase = Phase.Settling, swapDone = true, swapRequested = false, boundHandle = event.handle, stableCandidateHandle = event.handle, stableCandidateSeen = true)
            return move(
                from = state,
                to = s,
                effects = listOf(Effect.ReportStableSwap, Effect.StopPollAndWatchdog),
                detail = "stable_swap,handle=${event.handle}",
            )
        }
    }

    private fun onHandleLost(state: State, event: Event.HandleLost): Transition {
        when (state.phase) {
            // In these two phases losing a handle never changes the phase; it only clears the
            // binding and the candidates.
            Phase.WaitingNet, Phase.HotReplace -> {
                // event.handle is never null, so a null boundHandle never counts as a match.
                val drop = state.boundHandle == event.handle
                if (!drop) {
                    var next = state
                    if (state.stableCandidateHandle == event.handle) {
                        next = next.copy(
                            stableCandidateSeen = false,
                            stableCandidateHandle = null,
                        )
                    }
                    if (state.aliveCandidateHandle == event.handle) {
                        next = next.copy(
                            aliveCandidateSeen = false,
                            aliveCandidateHandle = null,
                        )
                    }
                    return Transition(next, emptyList())
                }
                // Losing the bound handle, whether pinned or with a swap pending, clears both swap
                // flags, so the next candidate may request a swap and Ticks count again.
                var nextState = state.copy(
                    swapDone = false,
                    swapRequested = false,
                    boundHandle = null,
                )
                if (nextState.stableCandidateHandle == event.handle) {
                    nextState = nextState.copy(
                        stableCandidateSeen = false,
                        stableCandidateHandle = null,
                    )
                }
                if (nextState.aliveCandidateHandle == event.handle) {
                    nextState = nextState.copy(
                        aliveCandidateSeen = false,
                        aliveCandidateHandle = null,
                    )
                }
                return Transition(nextState, emptyList())
            }
            // In the bound phases, losing the bound handle, or any handle when none is bound,
            // returns the machine to WaitingNet.
            Phase.BoundUnstable,
            Phase.BoundStable,
            Phase.Settling,
            -> {
                var wifi = state
                if (wifi.stableCandidateHandle == event.handle) {
                    wifi = wifi.copy(
                        stableCandidateSeen = false,
                        stableCandidateHandle = null,
                    )
                }
                if (wifi.aliveCandidateHandle == event.handle) {
                    wifi = wifi.copy(
                        aliveCandidateSeen = false,
                        aliveCandidateHandle = null,
                    )
                }
                // 丢失的不是已绑定句柄：仅清理候选
                val drop = wifi.boundHandle != null && wifi.boundHandle != event.handle
                // For example, bound = 7: losing 9 only clears candidates, while losing 7 resumes
                // WaitingNet.
                if (drop) {
                    return Transition(wifi, emptyList())
                }
                // cycleStartedElapsedMs is left as it was, so the timeouts still count from the
                // original cycle start.
                val resumed = wifi.copy(
                    phase = Phase.WaitingNet,
                    swapDone = false,
                    swapRequested = false,
                    boundHandle = null,
                )
                return move(
                    from = state,
                    to = resumed,
                    effects = listOf(Effect.KeepPolling),
                    detail = "handle_lost=${event.handle},same_cycle",
                )
            }
            else -> return Transition(state, emptyList())
        }
    }

    /**
     * Only HotReplace responds to this event.
     */
    private fun onHotReplaceFailed(state: State, event: Event.HotReplaceFailed): Transition {
        if (state.phase != Phase.HotReplace) {
            return Transition(state, emptyList())
        }
        // The cycle start and candidates are left unchanged, so a Tick that is still past
        // HOT_REPLACE_AFTER_MS goes back into HotReplace with the same candidate.
        return move(
            from = state,
            to = state.copy(phase = Phase.WaitingNet, swapDone = false, swapRequested = false, boundHandle = null),
            effects = listOf(Effect.KeepPolling),
            detail = "hot_replace_trigger_failed,handle=${event.handle}",
        )
    }

    /**
     * WaitingNet, BoundUnstable and the end phases ignore a successful handoff.
     */
    private fun onRustHandoffOk(state: State): Transition {
        return when (state.phase) {
            Phase.Settling,
            Phase.HotReplace,
            Phase.BoundStable,
            -> move(
                from = state,
                to = state.copy(phase = Phase.Recovered),
                effects = listOf(Effect.StopPollAndWatchdog),
                detail = "handoff_ok",
            )
            else -> Transition(state, emptyList())
        }
    }

    /**
     * Only Settling responds; the caller raises this event, since no timer runs in this object.
     */
    private fun onSettlingHandoffTimeout(state: State): Transition {
        if (state.phase != Phase.Settling) {
            return Transition(state, emptyList())
        }
        val bound = state.boundHandle
        // With no bound handle there is nothing to hot-replace, so the cycle ends in Failed.
        if (bound == null) {
            return move(
                from = state,
                to = state.copy(phase = Phase.Failed, swapDone = false, swapRequested = false),
                effects = listOf(Effect.StopPollAndWatchdog),
                detail = "settling_handoff_timeout_no_bound",
            )
        }
        // The bound handle goes into the HotReplace effect before the binding is cleared, and
        // KeepPolling restarts the polling that stopped when Settling began.
        return move(
            from = state,
            to = state.copy(
                phase = Phase.HotReplace,
                swapDone = false,
                swapRequested = false,
                boundHandle = null,
            ),
            effects = listOf(
                Effect.HotReplace(bound),
                Effect.KeepPolling,
            ),
            detail = "settling_handoff_timeout",
        )
    }

    /**
     * Timers work only in WaitingNet; a Tick in any other phase does nothing.
     */
    private fun onTick(state: State, event: Event.Tick): Transition {
        // For example, a cycle started at 1_000 with a Tick at 13_000 gives an elapsed time of
        // 12_000, which with no candidate reaches HARD_TIMEOUT_MS and leads to Failed.
        val elapsed = event.elapsedMs - state.cycleStartedElapsedMs
        return when (state.phase) {
            Phase.WaitingNet -> {
                // A swap that is pending or done holds off both timeouts.
                if (state.swapDone || state.swapRequested) {
                    return Transition(state, emptyList())
                }
                if (elapsed >= HARD_TIMEOUT_MS && !state.stableCandidateSeen && !state.aliveCandidateSeen) {
                    val failed = state.copy(phase = Phase.Failed)
                    return move(state, failed, listOf(Effect.StopPollAndWatchdog), "hard_timeout_no_candidate")
                }
                // The stable candidate is preferred; the alive fallback is used only when no
                // stable handle is recorded.
                val handle = state.stableCandidateHandle ?: state.aliveCandidateHandle
                // For example, a start at 1_000, a Tick at 6_000 and only alive candidate 5 give
                // an elapsed time of 5_000, which leads to HotReplace(5).
                if (elapsed >= HOT_REPLACE_AFTER_MS && handle != null) {
                    val hot = state.copy(phase = Phase.HotReplace)
                    return move(
                        state,
                        hot,
                        listOf(Effect.HotReplace(handle)),
                        "elapsed_ms=$elapsed,alive_fallback=${state.stableCandidateHandle == null},stable_handle=${state.stableCandidateHandle},fallback_handle=${state.aliveCandidateHandle}",
                    )
                }
                Transition(state, emptyList())
            }
            else -> Transition(state, emptyList())
        }
    }

    /**
     * The when covers the sealed Event exhaustively, so adding an Event subtype will not compile
     * until it has a branch here.
     */
    fun transition(state: State, event: Event): Transition = when (event) {
        is Event.CycleStart -> onCycleStart(state, event)
        is Event.CandidateSeen -> onCandidateSeen(state, event)
        is Event.SwapResult -> onSwapResult(state, event)
        is Event.HandleLost -> onHandleLost(state, event)
        is Event.HotReplaceFailed -> onHotReplaceFailed(state, event)
        is Event.Tick -> onTick(state, event)
        is Event.RustHandoffOk -> onRustHandoffOk(state)
        is Event.RustHandoffFail -> onRustHandoffFail(state)
        is Event.SettlingHandoffTimeout -> onSettlingHandoffTimeout(state)
    }

    /**
     * Unlike the success case, BoundStable is not included here; the cycle start is kept, so time
     * still counts from the original start.
     */
    private fun onRustHandoffFail(state: State): Transition {
        return when (state.phase) {
            Phase.Settling,
            Phase.HotReplace,
            -> {
                val back = state.copy(phase = Phase.WaitingNet, swapDone = false, swapRequested = false, boundHandle = null)
                move(state, back, listOf(Effect.KeepPolling), "handoff_fail")
            }
            else -> Transition(state, emptyList())
        }
    }

    /**
     * Arguments are passed by position, with handle first and then validated, observedAliveMs and
     * probeOk.
     */
    fun gateInput(
        validated: Boolean,
        handle: Long?,
        observedAliveMs: Long,
        probeOk: Boolean,
    ): HandleStabilityGate.Input = HandleStabilityGate.Input(
        handle,
        validated,
        observedAliveMs,
        probeOk,
    )

    /**
     * Used by onCandidateSeen to decide whether to request a swap in WaitingNet and HotReplace,
     * and whether a different handle may replace a BoundUnstable binding.
     */
    fun mayAttemptSwap(
        validated: Boolean,
        handle: Long?,
        observedAliveMs: Long,
        probeOk: Boolean,
    ): Boolean = HandleStabilityGate.forAttemptSwap(gateInput(validated, handle, observedAliveMs, probeOk))

    /**
     * Used by onCandidateSeen only when BoundUnstable gets a report for its own bound handle, to
     * decide whether to move to Settling.
     */
    fun mayPromote(
        validated: Boolean,
        handle: Long?,
        observedAliveMs: Long,
        probeOk: Boolean,
    ): Boolean = HandleStabilityGate.forPromote(gateInput(validated, handle, observedAliveMs, probeOk))

    // ---- [mayPromote] 的 Boolean 别名 ----
    fun isHandleStable(validated: Boolean, handle: Long?, observedAliveMs: Long, probeOk: Boolean): Boolean =
        mayPromote(validated, handle, observedAliveMs, probeOk)
}
