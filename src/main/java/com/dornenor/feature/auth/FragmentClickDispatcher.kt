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
import com.dornenor.feature.mine.submitFeedback
import com.dornenor.feature.payment.PaymentMethodDialog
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
            // BindAccountActivity：提交绑定
            0 -> {
                val activity = target as BindAccountActivity
                // submitting is checked before any validation. Taps during a request are silent,
                // while taps before it starts can still show toasts.
                if (activity.submitting) return
                val binding = activity.binding
                val account = binding.bindAccountInput.text.toString().trim()
                val password = binding.bindPasswordInput.text.toString().trim()
                // Both fields are trimmed first, so input of only spaces counts as empty. The
                // password is trimmed too, so its leading or trailing spaces never reach
                // BindAccountTask.
                if (account.isEmpty()) {
                    Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show()
                    return
                }
                if (password.isEmpty()) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show()
                    return
                }
                // The flag and the disabled button are set together just before the task is handed
                // off; BindAccountTask resets them when the bind fails.
                activity.submitting = true
                binding.bindAccountSubmit.isEnabled = false
                com.alipay.a.b.a.C(
                    activity.lifecycleScope, null, 0,
                    { BindAccountTask(account, password, activity).run() }, 3,
                )
            }

            // BindPhoneActivity：提交绑定
            1 -> {
                val activity = target as BindPhoneActivity
                // verifying is separate from the codeSent and sending flags used by
                // ActivityClickDispatcher branch 1, so sending a code and binding are guarded
                // independently.
                if (activity.verifying) return
                val binding = activity.binding
                val phone = binding.bindPhoneInput.text.toString().trim()
                val code = binding.bindCodeInput.text.toString().trim()
                // The phone is validated before the code, so when both are wrong only the phone
                // toast shows.
                if (!AccountValidator.isValidPhone(phone)) {
                    Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                if (code.isEmpty()) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                activity.verifying = true
                binding.bindSubmitText.isEnabled = false
                com.alipay.a.b.a.C(
                    activity.lifecycleScope, null, 0,
                    { BindPhoneTask(phone, code, activity).run() }, 3,
                )
            }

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
                fragment.viewModel.refreshData()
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

            // FeedbackActivity：提交
            10 -> {
                val activity = target as FeedbackActivity
                if (activity.isSubmitting) return
                val binding = activity.binding!!
                // All four error displays are cleared first, so a retry shows only the error of
                // the first check that still fails.
                binding.tvTypeError.visibility = View.GONE
                activity.hideContentError()
                activity.hideContactError()
                activity.hideFormHint()
                val contact = binding.etContact.text.toString().trim()
                val content = binding.etContent.text.toString().trim()
                // Checks run in this order: contact empty, content empty, content shorter than 5,
                // contact format, type selected. For example, content "abcd" stops at the length
                // check even if the contact is also malformed.
                if (contact.isEmpty()) {
                    activity.showContactError("请填写联系方式")
                    return
                }
                if (content.isEmpty()) {
                    activity.showContentError("请输入反馈内容")
                    return
                }
                // length counts UTF-16 chars of the trimmed text, so five Chinese characters pass
                // and four fail.
                if (content.length < 5) {
                    activity.showContentError("问题描述至少需要 5 个字")
                    return
                }
                val phone = contact.trim()
                // The first pattern takes 11 digits starting with 1 then 3 to 9, such as
                // 13912345678. The second takes 5 to 12 digits not starting with 0, such as 12345,
                // so any 11-digit number not starting with 0 also passes that way.
                val phonePat = Pattern.compile("^1[3-9]\\d{9}$")
                val qqPat = Pattern.compile("^[1-9]\\d{4,11}$")
                val emailPat = Patterns.EMAIL_ADDRESS
                // 联系方式须为手机号、QQ号或邮箱之一
                if (!phonePat.matcher(phone).matches()
                    && !qqPat.matcher(phone).matches()
                    && !emailPat.matcher(phone).matches()
                ) {
                    activity.showContactError("请填写正确的手机号、QQ号或邮箱")
                    return
                }
                // The type is checked last and reported through tvTypeError directly, which is why
                // that view is hidden at the start of the branch.
                if (activity.selectedTypeId.isEmpty()) {
                    binding.tvTypeError.text = "请选择问题类型"
                    binding.tvTypeError.visibility = View.VISIBLE
                    return
                }
                // setSubmitting(true) is the only busy-state change here. The task receives the
                // activity, content and contact; selectedTypeId is not passed to it.
                activity.setSubmitting(true)
                com.alipay.a.b.a.C(
                    activity.lifecycleScope, null, 0,
                    { activity.submitFeedback(content, contact) }, 3,
                )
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

            // PaymentMethodDialog：关闭对话框
            13 -> {
                val paymentMethodDialog = target as PaymentMethodDialog
                // dismiss is called on dialogView, the dialog field of PaymentMethodDialog, not on
                // PaymentMethodDialog itself.
                paymentMethodDialog.dialogView.dismiss()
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
                        { RefreshDataCoroutine(speedListViewModel, ctx.packageManager).run() }, 3,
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
