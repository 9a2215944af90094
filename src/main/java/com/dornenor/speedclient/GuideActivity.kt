/*
 * Full-screen guide screen that skips the login check; its only setup attaches the start button's
 * click handler, built with the activity.
 */
package com.dornenor.speedclient

import com.dornenor.core.base.BaseActivity
import com.dornenor.speedclient.databinding.ActivityGuideBinding

/**
 * 引导页Activity
 */
class GuideActivity : BaseActivity<ActivityGuideBinding>(ActivityGuideBinding::inflate) {

    // 引导页需要全屏展示，重写isFullScreen为true
    override fun isFullScreen(): Boolean = true

    // 引导页不需要检查登录状态
    override fun shouldCheckLogin(): Boolean = false

    override fun initView() {
        binding.btnStart.setOnClickListener(androidx.navigation.b(17, this))
    }
}
