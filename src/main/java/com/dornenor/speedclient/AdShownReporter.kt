/*
 * Logs a "shown" reward event for a rewarded video ad, with mediation details of the ad that
 * played. Each detail is null when there is no mediation manager or eCPM data. The ecpm is logged
 * raw, with its unit named beside it.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class AdShownReporter(
    private val startTime: Long,
    private val ad: TTRewardVideoAd,
    private val activity: WebActivity,
) : Runnable {
    override fun run() {
        val showEcpm = ad.mediationManager?.showEcpm
        WebActivity.logRewardEvent(
            activity,
            "shown",
            startTime,
            "adn" to showEcpm?.sdkName,
            "slotId" to showEcpm?.slotId,
            "ecpmCentsRaw" to showEcpm?.ecpm,
            "ecpmUnit" to "CNY_CENT_PER_1000_IMPRESSIONS",
            "biddingType" to showEcpm?.reqBiddingType,
            "sdkRequestId" to showEcpm?.requestId
        )
    }
}
