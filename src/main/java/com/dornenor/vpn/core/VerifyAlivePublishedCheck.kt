/*
 * Returns true only if the nonzero start handle is still current and the session epoch is
 * unchanged.
 */
package com.dornenor.vpn.core

internal class VerifyAlivePublishedCheck(
    private val handleAtStart: Long,
    private val epochAtStart: Long,
) : () -> Boolean {
    override fun invoke(): Boolean =
        handleAtStart != 0L && CoreRuntime.handle == handleAtStart && CoreRuntime.sessionEpoch.get() == epochAtStart
}
