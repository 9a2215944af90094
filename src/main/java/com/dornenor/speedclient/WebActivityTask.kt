/*
 * Depending on kind, either shows the reward video or handles a watch click through the reward ad
 * manager.
 */
package com.dornenor.speedclient

import com.bumptech.glide.i

/**
 * kind 为 0 时展示激励视频，其他值处理观看激励广告的点击。
 */
class WebActivityTask(private val kind: Int, private val activity: WebActivity) : Runnable {
    override fun run() {
        if (kind != 0) {
            val manager = activity.rewardAdManager
            if (manager.readyCheck() && manager.canLoad()) {
                val manager2 = manager.onEvent
                // State 4 or an earlier request marks a repeated click. It is reported with the
                // current request id, and requireNotNull throws if there is no request.
                if (manager.state == 4 || manager.retryAfterExpiry) {
                    val request = requireNotNull(manager.currentRequest)
                    manager2("duplicate_click", request.id)
                    return
                }
                // Set before dispatching, so a second click during this one is treated as a
                // duplicate.
                manager.retryAfterExpiry = true
                val request2 = manager.currentRequest
                manager2("watch_requested", request2?.id ?: 0L)
                // The mapped state picks the action: 0 starts a load, 1 reports waiting for the
                // cache and 2 tries to show. Any other value does nothing.
                when (i.b(manager.state)) {
                    0 -> manager.startLoad(false)
                    1 -> {
                        val request3 = manager.currentRequest
                        val id = request3?.id ?: throw IllegalArgumentException("Required value was null.")
                        manager2("waiting_for_cache", id)
                    }
                    2 -> manager.tryShow()
                }
            }
        } else {
            activity.tryShowRewardVideo()
        }
    }
}
