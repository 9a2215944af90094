/*
 * One lifecycle observer class does three jobs, chosen by an integer kind fixed at construction:
 * it checks an activity's session on resume, refreshes a showing update dialog on resume, or
 * dismisses a dialog on destroy. The target is cast to the type its kind expects on every event,
 * so a kind paired with the wrong target fails with a cast error.
 */
package com.dornenor.core.base

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dornenor.feature.home.AppUpdateController

/**
 * Lifecycle observer whose behaviour is selected by [kind]; [target] is the
 * object the selected branch acts on.
 */
internal class LifecycleDispatchObserver(
    private val kind: Int,
    private val target: Any
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            KIND_SESSION_CHECK -> {
                val activity = target as BaseActivity<*>
                if (event == Lifecycle.Event.ON_RESUME) {
                    activity.handleSessionState()
                }
            }
            KIND_UPDATE_RESUME -> {
                val controller = target as AppUpdateController
                // Nothing happens once the install has been launched, or when there is no update
                // dialog or it is hidden.
                if (event == Lifecycle.Event.ON_RESUME && !controller.installLaunched) {
                    controller.updateDialog?.let { dialog ->
                        if (dialog.isShowing) {
                            controller.refreshDialogState()
                            controller.onResume()
                        }
                    }
                }
            }
            else -> {
                // Any kind other than the first two lands here, not only KIND_DIALOG_DESTROY, and
                // it needs a Dialog target.
                val dialog = target as Dialog
                if (event == Lifecycle.Event.ON_DESTROY && dialog.isShowing) {
                    // runCatching stops a dismiss failure from escaping the lifecycle callback.
                    runCatching { dialog.dismiss() }
                }
            }
        }
    }

    companion object {
        /** BaseActivity: run the session check on ON_RESUME. */
        const val KIND_SESSION_CHECK = 0
        /** AppUpdateController: refresh the shown update dialog on ON_RESUME. */
        const val KIND_UPDATE_RESUME = 1
        /** Dialog: dismiss it on ON_DESTROY while it is still showing. */
        const val KIND_DIALOG_DESTROY = 2
    }
}
