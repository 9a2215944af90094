/*
 * Maps a click to one of nineteen page actions chosen by actionType, casting target to the type
 * that branch expects. Every value above 17 or below 0 lands on the WebActivity branch. Submit
 * branches follow one order. They return if a busy flag is set, read trimmed input through
 * binding!!, and show an error and return on the first failing check. Only then do they set the
 * busy flag and hand a task with the activity's lifecycleScope to a shared static call. The other
 * branches finish, dismiss, refresh or forward the click to a callback.
 */
package com.dornenor.feature.auth

import android.app.Dialog
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.float_.translate.FloatingProgressWindow
import com.dornenor.feature.home.HomeBannerDialogFragment
import com.dornenor.feature.home.HomeFragment
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.feature.mine.EditNicknameActivity
import com.dornenor.feature.mine.FeedbackActivity
import com.dornenor.feature.mine.PersonInfoActivity
import com.dornenor.feature.speed.GameDetailActivity
import com.dornenor.feature.speed.RefreshDataCoroutine
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.speedclient.RankActivity
import com.dornenor.speedclient.WebActivity
import java.util.regex.Pattern

/**
 * 通用按钮点击分发器（Activity、Fragment、Dialog 等）。
 *
 * 同 [ActivityClickDispatcher] 一样存 `Any` + 由分支强制转换。
 */
class FragmentClickDispatcher(
    val actionType: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * A mismatched actionType and target pair fails only at click time, as a ClassCastException
     * from the cast in the chosen branch.
     */
    override fun onClick(v: View) {
        when (actionType) {
            // FloatPermissionGuideActivity：返回
            2 -> {
                val floatPermissionGuideActivity = target as FloatPermissionGuideActivity
                floatPermissionGuideActivity.finish()
            }

            // FloatingProgressWindow：取消悬浮窗 + 回调
            3 -> {
                val window = target as FloatingProgressWindow
                // onCancel is read before removeOverlayView and invoked after it, so the callback
                // runs once the view is gone; a null callback is skipped.
                val cb = window.onCancel
                window.removeOverlayView()
                cb?.invoke()
            }

            // HomeBannerDialogFragment：关闭弹窗
            4 -> {
                val bannerDialogFragment = target as HomeBannerDialogFragment
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where dismiss would throw.
                bannerDialogFragment.dismissAllowingStateLoss()
            }

            // HomeFragment：刷新
            5 -> {
                val fragment = target as HomeFragment
                // 页面未附加或已无上下文时忽略点击
                if (!fragment.isAdded || fragment.context == null) return
                fragment.viewModel.refresh()
            }

            // AboutActivity：返回
            6 -> {
                val aboutActivity = target as AboutActivity
                aboutActivity.finish()
            }

            // ChangePhoneActivity：返回/关闭
            7 -> {
                val activity = target as ChangePhoneActivity
                activity.finish()
            }

            // DropWebActivity：返回
            8 -> {
                val dropWebActivity = target as DropWebActivity
                dropWebActivity.finish()
            }

            // EditNicknameActivity：返回
            9 -> {
                val editNicknameActivity = target as EditNicknameActivity
                editNicknameActivity.finish()
            }

            // PersonInfoActivity：关闭
            11 -> {
                val activity = target as PersonInfoActivity
                activity.finish()
            }

            // SettingsActivity：关闭对话框（取消）
            12 -> {
                // Any Dialog fits this cast; only dismiss is called.
                val dialog = target as Dialog
                dialog.dismiss()
            }

            // GameDetailActivity：请求停止
            14 -> {
                val activity = target as GameDetailActivity
                activity.requestStop()
            }

            // SpeedListFragment：刷新数据
            15 -> {
                val speedListFragment = target as SpeedListFragment
                // A null context returns at once. A non-null context with the fragment not added
                // does nothing. Otherwise its packageManager is passed to RefreshDataCoroutine.
                val ctx = speedListFragment.context ?: return
                if (speedListFragment.isAdded) {
                    val speedListViewModel = speedListFragment.viewModel
                    // The scope passed is the view model's viewModelScope, not a lifecycleScope.
                    com.alipay.a.b.a.C(
                        speedListViewModel.viewModelScope, null, 0,
                        RefreshDataCoroutine(speedListViewModel, ctx.packageManager, null), 3,
                    )
                }
            }

            // GameLibraryActivity：把点击转交给回调
            16 -> {
                // The clicked view v is forwarded, unlike branch 4 of ActivityClickDispatcher,
                // which calls a zero-argument function.
                val onGameLibClick = target as (View) -> Unit
                onGameLibClick(v)
            }

            // RankActivity：关闭
            17 -> {
                val activity = target as RankActivity
                activity.finish()
            }

            // WebActivity：退出
            else -> {
                // Default for 18 and every other unlisted value.
                val activity = target as WebActivity
                activity.finish()
            }
        }
    }
}
