/*
 * Routes every click to one of about twenty handlers: the integer b_3 chosen at construction
 * selects the branch in onClick, and c is cast to the object that branch works on. A selector
 * paired with the wrong kind of object therefore fails with ClassCastException only when clicked.
 * Most branches make a single finish, dismiss or start call. The heavier ones validate input and
 * then launch work on a scope, using flags on the target screen or controller, set before the work
 * starts, to block repeat clicks. The clicked view is passed on only by selectors 0 and 15.
 */
package androidx.navigation

import android.app.Dialog
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.auth.BindPhoneActivity
import com.dornenor.feature.auth.ForgetPasswordActivity
import com.dornenor.feature.auth.databinding.ActivityForgetPasswordBinding
import com.dornenor.feature.float_.translate.LabelOverlay
import com.dornenor.feature.home.AppUpdateController
import com.dornenor.feature.home.UpdateDownloadCoroutine
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.feature.mine.EditNicknameActivity
import com.dornenor.feature.mine.NoticeListActivity
import com.dornenor.feature.mine.PersonInfoActivity
import com.dornenor.feature.mine.SendCodeCoroutine
import com.dornenor.feature.mine.SaveNicknameContinuation
import com.dornenor.feature.mine.databinding.ActivityChangePhoneBinding
import com.dornenor.feature.mine.databinding.ActivityEditNicknameBinding
import com.dornenor.feature.payment.CouponActivity
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.speedclient.GuideActivity
import com.dornenor.speedclient.PermissionActivity
import com.dornenor.speedclient.RankActivity
import com.dornenor.speedclient.SplashActivity
import com.dornenor.speedclient.DorneNorApp

import java.io.File

import com.blankj.utilcode.util.g

/**
 * A unified OnClickListener implementation for dispatching different click actions.
 *
 * @param b_3 The type of click action to be performed:
 *        0 - Navigate with the given NavDirections.
 *        1 - Finish the bind phone activity.
 *        2 - Toggle the password visibility in the activity binding.
 *        3 - Invoke the given action.
 *        4 - Dismiss the overlay label.
 *        5 - Handle the update button click (start download, install, or open settings).
 *        6 - Open the user service protocol web page.
 *        7 - Validate the input phone number and send a verification code.
 *        8 - Reload the web content of the WebView.
 *        9 - Validate the nickname input and save it.
 *        10 - Finish the notice list activity.
 *        11 - Open the EditNicknameActivity with the current nickname set.
 *        12 - Dismiss the dialog.
 *        13 - Finish the coupon activity.
 *        14 - Dismiss the acceleration options dialog.
 *        15 - Invoke the click handler with the clicked view.
 *        16 - Dismiss the bottom sheet dialog.
 *        17 - Mark the guide as shown, start the splash activity, and finish the guide activity.
 *        18 - Store the privacy consent, initialize the app, launch the guide activity, and finish the permission activity.
 *        19 - Launch the game library activity in search mode.
 *        Any other value - Skip the splash ad when allowed.
 * @param c The object the click action works on.
 */
