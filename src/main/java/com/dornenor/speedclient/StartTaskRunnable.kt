/*
 * Packs one of two deferred callbacks into a single Runnable, and an integer kind set by the
 * public constructors chooses between them. Kind 0 marks a start attempt as finished, cancels its
 * timeout job, records an sdk_start_error event with a redacted message and completes the reward
 * ad flow. Kind 1 hands its stored service, network and strings to DorneNorVpnService.w.
 */
package com.dornenor.speedclient

import android.net.Network
import com.dornenor.core.security.LogRedactor
import com.dornenor.vpn.DorneNorVpnService
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Payload fields change type with kind, so run casts them back from the same slots that each
 * constructor filled.
 */
class StartTaskRunnable private constructor(
    private val kind: Int,
    private val payload1: Any?,
    private val payload2: Any?,
    private val payload3: Any?,
    private val startTimeMs: Long,
    private val code: Int,
    private val errorDetail: String?
) : Runnable {

    constructor(completed: Ref.BooleanRef, timeoutJob: Job, activity: WebActivity, startTimeMs: Long, code: Int, errorDetail: String?) :
        this(0, completed, timeoutJob, activity, startTimeMs, code, errorDetail)

    constructor(startTimeMs: Long, service: DorneNorVpnService, network: Network, errorDetail: String?, extra: String?, code: Int) :
        this(1, service, network, extra, startTimeMs, code, errorDetail)

    override fun run() {
        when (kind) {
            0 -> {
                val completed = payload1 as Ref.BooleanRef
                val activity = payload3 as WebActivity
                completed.element = true
                (payload2 as Job).cancel()
                WebActivity.trackEvent(activity, "sdk_start_error", startTimeMs, "code" to code, "message" to LogRedactor.redact(240, errorDetail))
                activity.rewardAdManager.complete(startTimeMs)
            }
            else -> DorneNorVpnService.w(startTimeMs, payload1 as DorneNorVpnService, payload2 as Network, errorDetail, payload3 as String?, code)
        }
    }
}
