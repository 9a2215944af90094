/*
 * Bind-account screen: the submit button (FragmentClickDispatcher 0) sends the account and
 * password (BindAccountTask), whose success swaps the form for a result panel. The page closes through a single dismiss path shared
 * by both buttons and a delayed runnable. The dismissed flag lets only the first trigger act, and
 * onDestroy removes the pending runnable.
 */
package com.dornenor.feature.auth

import android.os.Handler
import android.os.Looper
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.auth.databinding.ActivityBindAccountBinding

/**
 * 绑定账号结果页。
 *
 * - 点主按钮或返回按钮 → [dismiss] 退出（取消延迟回调 + finish）
 * - `dismissed` 标志防重入
 */
class BindAccountActivity : BaseActivity<ActivityBindAccountBinding>(ActivityBindAccountBinding::inflate) {

    /** 防重入标志 — 避免多个触发路径重复 dismiss */
    private var dismissed = false
    /** 提交中 — set by a submit that passed the checks, cleared by BindAccountTask when it ends */
    internal var submitting = false
    /** 主线程 Handler，承载延迟 dismiss 任务 */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Held as one instance so that removeCallbacks can match and drop exactly the runnable that
     * was posted.
     */
    internal val delayedDismissRunnable = Runnable { dismiss() }

    @Suppress("MagicNumber")
    override fun onDestroy() {
        // 取消延迟 dismiss 任务 — 防止 Activity 销毁后仍触发 finish() 或回调访问已销毁的成员
        handler.removeCallbacks(delayedDismissRunnable)
        super.onDestroy()
    }

    override fun initView() {
        binding.bindAccountDone.setOnClickListener { dismiss() }
        // 返回按钮 — 与主按钮走同一路径
        binding.bindAccountBack.setOnClickListener { dismiss() }
        binding.bindAccountSubmit.setOnClickListener(FragmentClickDispatcher(0, this))
    }

    /**
     * 收尾动作 — 取消延迟回调并 finish()。
     *
     * `dismissed` 标志防止多个触发路径同时到达导致双次 finish()。
     */
    private fun dismiss() {
        // Later triggers return here, so finish runs at most once.
        if (dismissed) return
        dismissed = true
        handler.removeCallbacks(delayedDismissRunnable)
        finish()
    }

}
