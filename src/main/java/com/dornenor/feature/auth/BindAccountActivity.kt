/*
 * Bind-account screen: the submit button sends the account and password (BindAccountTask), whose
 * success swaps the form for a result panel. The page closes through a single dismiss path shared
 * by both buttons and a delayed runnable. The dismissed flag lets only the first trigger act, and
 * onDestroy removes the pending runnable.
 */
package com.dornenor.feature.auth

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.auth.databinding.ActivityBindAccountBinding
import kotlinx.coroutines.launch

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
        binding.d.setOnClickListener { dismiss() }
        // 返回按钮 — 与主按钮走同一路径
        binding.g.setOnClickListener { dismiss() }
        binding.h.setOnClickListener { submit() }
    }

    /** 提交绑定 */
    private fun submit() {
        // submitting is checked before any validation. Taps during a request are silent,
        // while taps before it starts can still show toasts.
        if (submitting) return
        val account = binding.b.text.toString().trim()
        val password = binding.c.text.toString().trim()
        // Both fields are trimmed first, so input of only spaces counts as empty. The
        // password is trimmed too, so its leading or trailing spaces never reach
        // BindAccountTask.
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
            return
        }
        // The flag and the disabled button are set together just before the task is handed
        // off; BindAccountTask resets them when the bind fails.
        submitting = true
        binding.h.isEnabled = false
        lifecycleScope.launch { BindAccountTask(account, password, this@BindAccountActivity).run() }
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
