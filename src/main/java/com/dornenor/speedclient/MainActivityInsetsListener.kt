/*
 * Applies a bottom inset value to the main container's bottom padding and keeps the other three
 * sides as they are.
 */
package com.dornenor.speedclient

import com.dornenor.speedclient.databinding.ActivityMainBinding

/**
 * 主页面底部 inset 应用到容器的 paddingBottom。
 */
class MainActivityInsetsListener(
    private val activity: MainActivity
) : (Int) -> Unit {
    override fun invoke(bottom: Int) {
        val binding: ActivityMainBinding = activity.binding
        // Skips setPadding when the value is unchanged, avoiding a needless layout pass.
        if (binding.container.paddingBottom == bottom) return
        binding.container.setPadding(
            binding.container.paddingLeft,
            binding.container.paddingTop,
            binding.container.paddingRight,
            bottom
        )
    }
}
