/*
 * Closes an abandoned opened protected UDP socket through CoreRuntime, tagging the recover-timeout
 * reason.
 */
package com.dornenor.vpn.core

internal object RecoverFdClaimGate : (CoreRuntime.OpenedProtectedUdp) -> Unit {
    override fun invoke(abandoned: CoreRuntime.OpenedProtectedUdp) {
        CoreRuntime.closeOpenedProtectedUdp(abandoned, "recover_async_fd_timeout")
    }
}
