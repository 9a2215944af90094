/*
 * Release callback that closes the connection's owned resources and then logs the given reason.
 */
package com.dornenor.vpn

import com.blankj.utilcode.util.LogUtils

internal class StopCoreRuntimeReleaseAction(
    private val connection: VpnConnection,
    private val reason: String,
) : () -> Unit {
    override fun invoke() {
        connection.closeOwnedResources()
        LogUtils.d("VPN_TUN_RELEASED_BEFORE_NATIVE_DESTROY reason=$reason")
    }
}
