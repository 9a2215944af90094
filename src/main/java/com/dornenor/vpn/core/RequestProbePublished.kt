/*
 * Returns true only while the nonzero handle captured at start, and its session epoch, are still
 * current.
 */
package com.dornenor.vpn.core

internal class RequestProbePublished(
    private val handleAtStart: Long,
    private val epochAtStart: Long,
) : () -> Boolean {
    override fun invoke(): Boolean =
        handleAtStart != 0L && CoreRuntime.handle == handleAtStart && CoreRuntime.sessionEpoch.get() == epochAtStart
}
