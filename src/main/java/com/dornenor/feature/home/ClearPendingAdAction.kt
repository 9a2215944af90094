/*
 * Clears the fragment's dialog reference, then shows the queued banner dialog, if any, unless the
 * config forces an update.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.AppConfig

internal class ClearPendingAdAction(
    private val fragment: HomeFragment,
    private val config: AppConfig,
) : () -> Unit {
    override fun invoke() {
        fragment.dialog = null
        if (config.isForceUpdate) {
            fragment.currentBanner = null
            return
        }
        val nextBanner = fragment.currentBanner
        if (nextBanner != null) {
            // Cleared before showing so a later call cannot show the same banner twice.
            fragment.currentBanner = null
            fragment.showBannerDialog(nextBanner)
        }
    }
}
