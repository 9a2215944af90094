/*
 * A callback that opens an activity for a MineFragment, but only while the fragment is attached.
 */
package com.dornenor.feature.mine

/**
 * Fragment 仍附着时才启动目标页面。
 */
private class OpenSettingsAction(private val fragment: MineFragment) : () -> Unit {
    override fun invoke() {
        // Guards requireContext, which throws once detached.
        if (!fragment.isAdded) return
        val context = fragment.requireContext()
        fragment.startActivity(com.alipay.security.mobile.module.a.a.a.q(context))
    }
}
