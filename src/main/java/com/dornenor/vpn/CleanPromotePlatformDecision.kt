/*
 * Maps a CLEAN promote platform event, keyed by its stage string, to Commit, Rollback, ClearOnly
 * or Ignore, along with a reason tag and an optional handle to restore. The pending flag chooses
 * between two stage tables. Only the pending table can return Rollback or attach a handle.
 */
package com.dornenor.vpn

/** CLEAN 分层 promote 相关平台事件的纯决策。 */
object CleanPromotePlatformDecision {
    enum class Action {
        Commit,
        Rollback,
        ClearOnly,
        Ignore,
    }

    data class Input(
        val stage: String,
        val hasPendingCleanPromote: Boolean,
        /** rollback 目标 handle。 */
        val rollbackHandle: Long?,
        /** pending 主 handle；PATH_RETIRED 提交时作为结果 handle。 */
        val pendingHandle: Long?,
        val rollbackStillValidated: Boolean,
    )

    data class Result(
        val action: Action,
        val reason: String,
        val restoreHandle: Long? = null,
    )

    fun evaluate(input: Input): Result {
        if (!input.hasPendingCleanPromote) {
            // Stage names must match exactly and are case-sensitive. Any other string ends in
            // Ignore with unknown_stage, in both tables.
            return when (input.stage) {
                "PATH_RETIRED" -> Result(Action.Commit, "retired_no_pending")
                "PATH_STANDBY_PRIMARY_STARVED" -> Result(Action.ClearOnly, "starved_no_pending")
                "PATH_STANDBY_ROLLBACK" -> Result(Action.Ignore, "rollback_no_pending")
                else -> Result(Action.Ignore, "unknown_stage")
            }
        }
        return when (input.stage) {
            "PATH_RETIRED" -> Result(
                Action.Commit,
                "retired_commit",
                restoreHandle = input.pendingHandle,
            )

            "PATH_STANDBY_PRIMARY_STARVED" -> Result(Action.ClearOnly, "starved")
            "PATH_STANDBY_ROLLBACK" -> {
                val restore = input.rollbackHandle
                // A rollback target that is no longer validated is not restored, but its handle is
                // still reported. For example, handle 7 with rollbackStillValidated false gives
                // ClearOnly, rollback_target_dead and 7.
                if (restore == null || !input.rollbackStillValidated) {
                    Result(
                        Action.ClearOnly,
                        if (restore != null) "rollback_target_dead" else "rollback_no_restore",
                        restoreHandle = restore,
                    )
                } else {
                    Result(Action.Rollback, "rollback_restore", restoreHandle = restore)
                }
            }

            else -> Result(Action.Ignore, "unknown_stage")
        }
    }
}
