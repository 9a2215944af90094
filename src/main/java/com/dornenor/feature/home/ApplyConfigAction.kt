/*
 * The tag restore and the banner decision hinge on the same test: that neither forceUpdate nor the
 * fragment's updateChecked flag is set.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Banner

/**
 * 配置应用后的收尾：清除挂起任务，恢复标签，并处理挂起的横幅。
 */
internal class ApplyConfigAction(
    private val fragment: HomeFragment,
    private val config: AppConfig,
    private val savedTag: String,
) : () -> Unit {
    override fun invoke() {
        fragment.pendingTask = null
        if (!config.forceUpdate && !fragment.updateChecked) {
            logTag = savedTag
        }
        // 强制更新或已检查更新时丢弃挂起的横幅
        if (config.forceUpdate || fragment.updateChecked) {
            fragment.pendingBanner = null
        } else if (fragment.isAdded && !fragment.childFragmentManager.isStateSaved) {
            fragment.pendingBanner?.let {
                fragment.pendingBanner = null
                fragment.showBanner(it)
            }
        }
    }
}
