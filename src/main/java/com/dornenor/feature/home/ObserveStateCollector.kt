/*
 * Renders each HomeUiState into HomeFragment's views: titles and labels, both game lists, an
 * optional app update dialog, the startup banner dialog, the carousel with its dot indicator and
 * auto-scroll, and an error snackbar. The update decision comes first because its result decides
 * whether the first banner is shown now or parked in fragment.currentBanner. State shared across
 * emissions lives on the fragment: dialog, currentBanner, sessionJob and the companion field
 * pendingGameName, which holds the last prompted version code. The error is cleared from the view
 * model's state once it has been shown.
 */
package com.dornenor.feature.home

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.dornenor.core.extensions.getPackageInfoOrThrow
import com.dornenor.core.ui.ClickHandler
import com.dornenor.feature.auth.ActionClickListener
import com.dornenor.feature.auth.ClickListenerDispatcher
import com.dornenor.feature.home.databinding.DialogAppUpdateBinding
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ObserveStateCollector(private val fragment: HomeFragment) {
    suspend fun emit(uiState: HomeUiState) {
            // The spinner is only switched off here. A loading state leaves it as it is, so
            // pull-to-refresh keeps spinning until a non-loading state arrives.
            if (!uiState.isLoading) fragment.binding.swipeRefreshLayout.isRefreshing = false
            fragment.binding.textView6.text = uiState.topTitle
            fragment.binding.textView1.text = uiState.bottomTitle
            // These four labels are fixed strings, written on every emission regardless of the
            // state.
            fragment.binding.textView3.text = "公告资讯"
            fragment.binding.textView2.text = "查看活动与线路公告"
            fragment.binding.textView8.text = "看视频"
            fragment.binding.textView7.text = "登录后观看视频领取免费时长"
            fragment.refreshVisibility()
            fragment.topAdapter.submitList(uiState.topGames)
            fragment.bottomAdapter.submitList(uiState.bottomGames)
            // 获取轮播图，第一张作为启动弹窗
            val banners = uiState.banners
            // Only the first banner feeds the startup dialog. It is null when banners is empty,
            // and that null is passed on unchanged.
            val startupDialog = banners.firstOrNull()
            val config = uiState.config

            // 显示版本更新弹窗：
            // 远端 latest_version_code 大于当前应用版本，并且为强制更新或该版本尚未提示过时才展示；
            // 更新对话框已在显示时不重复弹出。
            // 非强制更新时记录已提示的版本号，避免对同一版本重复提示
            val hasPendingUpdate = config?.getLatestVersionCode()?.trim()?.takeIf { it.isNotBlank() }?.let { latestVersionCode ->
                val remoteVersionCode = latestVersionCode.toLongOrNull() ?: return@let false
                // This point is reached only with a non-null config and a non-blank code that
                // parses as a Long. Otherwise the whole expression falls back to false.
                val currentVersionCode = PackageInfoCompat.getLongVersionCode(
                    fragment.requireContext().packageManager.getPackageInfoOrThrow(fragment.requireContext().packageName)
                )
                // Example: remote 120, installed 118, not forced. The first time, pendingGameName
                // differs, so a dialog opens and "120" is recorded. After it is dismissed, a later
                // emission with 120 yields false. The isShowing clause keeps the result true while
                // a dialog is still up.
                if (remoteVersionCode > currentVersionCode &&
                    (config.isForceUpdate() || HomeFragment.pendingGameName != latestVersionCode || fragment.dialog?.isShowing == true)
                ) {
                    // Only one update dialog exists at a time. If one is already showing, this
                    // branch still returns true without building another.
                    if (fragment.dialog?.isShowing != true) {
                        // Forced updates never record the version, so they prompt again on every
                        // emission while no dialog is showing.
                        if (!config.isForceUpdate()) HomeFragment.pendingGameName = latestVersionCode
                        val clearPendingAction = ClearPendingAdAction(fragment, config)
                        val dialogBinding = DialogAppUpdateBinding.inflate(LayoutInflater.from(fragment.requireContext()))
                        val controller = UpdateDialogController(fragment, config, dialogBinding)
                        // 创建自定义样式的 Dialog
                        val customDialog = Dialog(fragment.requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                        customDialog.setContentView(dialogBinding.root)
                        controller.dialog = customDialog
                        // 填充动态内容
                        config.getUpdateTitle().takeIf { it.isNotBlank() }?.let { dialogBinding.textItem6.text = it }
                            ?: run { dialogBinding.textItem6.text = "发现新版本" }
                        // Example: "2.3" shows as "v2.3", "V2.3" is kept as is, and a blank value
                        // gives the fallback text.
                        val version = config.getLatestVersion().trim()
                        dialogBinding.textItem7.text = when {
                            version.isBlank() -> "新版本可用"
                            version.startsWith("v", ignoreCase = true) -> version
                            else -> "v${version}"
                        }
                        // 处理换行符：将字面量 "\n" 转换为实际换行符
                        config.getUpdateDesc().replace("\\n", "\n").trim().takeIf { it.isNotBlank() }?.let {
                            dialogBinding.textItem1.text = it
                        } ?: run { dialogBinding.textItem1.text = "请升级到最新版本。" }
                        dialogBinding.secondText.text = if (config.isForceUpdate()) "退出应用" else "稍后再说"
                        // 应用背景图片
                        val packageName = fragment.requireContext().packageName
                        val resources = fragment.resources
                        // getIdentifier returns 0 when no such mipmap exists, in which case the
                        // layout keeps its own background.
                        val bgResId = resources.getIdentifier("dialog_update_bg", "mipmap", packageName)
                        if (bgResId != 0) {
                            dialogBinding.firstLayout.background = ContextCompat.getDrawable(fragment.requireContext(), bgResId)
                        }
                        // 应用按钮背景图
                        val btnResId = resources.getIdentifier("dialog_update_btn", "mipmap", packageName)
                        if (btnResId != 0) {
                            dialogBinding.firstText.background = ContextCompat.getDrawable(fragment.requireContext(), btnResId)
                        }
                        // 设置事件监听
                        dialogBinding.firstLayout.setOnClickListener(PermissionClickListener(0))
                        dialogBinding.thirdLayout.setOnClickListener(com.google.android.material.snackbar.a(5, controller, customDialog))
                        dialogBinding.secondText.setOnClickListener(ClickHandler(1, controller, customDialog))
                        dialogBinding.firstText.setOnClickListener(ClickListenerDispatcher(5, controller))
                        controller.show()
                        // 配置 Dialog 属性
                        customDialog.setCancelable(!config.isForceUpdate())
                        customDialog.setCanceledOnTouchOutside(!config.isForceUpdate())
                        customDialog.setOnDismissListener(DialogDismissListener(controller, clearPendingAction))
                        // Color 0 gives a transparent window background, so only the inflated
                        // layout's own backgrounds are drawn.
                        customDialog.window?.setBackgroundDrawable(ColorDrawable(0))

                        // 显示 Dialog 并设置窗口属性
                        customDialog.show()
                        // These window settings are applied after show(). They make the dialog
                        // fill the screen with no decor padding, centred, over a 0.65 dim.
                        customDialog.window?.decorView?.setPadding(0, 0, 0, 0)
                        customDialog.window?.setGravity(Gravity.CENTER)
                        customDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                        customDialog.window?.setDimAmount(0.65f)
                        // Stored on the fragment so the isShowing checks on the next emission see
                        // this dialog.
                        fragment.dialog = customDialog
                    }
                    // True means an update dialog is showing or was just shown. That defers the
                    // startup banner below.
                    true
                } else {
                    false
                }
            } ?: false
            // 有待处理的版本更新时先保存启动弹窗，等更新弹窗处理后再显示；否则立即显示
            if (hasPendingUpdate) {
                // The banner is parked in currentBanner instead of being shown. showBannerDialog
                // is not called on this path.
                fragment.currentBanner = startupDialog
            } else {
                // Clearing currentBanner drops any banner parked by an earlier emission before the
                // current one, possibly null, is handed to showBannerDialog.
                fragment.currentBanner = null
                fragment.showBannerDialog(startupDialog)
            }
            // 首页轮播图，优先使用广告，没有广告时用活动轮播图兜底
            val bannerItems = if (uiState.ads.isNotEmpty()) {
                // Ads replace the activity banners entirely; the two are never mixed. Each
                // description depends only on whether the link starts with "http".
                uiState.ads.map { banner ->
                    HomeBannerItem(
                        imageUrl = banner.getImageUrl(),
                        title = banner.getTitle().takeIf { it.isNotBlank() } ?: "热门推荐",
                        desc = if (banner.getLinkUrl().startsWith("http")) "点击查看详情" else "热门广告与活动推荐",
                        tag = "广告推荐",
                        linkType = banner.getLinkUrl(),
                        trailerUrl = ""
                    )
                }
            } else {
                // Fallback items also carry the link in linkType, plus a fixed trailerUrl that ad
                // items leave empty.
                banners.map { banner ->
                    HomeBannerItem(
                        imageUrl = banner.getImageUrl(),
                        title = banner.getTitle().takeIf { it.isNotBlank() } ?: "热门活动",
                        desc = if (banner.getLinkUrl().startsWith("http")) "点击查看详情" else "推荐热门游戏与活动资讯",
                        tag = "热门活动",
                        linkType = banner.getLinkUrl(),
                        trailerUrl = "https://www.portal.example/mobile/news"
                    )
                }
            }
            fragment.bannerAdapter.submitList(bannerItems)
            // 有数据时显示 viewPager，没有数据时隐藏
            if (bannerItems.isEmpty()) {
                fragment.binding.viewPager.visibility = View.GONE
            } else {
                fragment.binding.viewPager.visibility = View.VISIBLE
            }
            // 指示器
            val indicator = fragment.binding.layoutBannerIndicator
            val count = bannerItems.size
            // Dots are rebuilt from scratch on each emission so their number always matches count.
            indicator.removeAllViews()
            // A single item gets no visible indicator. With count 1 the dot is still built, but
            // the row is hidden.
            indicator.visibility = if (count > 1) View.VISIBLE else View.GONE
            for (i in 0 until count) {
                val dot = View(indicator.context)
                // Example with 3 items: dot 0 is active and large, while dots 1 and 2 are inactive
                // and small, each with a start margin.
                dot.background = dot.context.getDrawable(if (i == 0) R.drawable.indicator_active else R.drawable.indicator_inactive)
                val size = if (i == 0) R.dimen.home_banner_indicator_size_large else R.dimen.home_banner_indicator_size_small
                val lp = LinearLayout.LayoutParams(
                    indicator.resources.getDimensionPixelSize(size),
                    indicator.resources.getDimensionPixelSize(R.dimen.home_banner_indicator_height)
                )
                if (i > 0) lp.marginStart = indicator.resources.getDimensionPixelSize(R.dimen.home_banner_indicator_margin)
                dot.layoutParams = lp
                indicator.addView(dot)
            }
            // 回到第一页
            if (bannerItems.isNotEmpty()) {
                // Resets the pager without animation, matching the first dot being marked active.
                fragment.binding.viewPager.setCurrentItem(0, false)
            }
            // 自动滚动任务，先取消再启动（避免多个协程同时运行）
            fragment.sessionJob?.cancel()
            // No job is started for 0 or 1 item, so the cancelled job is not replaced.
            if (count > 1 && fragment.isAdded) {
                // Runs in the view lifecycle scope, so it is also cancelled when the fragment's
                // view is destroyed.
                fragment.sessionJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                    while (isActive) {
                        // Fragment 不在前台时停止自动滚动
                        if (!fragment.isAdded || fragment.viewLifecycleOwner.lifecycle.currentState != androidx.lifecycle.Lifecycle.State.RESUMED) {
                            break
                        }
                        kotlinx.coroutines.delay(3000)
                        // Checked again after the delay because the fragment may have paused or
                        // detached while waiting.
                        if (!fragment.isAdded || fragment.viewLifecycleOwner.lifecycle.currentState != androidx.lifecycle.Lifecycle.State.RESUMED) break
                        // The index wraps around: with 3 items, index 2 goes back to 0.
                        val next = (fragment.binding.viewPager.currentItem + 1) % count
                        fragment.binding.viewPager.currentItem = next
                    }
                }
            }
            // Snackbar错误提示
            uiState.errorMessage?.let {
                val snackbar = Snackbar.make(fragment.binding.root, it, Snackbar.LENGTH_LONG)
                snackbar.setAction("重试", ActionClickListener(3, fragment))
                snackbar.show()
                val state = fragment.viewModel.uiState
                // Clears errorMessage in the view model state so a later emission of that state
                // does not show the same snackbar again.
                state.value = state.value.copy(errorMessage = null)
            }
    }
}
