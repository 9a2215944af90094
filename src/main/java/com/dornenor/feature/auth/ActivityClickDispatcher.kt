/*
 * Runs one page-specific action per click, chosen by the integer actionType fixed at construction,
 * with target cast to the type that branch expects. A mismatched actionType and target pair fails
 * only when clicked, as a ClassCastException. Most branches just finish an activity. The two phone
 * branches read and trim EditText input and validate it. They then set a busy flag and disable the
 * button before passing a task object and the activity's lifecycleScope to the same static call.
 * Any actionType outside 0..11, negatives included, falls through to the GameIntroActivity branch.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dornenor.feature.float_.crosshair.CrosshairOverlay
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.FeedbackActivity
import com.dornenor.feature.mine.PersonInfoActivity
import com.dornenor.feature.mine.UpdatePhoneCoroutine
import com.dornenor.feature.payment.ChargeActivity
import com.dornenor.feature.payment.PaymentMethodDialog
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.AccelerationSelection
import com.dornenor.feature.speed.GameIntroActivity

/**
 * 通用按钮点击分发器：按 [actionType] 选择处理分支。
 *
 * `target` 统一存成 [Any]，由各个 `when` 分支做强制类型转换（`target as Xxx`）。
 */
class ActivityClickDispatcher(
    val actionType: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * No state is kept between clicks. Each click re-reads the current fields of target, so flags
     * set by one click are what block the next.
     */
    override fun onClick(v: View) {
        when (actionType) {
            // BindAccountActivity：关闭当前页面
            0 -> {
                val activity = target as BindAccountActivity
                activity.finish()
            }

            // BindPhoneActivity：触发发送验证码
            1 -> {
                val activity = target as BindPhoneActivity
                // 已发送或发送中 → 直接忽略（防重复点击）
                if (activity.codeSent || activity.sending) return
                val binding = activity.binding
                val phone = binding.bindPhoneInput.text.toString().trim()
                // 客户端校验手机号
                if (!AccountValidator.isValidPhone(phone)) {
                    Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                // The flag is set before the task is handed off, so a second quick tap returns at
                // the early check: two fast taps produce one task, not two.
                activity.codeSent = true  // 标记"验证码已发送"
                binding.bindSendCodeText.isEnabled = false  // 禁用按钮避免重复点击
                // BindPhoneSendCodeTask is built from the trimmed number and the activity itself,
                // alongside the activity's lifecycleScope.
                com.alipay.a.b.a.C(
                    activity.lifecycleScope, null, 0,
                    { BindPhoneSendCodeTask(phone, activity).run() }, 3,
                )
            }

            // CrosshairOverlay：关闭提示
            2 -> {
                val overlay = target as CrosshairOverlay
                overlay.hide()
            }

            // FloatPermissionGuideActivity：关闭当前页面
            3 -> {
                val activity = target as FloatPermissionGuideActivity
                activity.finish()
            }

            // HomeBannerDialogFragment：打开 banner 点击动作
            4 -> {
                // Only a zero-argument function is accepted here, and v is not passed on, unlike
                // branch 16 of FragmentClickDispatcher.
                val open = target as () -> Unit
                open()
            }

            // AboutActivity：打开隐私政策
            5 -> {
                val activity = target as AboutActivity
                // Opens the privacy policy with a fixed address and title; the third argument is
                // always false.
                activity.openWebPage(
                    "https://www.app.example/index/termMobileApp",
                    "隐私政策",
                    false,
                )
            }

            // ChangePhoneActivity：提交更换手机号
            6 -> {
                val activity = target as ChangePhoneActivity
                // Only isSubmitting guards re-entry; the branch sets it before submitting and
                // UpdatePhoneCoroutine clears it when the request ends.
                if (activity.isSubmitting) return
                val binding = activity.binding
                val newPhone = binding.newPhoneInput.text.toString().trim()
                val code = binding.codeInput.text.toString().trim()
                // The number is checked with ChangePhoneActivity.PHONE_PATTERN, not the
                // AccountValidator used in branch 1.
                if (!ChangePhoneActivity.PHONE_PATTERN.matches(newPhone)) {
                    Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only emptiness of the trimmed code is checked; any non-empty value, even "1",
                // goes on to UpdatePhoneCoroutine.
                if (code.isEmpty()) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                activity.isSubmitting = true
                binding.submitText.isEnabled = false
                com.alipay.a.b.a.C(
                    activity.lifecycleScope, null, 0,
                    { UpdatePhoneCoroutine(newPhone, code, activity).run() }, 3,
                )
            }

            // FeedbackActivity：关闭页面
            7 -> {
                val activity = target as FeedbackActivity
                activity.finish()
            }

            // PersonInfoActivity：未绑定手机号时去绑定，否则去更换
            8 -> {
                val activity = target as PersonInfoActivity
                // A null user, a null phone and a phone of only spaces all count as unbound. Each
                // trims to null or empty, so isNullOrBlank sends the user to binding.
                val phone = activity.currentUser?.phone?.trim()
                if (phone.isNullOrBlank()) {
                    // BindPhoneActivity is started by a class-name string, so renaming or moving
                    // that class breaks this launch without a compile error.
                    activity.startActivity(
                        Intent().setClassName(activity, "com.dornenor.feature.auth.BindPhoneActivity"),
                    )
                } else {
                    activity.startActivity(Intent(activity, ChangePhoneActivity::class.java))
                }
            }

            // ChargeActivity：关闭页面
            9 -> {
                val activity = target as ChargeActivity
                activity.finish()
            }

            // PaymentMethodDialog：选择支付宝
            10 -> {
                val paymentMethodDialog = target as PaymentMethodDialog
                // The fixed method key is assigned before updateMethodState is called.
                paymentMethodDialog.selectedMethod = "alipay"
                paymentMethodDialog.updateMethodState()
            }

            // AccelerationOptionsDialog：回传所选项并关闭
            11 -> {
                val dialog = target as AccelerationOptionsDialog
                // The selection is built from the dialog's current area and method ids and
                // delivered before dismiss, so the callback runs while the dialog is still
                // showing.
                dialog.onSelected(AccelerationSelection(dialog.selectedAreaId, dialog.selectedMethodId))
                dialog.dismiss()
            }

            // GameIntroActivity：关闭页面
            else -> {
                // Reached by 12 and by every other unlisted actionType.
                val activity = target as GameIntroActivity
                activity.finish()
            }
        }
    }
}
