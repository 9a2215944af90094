/*
 * Runnable that picks one of three deferred actions from an integer type and casts its untyped
 * payload to match. Type 0 times out a one-key login, type 1 runs a delayed VPN service check, and
 * any other type records a healed UDP state. The secondary constructor fixes type 2 with a request
 * id as payload.
 */
package com.dornenor.feature.auth

import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.core.RecoveryEngine

class DelayedAuthTask(
    private val type: Int,
    private val sessionId: Long,
    private val payload: Any,
) : Runnable {
    constructor(sessionId: Long, requestId: String) : this(
        type = 2,
        sessionId = sessionId,
        payload = requestId,
    )

    override fun run() {
        when (type) {
            0 -> {
                val helper = payload as OneKeyLoginHelper
                // Does nothing unless this session is still the current one, so a late timeout
                // cannot tear down a newer login attempt.
                if (helper.stateLock.isCurrent(sessionId)) {
                    OneKeyLoginHelper.clearCachedIp()
                    OneKeyLoginHelper.completeInit(null, false, "runtime_auth_failed")
                    helper.finishAuth()
                    val activity = helper.activity
                    // The UI error and cancel callback are skipped once the activity is closing.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        helper.onError("本机号码授权页响应超时，请改用其他方式登录")
                        helper.onCancel?.invoke()
                    }
                }
            }

            1 -> {
                val service = payload as DorneNorVpnService
                DorneNorVpnService.runDelayedCheck(service, sessionId)
            }

            else -> {
                val requestId = payload as String
                RecoveryEngine.runNoteUdpHealed(sessionId, requestId)
            }
        }
    }
}
