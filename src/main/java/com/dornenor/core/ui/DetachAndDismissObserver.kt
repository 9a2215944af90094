/*
 * A lifecycle observer that acts only on ON_DESTROY. It runs the detach callback first, then
 * dismisses the dialog if it still shows, and any failure from the dismissal is ignored.
 */
package com.dornenor.core.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class DetachAndDismissObserver(
    private val detachCallback: () -> Unit,
    private val isDialogShowing: () -> Boolean,
    private val dismissDialog: () -> Unit
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) return
        detachCallback()
        if (isDialogShowing()) {
            runCatching { dismissDialog() }
        }
    }
}
