/*
 * True only while a nonzero h is still current and the session epoch still equals recoverEpoch.
 */
package com.dornenor.vpn.core

internal class RecoverUdpPublishedCheck(
    private val h: Long,
    private val recoverEpoch: Long,
) : () -> Boolean {
    override fun invoke(): Boolean =
        h != 0L && CoreRuntime.handle == h && CoreRuntime.sessionEpoch.get() == recoverEpoch
}
