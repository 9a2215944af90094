/*
 * One object implements five listener interfaces and forwards each callback to the target b_3.
 * Each callback casts b_3 to the type it needs, so an instance only works for the interface that
 * matches its target. Any other callback throws ClassCastException. For activity results, a picks
 * the handling: 0 forwards to a function, 4 handles the screen-capture permission result, and
 * every other value handles a feedback result in the settings screen.
 */
package androidx.activity.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentKt
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.navigation.NavigationBarView
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.float_.translate.CaptureService
import com.dornenor.feature.mine.CancelAccountDialogs
import com.dornenor.feature.mine.SettingsActivity
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.feature.speed.databinding.FragmentSpeedListBinding

/**
 * Adapter for several listener interfaces, each forwarding to [b_3];
 * [a] selects how an activity result is handled.
 */
class a(@JvmField val a: Int, @JvmField val b_3: Any) :
    ActivityResultCallback<Any>,
    InputConnectionCompat.OnCommitContentListener,
    FragmentResultListener,
    NavigationBarView.OnItemSelectedListener,
    SwipeRefreshLayout.OnChildScrollUpCallback {

    // FragmentResultListener
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        FragmentKt.a(b_3 as Function2<*, *, *>, requestKey, bundle)
    }

    // NavigationBarView.OnItemSelectedListener
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The returned Boolean decides whether the navigation bar shows the tapped item as
        // selected.
        return NavigationUI.c(b_3 as NavController, item)
    }

    // SwipeRefreshLayout.OnChildScrollUpCallback
    override fun canChildScrollUp(view: SwipeRefreshLayout?, child: View?): Boolean {
        val fragment = b_3 as SpeedListFragment
        val mode = SpeedListFragment.DEFAULT_MODE
        // The non-null assertion throws if the fragment's binding has already been released.
        val binding = fragment.binding!! as FragmentSpeedListBinding
        // The empty view takes over scrolling while it is shown.
        val target: View = if (binding.llEmpty.visibility == View.VISIBLE) binding.llEmpty else binding.recyclerView
        // A direction of -1 asks whether the view can still scroll up. True keeps the
        // swipe-to-refresh gesture from starting, and false at the top lets a pull begin.
        return target.canScrollVertically(-1)
    }

    override fun onActivityResult(result: Any) {
        when (a) {
            0 -> ActivityResultCallerKt.a(b_3 as Function1<*, *>, result)
            4 -> {
                val activity = b_3 as FloatPermissionGuideActivity
                val result = result as ActivityResult
                val code = FloatPermissionGuideActivity.DEFAULT_CODE
                val data = result.data
                // The result is only used when it is RESULT_OK and carries data. A cancelled or
                // empty result shows a short toast instead.
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    // The code and intent are stored on CaptureService's shared fields before the
                    // service is started, so they are already set when the start is attempted.
                    CaptureService.projectionResultCode = result.resultCode
                    CaptureService.projectionIntent = data
                    if (CaptureService.projectionIntent != null) {
                        // The pending flags are switched before the start call. Stop is cleared
                        // and start is set, so a start is marked in progress while it is
                        // attempted.
                        CaptureService.STOP_PENDING.set(false)
                        CaptureService.START_PENDING.set(true)
                        val serviceIntent = Intent(activity.applicationContext, CaptureService::class.java)
                            .setAction("com.dornenor.feature.float.translate.ACTION_INIT")
                        // A failure to start the foreground service is caught rather than thrown.
                        // The pending flag and the stored projection state are then reset so that
                        // no half-started state remains.
                        val outcome = kotlin.runCatching {
                            ContextCompat.startForegroundService(activity.applicationContext, serviceIntent)
                        }
                        if (outcome.exceptionOrNull() != null) {
                            CaptureService.START_PENDING.set(false)
                            CaptureService.CaptureSupport.clearProjectionState()
                        }
                    }
                    // The guide step advances on every RESULT_OK with data, whether or not the
                    // service start succeeded.
                    activity.updateGuideStep()
                } else {
                    Toast.makeText(activity, 2131820674, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val activity = b_3 as SettingsActivity
                val result = result as ActivityResult
                val resultOk = SettingsActivity.DEFAULT_FLAG
                // The extra defaults to false, so a RESULT_OK without the feedback flag does not
                // count as success.
                val isSuccess = result.resultCode == Activity.RESULT_OK && result.data?.getBooleanExtra("extra_feedback_success", false) == true
                if (isSuccess) {
                    val data = result.data
                    val scene = data?.getStringExtra("extra_launch_scene")
                    val currentDialog = activity.accountDialog
                    // Only a dialog that is still showing is dismissed, and any error from
                    // dismissing it is swallowed. The new dialog then replaces the stored
                    // reference. The launch scene may be null.
                    val isStillValid = currentDialog?.let { dialog ->
                        if (dialog.isShowing) dialog else null
                    }
                    if (isStillValid != null) {
                        kotlin.runCatching {
                            isStillValid.dismiss()
                        }
                    }
                    activity.accountDialog = CancelAccountDialogs.showCancelAccountDialog(activity, scene)
                }
            }
        }
    }

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // The commit is forwarded together with the target view, and the returned Boolean tells
        // the input connection whether the content was handled.
        return InputConnectionCompat.a(b_3 as View, inputContentInfo, flags, opts)
    }
}
