/*
 * Builds a full-screen tip dialog with confirm, cancel and close buttons and ties its lifetime to
 * the caller's lifecycle. show walks the context chain for an Activity and a LifecycleOwner and
 * returns an unshown TipDialog if either is finishing or destroyed. Otherwise it binds the layout,
 * wires all buttons to one shared flag and registers destroy hooks, either on Lifecycles or on
 * Application activity callbacks. Removing those hooks becomes the dialog's dismissAction, which
 * TipDialog runs once.
 */
package com.dornenor.core.ui

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dornenor.core.R
import com.dornenor.core.databinding.DialogCommonSystemTipBinding
import kotlin.jvm.internal.Ref

object SystemTipDialogs {
    /**
     * Always returns a TipDialog; after an early return it has no content and was never shown,
     * which isShowing reveals.
     */
    fun show(
        context: Context,
        title: String? = "\u7cfb\u7edf\u63d0\u9192",
        message: CharSequence,
        confirmText: String? = "\u786e\u5b9a",
        cancelText: String = "\u53d6\u6d88",
        showCancel: Boolean = true,
        showCloseButton: Boolean = true,
        cancelable: Boolean = true,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null,
    ): TipDialog {
        val dialog = TipDialog(context)
        // The step lambda follows ContextWrapper.baseContext and returns null for any context that
        // is not a wrapper.
        val ownerActivity = context.findAncestor(
            { (it as? ContextWrapper)?.baseContext },
            { it is Activity },
        ) as? Activity
        if (ownerActivity?.isFinishing == true || ownerActivity?.isDestroyed == true) {
            return dialog
        }
        val ownerLifecycle = context.findAncestor(
            { (it as? ContextWrapper)?.baseContext },
            { it is LifecycleOwner },
        ) as? LifecycleOwner
        val activityLifecycle = ownerActivity as? LifecycleOwner
        // distinct keeps one Lifecycle from being observed twice: when the found LifecycleOwner is
        // the Activity itself, the list holds one entry, not two.
        val lifecycleOwners = listOfNotNull(ownerLifecycle?.lifecycle, activityLifecycle?.lifecycle).distinct()
        val hasDestroyedLifecycle = lifecycleOwners.any { it.currentState == Lifecycle.State.DESTROYED }
        if (hasDestroyedLifecycle) {
            return dialog
        }

        val binding = DialogCommonSystemTipBinding.inflate(LayoutInflater.from(context))
        // This dimension becomes the gap between cancel and confirm only while cancel is visible;
        // otherwise both margins are zero.
        val pxSpacing = context.resources.getDimensionPixelSize(R.dimen.dialog_button_gap)
        binding.tvTitle.text = title
        binding.tvMessage.apply {
            text = message
            // LinkMovementMethod lets clickable spans in the message respond to taps, and the
            // transparent highlight hides the pressed-link tint.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        binding.btnConfirm.text = confirmText
        binding.btnCancel.text = cancelText
        binding.btnCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        // Close appears only when cancel is hidden: showCancel false with showCloseButton true
        // shows it, while showCancel true hides it whatever showCloseButton says.
        binding.btnClose.visibility = if (showCloseButton && !showCancel) View.VISIBLE else View.GONE
        (binding.btnCancel.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginEnd = if (showCancel) pxSpacing else 0
            binding.btnCancel.layoutParams = it
        }
        (binding.btnConfirm.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = if (showCancel) pxSpacing else 0
            binding.btnConfirm.layoutParams = it
        }
        // One flag for all three buttons makes the first press win; confirm runs onConfirm, while
        // cancel and close both run onCancel.
        val actionDispatched = Ref.BooleanRef()
        binding.btnConfirm.setOnClickListener(ActionClickListener(0, actionDispatched, onConfirm, dialog))
        binding.btnCancel.setOnClickListener(ActionClickListener2(0, actionDispatched, onCancel, dialog))
        binding.btnClose.setOnClickListener(OptionClickListener(0, actionDispatched, onCancel, dialog))

        dialog.setContentView(binding.root)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val teardownTasks = ArrayList<() -> Unit>()
        if (lifecycleOwners.isNotEmpty()) {
            lifecycleOwners.forEach { lifecycle ->
                val showingCheck = DialogShowingCheck(dialog)
                val dismissTask = DismissDialogTask(dialog)
                val cleanup: () -> Unit = if (lifecycle == null) {
                    UnitAction
                } else {
                    // An already destroyed lifecycle gets no observer; the dialog is dismissed if
                    // showing and its cleanup is a no-op.
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        if (showingCheck()) {
                            runCatching { dismissTask() }
                        }
                        UnitAction
                    } else {
                        // lateinit lets the observer reference deregister before it is assigned;
                        // on ON_DESTROY the observer removes itself first, then dismisses a
                        // showing dialog.
                        lateinit var deregister: () -> Unit
                        val observerRef = object : LifecycleEventObserver {
                            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    deregister.invoke()
                                    if (showingCheck()) {
                                        runCatching { dismissTask() }
                                    }
                                }
                            }
                        }
                        deregister = {
                            lifecycle.removeObserver(observerRef)
                            Unit
                        }
                        lifecycle.addObserver(observerRef)
                        // Checked again after addObserver; if destroyed, the observer is removed
                        // at once and a showing dialog dismissed.
                        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                            deregister()
                            if (showingCheck()) {
                                runCatching { dismissTask() }
                            }
                        }
                        deregister
                    }
                }
                teardownTasks += cleanup
            }
        } else if (ownerActivity != null) {
            val showingQuery = DialogShowingQuery(dialog)
            val dismissAction = DismissDialogAction(dialog)
            val callback = ownerActivity.application?.let {
                // Holds the registered callbacks so the deregister action can remove them later.
                val callbacksRef = Ref.ObjectRef<Application.ActivityLifecycleCallbacks?>()
                val deregister = UnregisterActivityCallbacks(callbacksRef, it)
                val observerRef = ActivityDestroyCallbacks(ownerActivity, deregister, showingQuery, dismissAction)
                // The ref is filled only after construction because the deregister action and the
                // callbacks object refer to each other.
                callbacksRef.element = observerRef
                it.registerActivityLifecycleCallbacks(observerRef)
                if (ownerActivity.isDestroyed) {
                    deregister()
                    if (showingQuery()) {
                        runCatching { dismissAction() }
                    }
                }
                deregister
            } ?: UnitAction
            teardownTasks += callback
        }

        val performCleanup = RunPendingCallbacks(teardownTasks)
        // Stored as dismissAction, the cleanup is taken and cleared by whichever dismiss path runs
        // first, so it runs once.
        dialog.callbacks.dismissAction = performCleanup
        // If show throws or leaves the dialog hidden, the cleanup runs here at once and removes
        // the hooks.
        val showSucceeded = runCatching { dialog.show(); dialog.isShowing }.getOrDefault(false)
        if (!showSucceeded) {
            val pendingAction = dialog.callbacks.dismissAction
            dialog.callbacks.dismissAction = null
            pendingAction?.invoke()
        }
        return dialog
    }

    class TipDialog(context: Context) : Dialog(context) {
        internal val callbacks = DialogHolder()

        init {
            // Calls super directly, since this class's override would file the listener as a
            // caller listener; the hook makes dismissAction run even when no caller listener is
            // ever set.
            super.setOnDismissListener(InitialDismissListener(this))
        }

        /**
         * finally runs the pending action even if super.dismiss throws; whichever of this block
         * and the dismiss listener comes first takes it, and the other finds null.
         */
        override fun dismiss() {
            val holder = callbacks
            try {
                super.dismiss()
            } finally {
                val pendingAction = holder.dismissAction
                holder.dismissAction = null
                pendingAction?.invoke()
            }
        }

        override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
            // The caller's listener is kept in the holder while super gets a wrapper that runs
            // dismissAction first; passing null drops the caller listener but keeps the wrapper.
            callbacks.dismissListener = listener
            super.setOnDismissListener(ReplacingDismissListener(this))
        }
    }
}
