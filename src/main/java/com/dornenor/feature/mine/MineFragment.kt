/*
 * Builds the account page: the login prompt or the member's profile, membership status, the app
 * version and shortcut entries. State flows from the view model's uiState into render, which shows
 * the logged-out layout or passes the current user to bindUser to fill in the membership texts.
 * Click handlers check for a stored token and open the login screen when it is empty. Screens
 * opened through activityLauncher set pendingRefresh when they return RESULT_OK, and the
 * AppEvent.Started collector consumes that flag. The insets listener is registered with the host
 * activity in onViewCreated and removed in onDestroyView.
 */
package com.dornenor.feature.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectFragmentFlow
import com.dornenor.core.extensions.collectFragmentStateFlow
import com.dornenor.core.extensions.loadFitCenterImage
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.IntListenerRegistry
import com.dornenor.domain.model.User
import com.dornenor.feature.mine.databinding.FragmentMineBinding
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update

class MineFragment : BaseFragment<FragmentMineBinding>(FragmentMineBinding::inflate) {
    private val viewModel: MineViewModel by viewModels()

    /**
     * Last user bound to the view. render falls back to it when logged in without a user in state,
     * and clears it on logout.
     */
    internal var user: User? = null
    private var alertDialog: AlertDialog? = null
    private var dialog: Dialog? = null
    /**
     * Set when a launched screen returns RESULT_OK. It stays true only if the fragment was below
     * STARTED at that moment, and the Started collector later reloads and clears it.
     */
    private var pendingRefresh: Boolean = false
    // Runs after the view is gone too, so it only touches the binding while it still exists.
    private val insetsListener: (Int) -> Unit = { topInset: Int ->
        view?.let { binding.scrollContent }?.let {
            it.setPadding(
                it.paddingLeft,
                it.paddingTop,
                it.paddingRight,
                bottomPadding + topInset,
            )
        }
    }

    /**
     * Base bottom padding of the scroll content, captured once. The insets listener adds each
     * reported inset to this base rather than to the current padding, so values don't pile up: a
     * base of 24 with inset 60 gives 84, and a later inset of 40 gives 64.
     */
    private var bottomPadding: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before the listener is registered so the base is the layout's own padding.
        bottomPadding = binding.scrollContent.paddingBottom
        (activity as? IntListenerRegistry)?.addListener(insetsListener)

