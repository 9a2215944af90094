/*
 * Runnable for the game detail screen. Action 0 requests acceleration unless the screen is
 * abandoned. Any other action hides the loading view and, while the VPN is idle or stopped, shows
 * a ready-line status.
 */
package com.dornenor.feature.speed

import android.graphics.Color
import android.view.View
import com.dornenor.domain.model.VpnState

class GameDetailRunnable(
    private val activity: GameDetailActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        val gameDetailActivity = activity
        when (action) {
            0 -> {
                if (!gameDetailActivity.abandoned) {
                    gameDetailActivity.startSelectedAcceleration(true)
                }
            }
            else -> {
                // Returns silently when the binding is null, so no view is touched.
                val binding = gameDetailActivity._binding ?: return
                binding.statusLoadingView.visibility = View.GONE
                if (gameDetailActivity.viewModel.uiStateFlow.value.vpnState == VpnState.IDLE ||
                    gameDetailActivity.viewModel.uiStateFlow.value.vpnState == VpnState.STOP_SUCCESS
                ) {
                    val statusText = binding.tvLineStatus
                    statusText.visibility = View.VISIBLE
                    // Null or blank node text becomes empty, which selects the status without a
                    // node name; node text " A1 " instead shows the ready status followed by A1.
                    val nodeName = binding.tvNodeName.text?.toString()?.trim() ?: ""
                    // "加速节点" is the placeholder shown before a node is chosen
                    statusText.text = if (nodeName.isNotBlank() && nodeName != "加速节点") {
                        "专线已就绪 · $nodeName"
                    } else {
                        "专线已就绪"
                    }
                    statusText.setTextColor(Color.parseColor("#8FAAC0"))
                    statusText.background = null
                }
            }
        }
    }
}
