/*
 * Deferred work for GameDetailActivity: mode 0 starts the selected acceleration unless the
 * activity is destroyed; any other mode hides views through its binding.
 */
package com.dornenor.feature.speed

import android.view.View
import com.dornenor.domain.model.AccelerateStatus

class GameDetailDeferredTask(private val activity: GameDetailActivity, private val mode: Int) : Runnable {
    override fun run() {
        // Mode 0 starts the acceleration; any other mode hides the pending views.
        if (mode == 0) {
            // A run that arrives after teardown must not start acceleration.
            if (!activity.destroyed) {
                activity.startSelectedAcceleration(true)
            }
            return
        }

        activity.binding?.run {
            imageSeventh.visibility = View.GONE
            // The text stays visible once the VPN state has left NOT_INIT.
            if (activity.viewModel.uiState.value.vpnState == AccelerateStatus.NOT_INIT) {
                textTwentieth.visibility = View.GONE
            }
        }
    }
}
