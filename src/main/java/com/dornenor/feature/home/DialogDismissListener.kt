/*
 * The update dialog's dismiss listener: ends the controller's download and check and its scope,
 * then runs the fragment's callback (ApplyConfigAction).
 */
package com.dornenor.feature.home

import android.content.DialogInterface
import kotlinx.coroutines.cancel

internal class DialogDismissListener(
    private val controller: AppUpdateController,
    private val onDismissCallback: (() -> Unit)?
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        controller.downloadJob?.cancel()
        controller.verifyJob?.cancel()
        // The scope's SupervisorJob ends with it, so nothing the controller started outlives the
        // dialog.
        controller.updateScope.cancel()
        onDismissCallback?.invoke()
    }
}
