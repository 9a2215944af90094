/*
 * Runs the login screen: a one-key login helper hands a token to the view model on an IO thread,
 * and an observer of the view model's login state either finishes the activity or falls back to
 * the login-method fragment. Boolean flags for requesting, logging in, fragment shown, flow
 * handled and pending resume are shared by the helper callbacks, the state observer and the
 * lifecycle hooks, so that duplicate requests and duplicate fragment inserts are skipped. Privacy
 * consent gates the one-key action through runAfterConsent, which shows the agreement dialog first
 * when consent is missing. The helper is lateinit and assigned in initView.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ThreadUtils
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.extensions.collectFlowOnOwner
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.feature.auth.databinding.ActivityLoginBinding

/**
 * 登录页。
 * 以一键登录（闪验）为主；不可用或失败时 showLoginFragment()。
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>(ActivityLoginBinding::inflate) {

    private val authViewModel: AuthViewModel by viewModels()

    private lateinit var shanYanLoginHelper: OneKeyLoginHelper

    /**
     * isRequesting covers the span from tryAutoLogin until a helper result, a helper error or a
     * final login state. isLoggingIn covers the span from an accepted token until Success or
     * Failure, and onResult ignores tokens while it is set.
     */
    internal var isRequesting = false
    internal var isLoggingIn = false
    private var pendingResume = false
    private var isFlowHandled = false
    private var isLoginModeSwitched = false
    /**
     * Masked form of the last accepted token. A 20-character token becomes its first 6 characters,
     * then "...", then its last 6. A 5-character token becomes "len=5".
     */
    private var lastTokenHint = ""

    /**
     * Set by the first showLoginFragment call and never cleared in this class. After that, later
     * calls only reset the request flags.
     */
    private var isFragmentShown = false
    internal var isAgreementShown = false

    companion object {
        /** 打开应用内 WebActivity。 */
        @JvmStatic
        fun openWebPage(activity: LoginActivity, url: String, title: String) {
            // The target activity is named by a class-name string. If no activity by that name is
            // declared, startActivity throws ActivityNotFoundException.
            activity.startActivity(Intent().setClassName(activity, "com.dornenor.speedclient.WebActivity").apply {
                putExtra("url", url)
                putExtra("title", title)
            })
        }
    }

    /**
     * Computed in initView and cleared by every showLoginFragment call. Once it is cleared,
     * tryAutoLogin falls back to the fragment.
     */
    internal var autoLoginEnabled = false
    internal var agreementDialog: AlertDialog? = null
    /**
     * Set by onCancel when the consent, SIM and last-result conditions are not all true. Once set,
     * isOneKeyLoginReady returns false for the rest of this activity's life.
     */
    internal var oneKeyDisabled = false
    override fun initView() {
        isLoginModeSwitched = false
        shanYanLoginHelper = OneKeyLoginHelper(
            activity = this,
            onSuccess = {
                showLoginFragment()
            },
            onResult = { token ->
                isRequesting = false
                val hint = if (token.length > 8) "${token.take(6)}...${token.takeLast(6)}" else "len=${token.length}"
                if (!isLoggingIn && hint != lastTokenHint) {
                    // Reached only when no login is running and the masked token differs from the
                    // previous one. A repeated callback carrying the same token therefore sends no
                    // second request.
                    isFlowHandled = true
                    lastTokenHint = hint
                    isLoggingIn = true
                    // run the login request on a background executor
                    ThreadUtils.getIoPool().execute(Runnable {
                        // getLocalIp is called on the pool thread, not on the main thread.
                        authViewModel.oneKeyLogin(token, shanYanLoginHelper.getLocalIp())
                    })
                }
            },
            onError = {
                isRequesting = false
                if (it.isNotBlank()) {
                    // A blank message shows no toast; isRequesting is still cleared.
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                }
            },
            onCancel = {
                // disable one-key login unless consent and the cached SIM state allow it
                if (!(
                        AppPreferences.isPrivacyConsentGranted() &&
                            OneKeyLoginHelper.isPrivacyAgreed() &&
                            OneKeyLoginHelper.simAvailable == true &&
                            OneKeyLoginHelper.lastAuthResult == true
                        )
                ) {
                    oneKeyDisabled = true
                }
                showLoginFragment()
                refreshLoginFragment()
            }
        )
        // auto login only when consent is granted and the cached SIM check and last result are positive
        autoLoginEnabled = AppPreferences.isPrivacyConsentGranted() &&
            OneKeyLoginHelper.isPrivacyAgreed() &&
            OneKeyLoginHelper.simAvailable == true &&
            OneKeyLoginHelper.lastAuthResult == true
        // Inserts the chooser at startup. If the container already holds a fragment, for example
        // one restored after recreation, it is kept, because showLoginFragment only fills an empty
        // container.
        showLoginFragment()
    }

    override fun initObservers() {
        // Empty is treated as "login in progress", and it blocks further tokens through
        // isLoggingIn.
        collectFlowOnOwner(authViewModel.loginState) { result ->
            when (result) {
                is CallResult.Empty -> {
                    isFlowHandled = true
                    isLoggingIn = true
                }
                is CallResult.Success<*> -> {
                    isFlowHandled = true
                    isRequesting = false
                    isLoggingIn = false
                    // Closes the helper's auth flow before the result is set and the activity
                    // finishes.
                    shanYanLoginHelper.finishAuth()
                    setResult(RESULT_OK)
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                is CallResult.Failure -> {
                    isFlowHandled = true
                    isRequesting = false
                    isLoggingIn = false
                    // If the fragment is already shown, this call only resets the request flags
                    // and adds nothing.
                    showLoginFragment()
                    Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                }
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        agreementDialog?.dismiss()
        // Guards the lateinit helper, which is unset if initView never ran.
        if (::shanYanLoginHelper.isInitialized) shanYanLoginHelper.finishAuth()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // True only if pendingResume was set and no login is running. The request flag is then
        // cleared, and the chooser is shown only if neither a login result nor showLoginFragment
        // has handled the flow.
        val resumedWhilePending = pendingResume && !isLoggingIn
        if (resumedWhilePending) {
            pendingResume = false
            isRequesting = false
        }
        if (resumedWhilePending && !isFlowHandled && !isFragmentShown) {
            showLoginFragment()
        }
    }

    fun isOneKeyLoginReady(): Boolean {
        // Stored flags are checked before the SIM query.
        if (oneKeyDisabled) return false
        if (!AppPreferences.isPrivacyConsentGranted()) return false
        if (!OneKeyLoginHelper.isPrivacyAgreed()) return false
        val ready = OneKeyLoginHelper.isSimNotReady(applicationContext)
        // The SIM result is cached on the helper. A negative result also resets lastAuthResult, so
        // later consent-and-SIM checks in initView and onCancel come out false.
        OneKeyLoginHelper.simAvailable = ready
        if (!ready) {
            OneKeyLoginHelper.lastAuthResult = false
            OneKeyLoginHelper.getSimStatusLabel(applicationContext)
        }
        return ready
    }

    fun tryAutoLogin() {
        // Stops a second start while a request or a login is already running.
        if (isRequesting || isLoggingIn) return
        if (!autoLoginEnabled) {
            showLoginFragment()
            return
        }
        isRequesting = true
        isFlowHandled = false
        pendingResume = false
        binding.root.post {
        }
    }

    fun showAgreementDialog(onAccepted: () -> Unit) {
        // After an agreement in this activity, the action runs at once without reading the
        // preference.
        if (isAgreementShown) { onAccepted(); return }
        if (isFinishing || isDestroyed) return
        // When a dialog is already showing, this caller's onAccepted is dropped.
        if (agreementDialog?.isShowing == true) return

        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_consent, null, false)
        val content = view.findViewById<TextView>(R.id.content)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val agree = view.findViewById<TextView>(R.id.agree)

        val userAgreementText = "《用户服务协议》"
        val privacyPolicyText = "《隐私政策》"
        val fullText = "月轮保障您的网络安全，并尊重您的隐私。请查看并同意${userAgreementText}和${privacyPolicyText}后继续使用。"
        fun buildSpannable(): SpannableString {
            val spannable = SpannableString(fullText)
            // Both phrases are embedded in fullText, so indexOf finds them. The >= 0 checks keep
            // setSpan from getting a negative index if the text changes.
            val userStart = fullText.indexOf(userAgreementText)
            if (userStart >= 0) {
                val userEnd = userStart + userAgreementText.length
                // A clickable span and a color span cover the same range. EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge out of both spans.
                spannable.setSpan(ProtocolClickableSpan(this), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#6298FF")),
                    userStart,
                    userEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val privacyStart = fullText.indexOf(privacyPolicyText)
            if (privacyStart >= 0) {
                val privacyEnd = privacyStart + privacyPolicyText.length
                spannable.setSpan(PrivacyPolicySpan(this), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#6298FF")),
                    privacyStart,
                    privacyEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannable
        }
        content.text = buildSpannable()
        content.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the ClickableSpans receive no taps. The transparent highlight
        // hides the pressed background.
        content.movementMethod = LinkMovementMethod.getInstance()
        // Not cancelable, so the user must tap agree or cancel. Cancel closes the whole activity.
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
            .create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        cancel.setOnClickListener {
            dialog.dismiss()
            this.agreementDialog = null
            finish()
        }
        agree.setOnClickListener {
            // Consent is saved before onAccepted runs, so an action that reads the preference sees
            // it granted.
            AppPreferences.setPrivacyConsentGranted(true)
            dialog.dismiss()
            this.agreementDialog = null
            this.isAgreementShown = true
            onAccepted()
            // refresh the login fragment
            refreshLoginFragment()
        }
        this.agreementDialog = dialog
        dialog.show()
    }


    fun showLoginFragment() {
        isRequesting = false
        autoLoginEnabled = false
        pendingResume = false
        // The request flags above are reset even when the fragment is already present.
        if (isFragmentShown) return
        isFlowHandled = true
        isFragmentShown = true
        // Inserts only into an empty container, so a subpage or a restored fragment is never
        // replaced here.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainerView) == null) {
            val tx = supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainerView, LoginFragment())
            // After state is saved, the commit is queued. Otherwise it runs at once, so
            // refreshLoginFragment called right afterwards, as in onCancel, finds the fragment.
            if (supportFragmentManager.isStateSaved) {
                tx.commitAllowingStateLoss()
            } else {
                tx.commitNowAllowingStateLoss()
            }
        }
    }

    fun refreshLoginFragment() {
        // The safe cast gives null when the container holds a subpage or nothing, and then no
        // refresh happens.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? LoginFragment
        fragment?.updateVisibility()
    }

    /** 一键登录入口：同意协议后交给 LoginSubmitClick（闪验初始化与预取号），不可用时留在登录方式页。 */
    fun onOneKeyLoginClick() = runAfterConsent { LoginSubmitClick(this)(binding.root) }

    /** 打开手机号验证码登录子页。 */
    fun openPhoneLoginFragment() = openSubpage(PhoneLoginFragment())

    /** 打开账号密码登录子页。 */
    fun openAccountLoginFragment() = openSubpage(AccountLoginFragment())

    /**
     * Keeps one "login_subpage" back stack entry, so back returns to the method chooser; ignored
     * once state is saved, because a commit would throw then.
     */
    private fun openSubpage(target: Fragment) {
        val fm = supportFragmentManager
        if (fm.isStateSaved) return
        // Pops any existing subpage entry inclusively. Opening the phone page and then the account
        // page still leaves one entry.
        fm.popBackStack("login_subpage", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fm.beginTransaction()
            .replace(R.id.fragmentContainerView, target)
            .addToBackStack("login_subpage")
            .commit()
    }

    /** 已同意隐私协议时直接执行，否则先弹出协议确认框，同意后执行。 */
    fun runAfterConsent(action: () -> Unit) {
        // The consent preference is read on each call. Without consent, the action runs only when
        // the dialog's agree button is tapped.
        if (AppPreferences.isPrivacyConsentGranted()) action() else showAgreementDialog(action)
    }

}
