/*
 * True only while the current core handle still equals h.
 */
package com.dornenor.vpn.core

internal class RecoverReportGateHandleCheck(
    private val h: Long,
) : () -> Boolean {
    override fun invoke(): Boolean = CoreRuntime.handle == h
}
