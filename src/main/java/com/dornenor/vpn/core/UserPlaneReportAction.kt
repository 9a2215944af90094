/*
 * When invoked, always reports the user plane as OK for the captured handle, returning the JNI
 * result.
 */
package com.dornenor.vpn.core

private class UserPlaneReportAction(private val handle: Long) : () -> Int {
    override fun invoke(): Int = DornenorCoreJni.reportUserPlaneOk(handle, true)
}
