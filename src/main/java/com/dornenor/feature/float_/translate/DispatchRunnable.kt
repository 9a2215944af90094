/*
 * Defers one of several unrelated actions inside a single Runnable. The constructor stores an
 * integer kind and three untyped arguments, and run casts them to the types that kind expects.
 * Kind 0 delivers a captured bitmap, 1 renders download progress, 2 and 3 act on a web page, and
 * any other kind cancels a delayed bind clear. If a kind is paired with the wrong argument types,
 * the ClassCastException is thrown when run executes, not at construction.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.os.Handler
import android.widget.Toast
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.feature.mine.ThrottleGate
import com.dornenor.vpn.hardbreak.HardBreakController

/**
 * Runnable that performs one of several deferred actions, chosen by [kind], on the three captured arguments.
 */
class DispatchRunnable(val kind: Int,
  val a: Any?,
  val b: Any?,
  val c: Any?
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> { // deliver a captured frame to its listener, or report a conversion failure
        val bmp = a as Bitmap?
        val svc = b as CaptureService
        val cb = c as CaptureService.CaptureListener
        if (bmp != null) {
          // The request is cleared only while this callback is still the registered one, so a
          // newer request that replaced it is left in place; the shared pending flag is reset at
          // the same time.
          if (svc.requestCallback === cb) { svc.requestCallback = null; CaptureService.callbackPending.set(false) }
          cb.onCaptured(bmp)
        } else svc.notifyFailed(cb, "frame_convert_failed")
      }
      1 -> { // forward a download progress state to the progress window
        val fpw = a as FloatingProgressWindow
        val st = b as OcrModelStore.DownloadState.DownloadProgressState
        @Suppress("UNCHECKED_CAST")
        val c = c as () -> Unit
        fpw.renderProgress(st, c)
      }
      2 -> { // hand a bridge result back to the page's JS callback
        val dwa = a as DropWebActivity
        val safeId = b as String
        val jsResult = c as String
        // The script is skipped once the activity is finishing or destroyed, or has no binding,
        // since its web view can no longer be used.
        if (dwa.isFinishing || dwa.isDestroyed) return
        val s = dwa.binding ?: return
        s.webView?.evaluateJavascript("window.__ylBridgeCallback($safeId, $jsResult)", null)
      }
      3 -> { // apply a throttle decision: jump to the account page and/or show a toast
        val dwa = a as DropWebActivity
        val decision = b as ThrottleGate.Decision
        val msg = c as String
        if (dwa.isFinishing || dwa.isDestroyed) return
        val s = dwa.binding ?: return
        if (decision.jump) s.webView?.evaluateJavascript("location.hash = '#/account'", null)
        // A duration of 1 is Toast.LENGTH_LONG.
        if (decision.toast) Toast.makeText(dwa, msg, 1).show()
      }
      else -> (a as HardBreakController).cancelDelayedBindClear(b as String, c as Handler)
    }
  }
}
