/*
 * Runs one of sixteen click actions from a single View.OnClickListener: actionType picks a branch
 * of onClick, and target is cast to the type that branch expects, so a mismatched pair throws a
 * ClassCastException only when the view is clicked. Some branches simply finish the screen. Others
 * toggle password visibility, refresh a view model, check input before launching a coroutine on
 * the target's lifecycleScope, or write preferences and move to the next activity. Any actionType
 * outside 0 to 14, negative values included, reaches the WebActivity branch.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.home.HomeFragment
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.feature.mine.EditNicknameActivity
import com.dornenor.feature.mine.PersonInfoActivity
import com.dornenor.feature.mine.saveNickname
import com.dornenor.feature.mine.UpdatePhoneCoroutine
import com.dornenor.feature.payment.CouponActivity
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.AccelerationSelection
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.speedclient.DorneNorApp
import com.dornenor.speedclient.GuideActivity
import com.dornenor.speedclient.PermissionActivity
import com.dornenor.speedclient.RankActivity
import com.dornenor.speedclient.SplashActivity
import com.dornenor.speedclient.WebActivity
import com.dornenor.speedclient.ad.AdSdkManager
import kotlinx.coroutines.launch

// Click handler shared by several screens: actionType selects the action, target is the owning screen.
class ActionClickListener(val actionType: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when(actionType) {
            0 -> {
                val activity = target as BindPhoneActivity
                activity.finish()
            }
            1 -> {
                val activity = target as ForgetPasswordActivity
                // isCodeSent flips on each click and drives both the input type and the icon
                // below, so the two stay in step; true means the text is shown in plain form.
                activity.isCodeSent = !activity.isCodeSent
                activity.binding.etNewPassword.inputType =
                    if (activity.isCodeSent)
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    else
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // Changing inputType can move the caret, so this puts it back at the end of the
                // text; null text gives position 0.
                activity.binding.etNewPassword.setSelection(activity.binding.etNewPassword.text?.length ?: 0)
                activity.binding.ivNewPasswordSwitch.setImageResource(
                    if (activity.isCodeSent) R.drawable.pw_open else R.drawable.pw_close
                )
            }
            2 -> {
                val activity = target as FloatPermissionGuideActivity
                activity.finish()
            }
            3 -> {
                val fragment = target as HomeFragment
                val model = fragment.viewModel
                model.refreshData()
            }
            4 -> {
                val activity = target as AboutActivity
                activity.openWebPage("https://www.company.example/index/termMobileApp", "\u9690\u79c1\u653f\u7b56", false)
            }
            5 -> {
                val activity = target as ChangePhoneActivity
                val password = androidx.browser.browseractions.a.a(activity.binding.newPhoneInput)
                val confirmPassword = androidx.browser.browseractions.a.a(activity.binding.codeInput)
                // The checks run in order, so a wrong-length phone is reported before an empty
                // code. Only input of exactly 11 characters with a non-empty code starts the
                // update.
                when {
                    password.length != 11 -> Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show()
                    confirmPassword.isEmpty() -> Toast.makeText(activity, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show()
                    else -> activity.lifecycleScope.launch {
                        UpdatePhoneCoroutine(password, confirmPassword, activity).run()
                    }
                }
            }
            6 -> {
                val activity = target as DropWebActivity
                // The loading indicator is shown before entryUrl reloads. binding is nullable here
                // and is asserted non-null, so a null binding throws at click time.
                activity.showLoading()
                activity.binding!!.webView.loadUrl(activity.entryUrl)
            }
            7 -> {
                val activity = target as EditNicknameActivity
                val nickname = androidx.browser.browseractions.a.a(activity.binding.nicknameInput)
                // A save starts only if the nickname is non-empty, at most 7 UTF-16 characters (an
                // 8-character entry is rejected), and has no match for ILLEGAL_CHARS_PATTERN.
                when {
                    nickname.isEmpty() -> Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6635\u79f0", Toast.LENGTH_SHORT).show()
                    nickname.length > 7 -> Toast.makeText(activity, "\u6635\u79f0\u6700\u591a 7 \u4e2a\u5b57\u7b26", Toast.LENGTH_SHORT).show()
                    EditNicknameActivity.ILLEGAL_CHARS_PATTERN.containsMatchIn(nickname) -> Toast.makeText(activity, "\u6635\u79f0\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26", Toast.LENGTH_SHORT).show()
                    else -> activity.lifecycleScope.launch {
                        saveNickname(nickname, activity)
                    }
                }
            }
            8 -> {
                val activity = target as PersonInfoActivity
                activity.finish()
            }
            9 -> {
                val activity = target as CouponActivity
                activity.finish()
            }
            10 -> {
                val dialog = target as AccelerationOptionsDialog
                // The current area and method ids reach onSelected before dismiss, so the callback
                // receives the choice before the dialog closes.
                dialog.onSelected(AccelerationSelection(dialog.selectedAreaId, dialog.selectedMethodId))
                dialog.dismiss()
            }
            11 -> {
                val fragment = target as SpeedListFragment
                val model = fragment.viewModel
                // requireContext throws if the fragment is detached, so this branch needs an
                // attached fragment.
                val packageManager = fragment.requireContext().packageManager
                model.refresh(packageManager)
            }
            12 -> {
                val activity = target as GuideActivity
                // The is_guide flag is stored before SplashActivity starts, and finish removes the
                // guide from the back stack.
                AppPreferences.setBoolean("is_guide", true)
                activity.startActivity(Intent(activity, SplashActivity::class.java))
                activity.finish()
            }
            13 -> {
                val activity = target as PermissionActivity
                // Both flags are written in a single apply, which updates memory at once and
                // writes to disk asynchronously. Bootstrap and ad SDK setup run only after consent
                // is recorded, and GuideActivity starts last.
                AppPreferences.prefs.edit().putBoolean("privacy_consent_granted", true).putBoolean("is_first", true).apply()
                DorneNorApp.instance.bootstrap()
                AdSdkManager.init(activity.applicationContext)
                activity.startActivity(Intent(activity, GuideActivity::class.java))
                activity.finish()
            }
            14 -> {
                val context = target as RankActivity
                // The target is named by a string, so renaming that activity is not caught at
                // compile time; search_mode true and a title go with it.
                context.startActivity(
                    Intent()
                        .setClassName(context, "com.dornenor.speedclient.GameLibraryActivity")
                        .putExtra("search_mode", true)
                        .putExtra("title", "搜索游戏")
                )
            }
            else -> {
                val activity = target as WebActivity
                activity.finish()
            }
        }
    }
}
