/*
 * Runs one of three unrelated jobs chosen by mode, casting its three untyped arguments to the
 * types that job expects, so a mismatched argument fails with a ClassCastException when run.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.feature.payment.ChargeFragment
import com.dornenor.speedclient.RewardVideoLoadListener
import kotlin.jvm.internal.Ref

class TaskRunnable2(val mode: Int, val primary: Any?, val secondary: Any?, val tertiary: Any?) : Runnable {
    override fun run() {
        when (mode) {
            // Mode 0 finishes a capture: a bitmap clears the service listener and the capturing
            // flag before it is delivered, and a null bitmap is reported as a failure.
            0 -> {
                val bmp = primary as Bitmap?
                val service = secondary as CaptureService
                val listener = tertiary as CaptureService.CaptureListener
                if (bmp != null) {
                    service.listener = null
                    CaptureService.capturing.set(false)
                    listener.onCaptured(bmp)
                } else {
                    service.notifyFailure(listener, "frame_convert_failed")
                }
            }
            // Mode 1 calls Alipay payV2 on this thread, which blocks, then posts its result, or
            // null if it threw, to the fragment on the UI thread.
            1 -> {
                val fragment = primary as ChargeFragment
                val activity = secondary as FragmentActivity
                val info = tertiary as String
                val result = runCatching { PayTask(activity).payV2(info, true) }.getOrNull()
                activity.runOnUiThread(Runnable { fragment.handlePayResult(result) })
            }
            else -> {
                // Any other mode hands the listener the cached ad, falling back to the ad held in
                // the reference when the cached one is null.
                val listener = primary as RewardVideoLoadListener
                val cached = secondary as TTRewardVideoAd?
                @Suppress("UNCHECKED_CAST")
                val loadedAd = tertiary as Ref.ObjectRef<TTRewardVideoAd?>
                listener.handleCachedAd(cached ?: loadedAd.element)
            }
        }
    }
}
