/*
 * Casts its three untyped arguments only when run executes, so a kind paired with the wrong types
 * fails there with a ClassCastException.
 */
package com.dornenor.feature.float_.translate

import android.media.ImageReader
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.speedclient.RewardVideoCacheListener
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runnable that performs one of two deferred actions, chosen by [kind], on the three captured arguments.
 * Kind 0 closes a capture reader through [CaptureService]; any other kind hands a reward video ad to its listener.
 */
class CallbackRunnable(val kind: Int,
  val a: Any?,
  val b: Any?,
  val c: Any?
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> { // AtomicBoolean + CaptureService + ImageReader
        val flag = a as AtomicBoolean
        val svc = b as CaptureService
        val reader = c as ImageReader
        CaptureService.closeReader(flag, svc, reader)
      }
      else -> { // pass the given ad, or the previously loaded one when none is given
        val l = a as RewardVideoCacheListener
        val ad = b as TTRewardVideoAd?
        val box = c as Ref.ObjectRef<*>
        // The box is a Ref.ObjectRef, which Kotlin uses for a captured mutable local, and the cast
        // is unchecked because generics are erased.
        @Suppress("UNCHECKED_CAST")
        val adRef = box as Ref.ObjectRef<TTRewardVideoAd?>
        // A directly passed ad wins. The box is read only when that ad is null, and at run time,
        // so a value stored after construction is seen.
        l.handleCachedAd(ad ?: adRef.element)
      }
    }
  }
}
