/*
 * Runs when the update dialog closes: the fragment forgets the dialog, an optional update's
 * version is remembered as dismissed (its dialog is not shown again), and the banner that waited
 * for the dialog is shown now; a forced update drops that banner instead.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.AppConfig

/**
 * 配置应用后的收尾：清除挂起任务，恢复标签，并处理挂起的横幅。
 */
internal class ApplyConfigAction(
    private val fragment: HomeFragment,
    private val config: AppConfig,
    private val savedTag: String,
) : () -> Unit {
    override fun invoke() {
        fragment.updateDialog = null
        if (!config.forceUpdate) {
            HomeFragment.dismissedVersionCode = savedTag
        }
        // 强制更新时丢弃挂起的横幅
        if (config.forceUpdate) {
            fragment.currentBanner = null
        } else if (fragment.isAdded && !fragment.childFragmentManager.isStateSaved) {
            fragment.currentBanner?.let {
                fragment.currentBanner = null
                fragment.showBannerDialog(it)
            }
        }
    }
}
