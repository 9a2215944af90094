/*
 * When a dialog is dismissed, cancels any running animations on the two views and removes the
 * lifecycle observer so it receives no more events; a null lifecycle skips the removal.
 */
package com.dornenor.feature.mine

import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class DialogLifecycleDismissListener(
        private val topView: View,
        private val bottomView: View,
        private val lifecycle: Lifecycle?,
        private val lifecycleObserver: LifecycleEventObserver
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        topView.animate().cancel()
        bottomView.animate().cancel()
        lifecycle?.removeObserver(lifecycleObserver)
    }
}