class b(
    val b_3: Int,
    val c: Any?,
) : View.OnClickListener {
    /**
     * Each click runs one branch, and the listener holds no state of its own, so every piece of
     * state a click changes lives on c.
     */
    override fun onClick(view: View) {
        when (b_3) {
            0 -> Navigation.a(c as NavDirections, view)
            1 -> {
                val activity = c as BindPhoneActivity
                activity.finish()
            }

            // Flips codeSent and derives the password field's input type from it: true shows the
            // text and false masks it. The cursor is moved to the end of the text and the toggle
            // icon switches to the matching image.
            2 -> {
                val activity = c as ForgetPasswordActivity
                activity.codeSent = !activity.codeSent
                val binding = activity.binding as ActivityForgetPasswordBinding
                binding.etPassword.inputType = if (activity.codeSent) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                (activity.binding as ActivityForgetPasswordBinding).etPassword.setSelection(
                    (activity.binding as ActivityForgetPasswordBinding).etPassword.text?.length ?: 0
                )
                (activity.binding as ActivityForgetPasswordBinding).ivPasswordToggle.setImageResource(
                    if (activity.codeSent) 2131624046 else 2131624047
                )
            }

            3 -> {
                val action = c as () -> Unit
                action()
            }

            4 -> {
                val overlay = c as LabelOverlay
                overlay.dismiss()
            }

            // Drives the update dialog button. A click during a download is ignored. The state is
            // then refreshed and checked again, because the refresh can reveal a download or
            // verification in progress.
            5 -> {
                val controller = c as AppUpdateController
                if (controller.downloading) return
                controller.refreshDialogState()
                if (controller.downloading || controller.verifying) return

                // Dialog states other than the three handled here make the click do nothing.
                when (controller.dialogState) {
                    AppUpdateController.UpdateDialogState.DOWNLOAD -> {
                        // The trimmed download URL must pass a check before anything is
                        // downloaded. A blank URL and a non-blank URL that fails the check get
                        // different toasts, and the dialog closes unless the update is forced, in
                        // which case it stays open.
                        val downloadUrl = controller.appConfig.downloadUrl.trim()
                        if (!com.blankj.utilcode.util.b.i(downloadUrl)) {
                            if (downloadUrl.isBlank()) {
                                controller.showToast("下载地址异常，请稍后重试")
                            } else {
                                controller.showToast("不支持的更新地址，请稍后重试")
                            }
                            if (!controller.appConfig.forceUpdate) {
                                controller.updateDialog?.dismiss()
                            }
                            return
                        }
                        val targetFile = controller.getDownloadedApkFile()
                        // An APK that is already ready is installed at once. Otherwise the
                        // download goes to a sibling temp file named after the target, so app.apk
                        // is fetched as app.apk.download beside it. downloading is set before the
                        // job is launched, so further clicks return at the top.
                        if (controller.isApkReady(targetFile)) {
                            controller.refreshDialogState()
                            controller.installApk()
                        } else {
                            val tempFile = File(targetFile.parentFile, "${targetFile.name}.download")
                            controller.downloading = true
                            controller.showProgressState()
                            controller.downloadJob?.a(null)
                            controller.downloadJob = com.alipay.a.b.a.C(
                                controller.updateScope,
                                null,
                                0,
                                UpdateDownloadCoroutine(controller, tempFile, targetFile, downloadUrl, null),
                                3
                            )
                        }
                    }
                    AppUpdateController.UpdateDialogState.INSTALL -> {
                        controller.installApk()
                    }
                    AppUpdateController.UpdateDialogState.APP_SETTINGS -> {
                        // Records the pending install before leaving for the install permission
                        // settings screen.
                        controller.savePendingInstall()
                        controller.openInstallPermissionSettings()
                    }
                    else -> {}
                }
            }

            6 -> {
                val activity = c as AboutActivity
                activity.openWebPage("https://www.speedapp.example/index/protocolMobile", "用户服务协议", true)
            }

            7 -> {
                val activity = c as ChangePhoneActivity
                // Sends a code to a new phone number, ignoring clicks while isSubmitting or
                // isCounting is set. The trimmed input must match PHONE_PATTERN in full, because
                // matches rejects partial hits. isSubmitting and the disabled send button are set
                // before the coroutine starts, so a second tap cannot start another send.
                if (!activity.isSubmitting && !activity.isCounting) {
                    val phoneStr = (activity.binding as ActivityChangePhoneBinding).etPhone.text.toString().trim()
                    if (!ChangePhoneActivity.PHONE_PATTERN.matches(phoneStr)) {
                        Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    } else {
                        activity.isSubmitting = true
                        (activity.binding as ActivityChangePhoneBinding).tvSendCode.isEnabled = false
                        com.alipay.a.b.a.C(
                            activity.lifecycleScope,
                            null,
                            0,
                            SendCodeCoroutine(phoneStr, activity, null),
                            3
                        )
                    }
                }
            }

            8 -> {
                val activity = c as DropWebActivity
                // Retries the web page: the error view is hidden first, then the web view loads
                // getBaseUrl. With no binding or web view, the safe calls skip the load.
                activity.hideErrorView()
                activity.binding?.webView?.loadUrl(activity.getBaseUrl())
            }

            9 -> {
                val activity = c as EditNicknameActivity
                // Skipped once hasChanged is set. The trimmed text is checked in order: empty,
                // longer than 7 characters, then any match of ILLEGAL_CHARS_PATTERN anywhere in
                // it. For example, "abcdefgh" stops at the length check even if it also holds a
                // forbidden character.
                if (!activity.hasChanged) {
                    val input = (activity.binding as ActivityEditNicknameBinding).etNickname.text.toString().trim()
                    when {
                        input.isEmpty() -> Toast.makeText(activity, "请输入昵称", Toast.LENGTH_SHORT).show()
                        input.length > 7 -> Toast.makeText(activity, "昵称最多 7 个字符", Toast.LENGTH_SHORT).show()
                        EditNicknameActivity.ILLEGAL_CHARS_PATTERN.containsMatchIn(input) ->
                            Toast.makeText(activity, "昵称不能包含特殊字符", Toast.LENGTH_SHORT).show()
                        else -> {
                            // Only input that passes all three checks gets here. hasChanged is set
                            // and tvSave is disabled before the save coroutine starts, so repeat
                            // taps cannot save twice.
                            activity.hasChanged = true
                            (activity.binding as ActivityEditNicknameBinding).tvSave.isEnabled = false
                            com.alipay.a.b.a.C(
                                activity.lifecycleScope,
                                null,
                                0,
                                SaveNicknameContinuation(input, activity, null),
                                3
                            )
                        }
                    }
                }
            }

            10 -> {
                val activity = c as NoticeListActivity
                activity.finish()
            }

            11 -> {
                val activity = c as PersonInfoActivity
                val intent = Intent(activity, EditNicknameActivity::class.java)
                val user = activity.currentUser
                val currentNickname = user?.nickname?.trim() ?: ""
                // A nickname that is just the over-long account name is not prefilled.
                val warnNickname = if (
                    currentNickname.isNotEmpty() &&
                    (user == null || currentNickname != user.accountName.trim() || currentNickname.length <= 7)
                ) {
                    // Examples: a nickname "Tom" is passed as is, and "abcdefghij", which differs
                    // from the account name, is cut to "abcdefg". A nickname equal to its
                    // 11-character account name becomes an empty string, as does a missing or
                    // blank nickname.
                    currentNickname.take(7)
                } else {
                    ""
                }
                // The extra is always set, possibly to an empty string, so the editor receives a
                // value even when nothing is prefilled.
                intent.putExtra("extra_nickname", warnNickname)
                activity.startActivity(intent)
            }

            12 -> {
                val dialog = c as Dialog
                dialog.dismiss()
            }

            13 -> {
                val activity = c as CouponActivity
                activity.finish()
            }

            14 -> {
                val dialog = c as AccelerationOptionsDialog
                dialog.dismiss()
            }

            15 -> {
                val handler = c as (View) -> Unit
                handler(view)
            }

            16 -> {
                val dialog = c as BottomSheetDialog
                dialog.dismiss()
            }

            17 -> {
                val activity = c as GuideActivity
                // is_guide is stored as true before the splash screen starts, and the guide screen
                // then finishes, so Back does not return to it.
                AppPreferences.putBoolean("is_guide", true)
                activity.startActivity(Intent(activity, SplashActivity::class.java))
                activity.finish()
            }

            18 -> {
                val activity = c as PermissionActivity
                // Both flags are written in one editor and saved by apply, which writes to disk
                // asynchronously. The app is then bootstrapped before the startup prefetch starts
                // with the package manager, and only after that does the guide screen open and
                // this screen finish.
                AppPreferences.getPreferences().edit()
                    .putBoolean("privacy_consent_granted", true)
                    .putBoolean("is_first", true)
                    .apply()
                DorneNorApp.getInstance().bootstrap()
                DorneNorApp.getInstance().startStartupPrefetch(activity.packageManager, true)
                activity.startActivity(Intent(activity, GuideActivity::class.java))
                activity.finish()
            }

            19 -> {
                val activity = c as RankActivity
                // The target is named by its class name string rather than a class literal, so
                // nothing here refers to that class at compile time.
                activity.startActivity(
                    Intent()
                        .setClassName(activity, "com.dornenor.speedclient.GameLibraryActivity")
                        .putExtra("search_mode", true)
                        .putExtra("title", "搜索游戏")
                )
            }

            else -> {
                // Every selector outside 0 to 19 reaches this branch. A skip does something only
                // when countdownVisible is set, and the timer is stopped before navigating to main,
                // so the countdown is not left running.
                val activity = c as SplashActivity
                if (activity.countdownVisible) {
                    g.d("SplashActivity.skip clicked")
                    activity.stopCountdown()
                    activity.navigateToMain()
                }
            }
        }
    }
}
