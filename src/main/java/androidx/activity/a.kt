/*
 * Packs many unrelated deferred actions into one Runnable. The code b, fixed at construction,
 * picks the branch, and run casts the target c to the type that branch expects before calling one
 * action on it. If b and the type of c do not match, run throws ClassCastException instead of
 * doing nothing.
 */
package androidx.activity

import android.app.Activity
import android.content.Context
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.profileinstaller.ProfileInstallerInitializer

import com.tencent.bugly.common.looper.FrameManager
import com.tencent.bugly.common.looper.IFrame
import com.tencent.bugly.common.looper.LooperDispatchWatcher
import com.tencent.bugly.common.replay.RootViewsSpy
import com.tencent.rmonitor.base.reporter.ReporterMachine
import com.tencent.rmonitor.base.reporter.batch.CollectRecordDataRunnable
import com.dornenor.feature.float_.translate.CaptureService
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.speedclient.WebActivity
import com.dornenor.vpn.recovery.SeamlessMbbController
import com.dornenor.vpn.recovery.UserPlaneController

/** Runs one of several deferred actions on [c]; [b] selects which one. */
class a(@JvmField val b: Int, @JvmField val c: Any) : Runnable {
    override fun run() {
        // Codes without their own branch, including 5 and anything above 15, fall to the last
        // branch and are treated as a UserPlaneController.
        when (b) {
            0 -> (c as ComponentActivity).invalidateMenu()
            1 -> FullyDrawnReporter.a(c as FullyDrawnReporter)
            2 -> ActivityCompat.a(c as Activity)
            3 -> ContentLoadingProgressBar.b(c as ContentLoadingProgressBar)
            4 -> ProfileInstallerInitializer.c(c as Context)
            6 -> FrameManager.Companion.c(c as IFrame)
            7 -> LooperDispatchWatcher.Companion.b(c as Looper)
            8 -> RootViewsSpy.Companion.a(c as RootViewsSpy)
            9 -> ReporterMachine.b(c as Runnable)
            10 -> CollectRecordDataRunnable.a(c as CollectRecordDataRunnable)
            11 -> {
                val cb = c as CaptureService.CaptureListener
                val state = CaptureService.stateHolder
                // The callback is told the capture failed, with the fixed reason
                // "service_destroyed".
                cb.onFailed("service_destroyed")
            }
            12 -> {
                val act = c as ChangePhoneActivity
                val state = ChangePhoneActivity.PHONE_PATTERN
                // An activity that is already finishing or destroyed is left alone, so finish is
                // not called again on a torn-down screen.
                if (act.isFinishing || act.isDestroyed) return
                act.finish()
            }
            13 -> {
                val activity = c as DropWebActivity
                val localTag = DropWebActivity.LOCK
                if (activity.isFinishing || activity.isDestroyed) return
                // When the binding is null the views do not exist, so the error view is only shown
                // once they do.
                val binding = activity.binding ?: return
                activity.showErrorView()
            }
            14 -> {
                val activity = c as WebActivity
                val state = WebActivity.NO_REQUEST_CODE
                activity.tryShowRewardVideo()
            }
            15 -> SeamlessMbbController.overlapNoProgressCheck(c as SeamlessMbbController)
            else -> UserPlaneController.runHotReplaceProbe(c as UserPlaneController)
        }
    }
}
