/*
 * Classifies a change of default physical network by comparing the recorded default handle with
 * the newly resolved one, returning an action and the handle to record next. A null resolved
 * handle is ignored and keeps the previous handle. An unvalidated new default keeps tracking the
 * previous handle. A validated new default migrates unless vpnCarryHandle already equals it.
 */
package com.dornenor.vpn

object DefaultPhysicalChangeDecision {
    enum class Action {
        Ignore,
        RecordInitial,
        Same,
        Migrate,
        TrackUnvalidated,
        AlreadyOnDefault,
    }

    data class Input(
        val previousDefaultHandle: Long?,
        val resolvedDefaultHandle: Long?,
        val resolvedDefaultValidated: Boolean,
        val vpnCarryHandle: Long?,
    )

    data class Result(
        val action: Action,
        val recordDefaultHandle: Long?,
    )

    fun evaluate(input: Input): Result {
        val resolved = input.resolvedDefaultHandle ?: return Result(Action.Ignore, input.previousDefaultHandle)
        val previous = input.previousDefaultHandle
        return when {
            previous == null -> Result(Action.RecordInitial, resolved)
            previous == resolved -> Result(Action.Same, resolved)
            !input.resolvedDefaultValidated -> Result(Action.TrackUnvalidated, previous)
            input.vpnCarryHandle != resolved -> Result(Action.Migrate, resolved)
            else -> Result(Action.AlreadyOnDefault, resolved)
        }
    }
}
