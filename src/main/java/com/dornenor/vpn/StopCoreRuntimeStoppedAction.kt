/*
 * Callback that stops the core runtime at a given epoch and records the returned stop outcome.
 */
package com.dornenor.vpn

import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.CoreStopOutcome
import kotlin.jvm.internal.Ref

internal class StopCoreRuntimeStoppedAction(
    private val outcome: Ref.ObjectRef<CoreStopOutcome>,
    private val epoch: Long,
    private val connection: VpnConnection,
    private val reason: String
) : () -> Unit {
    override fun invoke() {
        // Writing into the ObjectRef carries the result out, since invoke itself returns Unit.
        outcome.element = CoreRuntime.stop(epoch, StopCoreRuntimeReleaseAction(connection, reason))
    }
}
