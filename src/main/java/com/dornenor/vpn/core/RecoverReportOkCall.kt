/*
 * Reports the user plane as OK for h over JNI and returns the native result.
 */
package com.dornenor.vpn.core

internal class RecoverReportOkCall(
    private val h: Long,
) : () -> Int {
    override fun invoke(): Int = DornenorCoreJni.reportUserPlaneOk(h, true)
}
