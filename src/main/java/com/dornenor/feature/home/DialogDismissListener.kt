package com.dornenor.feature.home

import android.content.DialogInterface
import kotlinx.coroutines.cancel

internal class DialogDismissListener(
    private val controller: UpdateDialogController,
    private val onDismissCallback: (() -> Unit)?
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        controller.downloadJob?.cancel()
        controller.timeoutJob?.cancel()
        // Throws if the controller's scope has no Job in its context
        controller.scope.cancel()
        // If scope.cancel throws, scopeJob stays set and the callback never runs.
        controller.scopeJob = null
        onDismissCallback?.invoke()
    }
}