        // Falls back to an empty string when there is no context, versionName is null or the
        // lookup throws, so the label then reads just "v".
        val versionName = context?.let { safeContext ->
            try {
                // API 33 and later use the PackageInfoFlags overload; older releases only have the
                // int-flags overload.
                val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    safeContext.packageManager.getPackageInfo(
                        safeContext.packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    safeContext.packageManager.getPackageInfo(safeContext.packageName, 0)
                }
                packageInfo.versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        } ?: ""
        binding.tvVersion.text = "v$versionName"

        binding.tvLogin.setOnThrottledClickListener({
            openLogin()
        })

        binding.rlSet.setOnThrottledClickListener { openActivity("com.dornenor.feature.mine.SettingsActivity") }

        // Shared by the avatar, the profile row and the account shortcut: opens login without a
        // token, otherwise the personal-info screen.
        val personInfoClickListener = View.OnClickListener { view ->
            if (!isLoggedIn()) {
                openLogin()
            } else {
                openActivity("com.dornenor.feature.mine.PersonInfoActivity")
            }
        }
        binding.ivAvatar.setOnThrottledClickListener(personInfoClickListener::onClick)
        binding.llProfileRow.setOnThrottledClickListener(personInfoClickListener::onClick)
        binding.llQuickAccount.setOnThrottledClickListener(personInfoClickListener::onClick)

        // Redeem opens the charge screen under the purchase rule (login, no in-app purchase on a timed plan).
        binding.llQuickRedeem.setOnThrottledClickListener(PurchaseInfoClickListener(this))

        binding.llQuickSupport.setOnThrottledClickListener({
            openWebPage(viewModel.uiState.value.supportUrl, "联系客服")
        })

        // Needs no login and attaches no package URI to the settings intent.
        binding.llQuickDrop.setOnThrottledClickListener({
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
        })

        binding.tvVipOpen.setOnThrottledClickListener(PurchaseInfoClickListener(this))

        binding.llNotice.setOnThrottledClickListener({
            openActivity("com.dornenor.feature.mine.NoticeListActivity")
        })

        binding.llSuggest.setOnThrottledClickListener({
            openActivity("com.dornenor.feature.mine.FeedbackActivity")
        })

        binding.llAbout.setOnThrottledClickListener({
            openActivity("com.dornenor.feature.mine.AboutActivity")
        })

        // The spinner is started by the swipe gesture and only stopped by render once isLoading is
        // false.
        binding.swipeRefresh.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.tvBackground)
            setOnRefreshListener {
                viewModel.refreshData(true)
            }
        }

        // Renders the current value immediately so the first frame matches the state before
        // collection delivers anything.
        render(viewModel.uiState.value)
        collectFragmentStateFlow(viewModel.uiState) { render(it as MineUiState) }
        // Consumes a refresh left pending by an activity result when the Started event arrives.
        collectFragmentFlow(AppEvent.readOnlyEvents.filter { it == AppEvent.Started }) {
            if (pendingRefresh) {
                pendingRefresh = false
                viewModel.loadData()
            }
        }

    }

    /**
     * Reloads on every resume, including the return from any screen opened here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    override fun onDestroyView() {
        // Dismissal is wrapped in runCatching so a failing dismiss can't stop the rest of
        // teardown.
        alertDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        alertDialog = null

        dialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        dialog = null
        (activity as? IntListenerRegistry)?.removeListener(insetsListener)
        super.onDestroyView()
    }

    /**
     * Picks one of three membership copies. A blank plan name means not opened. A plan with isVip
     * false or an expired time means expired. Otherwise the membership is active and its status
     * text depends on the plan type and the shape of the expiry text.
     */
    private fun bindUser(createUser: User) {
        this.user = createUser
        val now = System.currentTimeMillis()
        val planName = MembershipHelper.getPackageLabel(createUser)
        val membershipCopy = if (planName.isBlank()) {
            MineMembershipCopy(false, "会员：未开通", "开通即享高速专线 · 告别卡顿延迟")
        } else if (!(createUser.isVip && !MembershipHelper.isExpired(now, createUser.vipExpireTime))) {
            MineMembershipCopy(false, "$planName：已到期", "会员已到期 · 续费即刻恢复高速加速")
        } else {
            val expireText = createUser.vipExpireTime.trim()
            // For timed plans, text containing "-", "/" or ":" goes through formatExpireTime, and
            // other non-blank text goes through d.d.s. Non-timed plans send any non-blank text to
            // formatExpireTime.
            val statusText = if (MembershipHelper.isTimedPackage(createUser)) {
                if (expireText.isBlank()) {
                    "$planName：生效中"
                } else if (expireText.contains("-") || expireText.contains("/") || expireText.contains(":")) {
                    "$planName：" + MembershipHelper.formatExpireText(expireText)
                } else {
                    "$planName：" + com.alipay.security.mobile.module.d.d.s(expireText)
                }
            } else if (expireText.isBlank()) {
                "$planName：生效中"
            } else {
                "$planName：" + MembershipHelper.formatExpireText(expireText)
            }
            MineMembershipCopy(true, statusText, "专属高速通道 · 稳定低延迟")
        }
        binding.llMemberContent.visibility = View.VISIBLE
        binding.llLogin.visibility = View.GONE
        binding.rlSet.visibility = View.VISIBLE
        // Uses the nickname, then the username, then a fixed default name when both are blank.
        val nickname = createUser.nickname.ifBlank { createUser.username }.ifBlank { "月轮用户" }
        binding.tvNickname.text = nickname
        // An active membership shows the badge and the renew label; otherwise the badge is hidden
        // and the button offers to open one.
        binding.tvVipBadge.visibility = if (membershipCopy.isActive) View.VISIBLE else View.GONE
        binding.tvVipOpen.text = if (membershipCopy.isActive) "续费" else "开通"
        binding.tvVipTitle.text = membershipCopy.statusText
        // All three copies built above carry non-blank descriptions, so the hide branch only
        // matters if that changes.
        if (membershipCopy.descriptionText.isBlank()) {
            binding.tvVipDesc.visibility = View.GONE
        } else {
            binding.tvVipDesc.visibility = View.VISIBLE
            binding.tvVipDesc.text = membershipCopy.descriptionText
        }

        // A blank avatar URL falls back to the launcher icon instead of loading an image.
        if (createUser.avatar.isBlank()) {
            binding.ivAvatar.setImageResource(R.drawable.ic_launcher)
        } else {
            binding.ivAvatar.loadFitCenterImage(createUser.avatar)
        }
    }

    private fun render(state: MineUiState) {
        if (!state.isLoading) {
            binding.swipeRefresh.isRefreshing = false
        }

        // When logged in but neither state.user nor the cached user exists, nothing is rebound and
        // the previous views stay as they are.
        if (state.isLoggedIn) {
            (state.user ?: user)?.let {
                bindUser(it)
            }
        } else {
            // Clears the cache so a later logged-in state without a user can't show the old
            // account.
            user = null
            binding.llMemberContent.visibility = View.GONE
            binding.llLogin.visibility = View.VISIBLE
            binding.rlSet.visibility = View.GONE
            binding.tvVipBadge.visibility = View.GONE
            binding.tvVipTitle.text = "登录后查看会员状态"
            binding.tvVipDesc.visibility = View.VISIBLE
            binding.tvVipDesc.text = "登录后可查看套餐与剩余时长"
            binding.ivAvatar.setImageResource(R.drawable.ic_launcher)
        }

        // After the toast, errorMessage is set to null through userState.update.
        state.errorMessage?.let {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            viewModel.userState.update { current -> current.copy(errorMessage = null) }
        }
    }

    /**
     * Login here means a non-empty stored token, independent of uiState.isLoggedIn.
     */
    internal fun isLoggedIn(): Boolean {
        return AppPreferences.token().length > 0
    }

    /**
     * Goes through activityLauncher so an OK result refreshes data. The screen is named by class
     * name, as the login and web screens are. requireContext throws if the fragment is detached.
     */
    private fun openActivity(className: String) {
        activityLauncher.launch(Intent().setClassName(requireContext(), className))
    }

    /**
     * The isAdded guard keeps requireContext from throwing. Login starts by class name through
     * startActivity, so its result is not observed here.
     */
    internal fun openLogin() {
        if (!isAdded) {
            return
        }
        startActivity(
            Intent()
                .setClassName(requireContext(), "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true),
        )
    }

    /**
     * Any failure to start the web screen, such as a missing activity, is caught and shown as a
     * toast.
     */
    private fun openWebPage(url: String, title: String) {
        runCatching {
            startActivity(
                Intent()
                    .setClassName(requireContext(), "com.dornenor.speedclient.WebActivity")
                    .putExtra("url", url)
                    .putExtra("title", title),
            )
        }.onFailure {
            Toast.makeText(requireContext(), "页面暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. Results other than RESULT_OK are ignored.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            pendingRefresh = true
            // At STARTED or above the reload runs now and the flag is cleared. Otherwise the flag
            // waits for the Started event.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                viewModel.loadData()
                pendingRefresh = false
            }
        }
    }
}
