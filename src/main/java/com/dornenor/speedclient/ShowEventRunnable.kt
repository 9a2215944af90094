/*
 * Defers one of two actions, chosen by constructor: kind 0 reports a reward ad as shown to its
 * WebActivity, and kind 1 passes a hard-break platform event to its controller. Both kinds carry
 * an event time that run() forwards with the call.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.vpn.hardbreak.HardBreakController
import com.dornenor.vpn.hardbreak.HardBreakPlatformEvent

class ShowEventRunnable : Runnable {
    private val wrappedObject: Any
    private val carName: Int
    private val count: Long
    /**
     * Holds the WebActivity for kind 0 or the HardBreakPlatformEvent for kind 1; run() casts it
     * back according to the kind.
     */
    private val eventTime: Any

    constructor(eventTime: Long, ad: TTRewardVideoAd, activity: WebActivity) {
        carName = 0
        wrappedObject = ad
        this.eventTime = activity
        this.count = eventTime
    }

    constructor(controller: HardBreakController, eventTime: Long, event: HardBreakPlatformEvent) {
        carName = 1
        wrappedObject = controller
        count = eventTime
        this.eventTime = event
    }

    override fun run() {
        // Kind 0 reports a shown reward ad; any other kind forwards a hard-break platform event
        if (this.carName != 0) {
            HardBreakController.postDispatch(this.wrappedObject as HardBreakController, this.count, this.eventTime as HardBreakPlatformEvent)
            return
        }
        val ad = wrappedObject as TTRewardVideoAd
        val activity = this.eventTime as WebActivity
        // Without a mediation manager or shown eCPM, each eCPM-derived value below is null.
        val ecpm = ad.mediationManager?.showEcpm
        val trackedEvent = arrayOf(
            kotlin.Pair("adn", ecpm?.sdkName),
            kotlin.Pair("slotId", ecpm?.slotId),
            kotlin.Pair<String, String?>("ecpmCentsRaw", ecpm?.ecpm),
            kotlin.Pair("ecpmUnit", "CNY_CENT_PER_1000_IMPRESSIONS"),
            kotlin.Pair("biddingType", ecpm?.reqBiddingType),
            kotlin.Pair<String, String?>("sdkRequestId", ecpm?.requestId),
        )
        // The pairs are spread as extra details after the event name and time.
        activity.trackEvent("shown", count, *trackedEvent)
    }
}
