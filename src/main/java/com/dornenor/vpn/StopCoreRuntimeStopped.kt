/*
 * Calls CoreRuntime.stop for one epoch with a release action for the connection. It stores the
 * returned outcome in the shared reference so the caller can read it.
 */
package com.dornenor.vpn

import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.CoreStopOutcome
import kotlin.jvm.internal.Ref

internal class StopCoreRuntimeStopped(
    private val outcome: Ref.ObjectRef<CoreStopOutcome>,
    private val epoch: Long,
    private val connection: VpnConnection,
    private val reason: String,
) : () -> Unit {
    override fun invoke() {
        outcome.element = CoreRuntime.stop(
            epoch,
            StopCoreRuntimeReleaseAction(connection, reason),
        )
    }
}
