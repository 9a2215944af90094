/*
 * Runs one of two posted tasks chosen by type. Mode 0 moves a DropWebActivity's WebView to the
 * account route and/or shows a long toast, as the JumpToastGate decision says. Other modes forward
 * to DorneNorVpnService.dispatchSessionCallback. Payload and extra are cast per mode, so a
 * mismatched construction throws ClassCastException only when the task runs.
 */
package com.dornenor.feature.mine

import android.content.ContextWrapper
import android.widget.Toast
import com.dornenor.vpn.ServiceSessionCallbackIdentity
import com.dornenor.vpn.DorneNorVpnService

/**
 * 在 `DropWebActivity` 中按决定跳转账号页和/或显示提示，或转交 `DorneNorVpnService` 的会话回调。
 */
class DropWebRunnable(
    private val context: ContextWrapper,
    private val payload: Any?,
    private val extra: Any?,
    private val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            0 -> { // DropWebActivity：跳转账号页 / 提示
                val activity = context as DropWebActivity
                val decision = payload as JumpToastGate.Decision
                val message = extra as String
                // The task runs some time after it was posted, so the activity may already be
                // gone; in that case the binding and the toast are not touched.
                if (activity.isFinishing || activity.isDestroyed) return
                // jump and toast are independent; for example, jump=true with toast=false only
                // changes the hash and shows nothing.
                if (decision.jump) {
                    activity.binding.webView.evaluateJavascript("location.hash = '#/account'", null)
                }
                if (decision.toast) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            }
            else -> DorneNorVpnService.dispatchSessionCallback(
                this.context as DorneNorVpnService,
                payload as ServiceSessionCallbackIdentity,
                extra as () -> Unit,
            )
        }
    }
}
