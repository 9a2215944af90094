/*
 * The ad SDK's start callback that AdSdkManager.start hands to TTAdSdk.start: it passes the SDK's
 * answer on to the start coordinator's success or failure lambda, so every queued caller is
 * settled by the one attempt.
 */
package com.dornenor.speedclient.ad

import com.bytedance.sdk.openadsdk.TTAdSdk

class SdkStartCallback(
    private val onSuccess: () -> Unit,
    private val onFail: (Int, String?) -> Unit
) : TTAdSdk.Callback {
    override fun success() = onSuccess()

    override fun fail(code: Int, message: String?) = onFail(code, message)
}
