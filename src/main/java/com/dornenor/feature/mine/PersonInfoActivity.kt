/*
 * Shows the signed-in user's profile and membership state, first from a cached copy and then from
 * a network fetch. initListeners wires navigation and binds any user found in MemoryCache or in
 * the persisted JSON. initData and onResume both call loadUserInfo, which fetches with the stored
 * token, updates SessionManager and rebinds. skipResumeRefresh makes the next onResume after
 * initData return without fetching, so startup triggers only one request. All rendering goes
 * through bindUserInfo, which both the cached and fetched paths use.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.extensions.loadFitCenterImage
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager
import com.dornenor.feature.mine.databinding.ActivityPersonInfoBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PersonInfoActivity :
    BaseActivity<ActivityPersonInfoBinding>(ActivityPersonInfoBinding::inflate) {
    internal var currentUser: User? = null
    /**
     * Set by initData and cleared by the next onResume, so later resumes, such as returning from
     * the details or settings screens, do refresh.
     */
    private var skipResumeRefresh = false
    private var loadJob: Job? = null

    companion object {
        const val ZERO_FLAG = 0
    }

    private fun loadUserInfo() {
        // Skips the call while a fetch is still running, so overlapping calls never start a second
        // request.
        if (loadJob?.isActive == true) return

        loadJob = lifecycleScope.launch {
            val token = AppPreferences.getToken()
            when (val result = ServiceLocator.userRepository().getUserInfo(token)) {
                is CallResult.Success -> {
                    currentUser = result.value
                    // The session is updated before the views, so other screens see the fresh user
                    // even if binding fails.
                    SessionManager.refreshUser(result.value, token)
                    bindUserInfo(result.value)
                }

                is CallResult.Failure -> {
                    // A failed fetch only shows a toast, and whatever was bound from the cache
                    // stays on screen.
                    Toast.makeText(this@PersonInfoActivity, result.message, Toast.LENGTH_SHORT)
                        .show()
                }

                else -> Unit
            }
        }
    }

    private fun bindUserInfo(user: User) {
        // The nickname comes first, then the username, then the placeholder; for example, a blank
        // nickname with username "amy" shows "amy".
        val displayName = user.nickname.ifBlank { user.username }.ifBlank { "未设置" }

        binding.tvDisplayName.text = displayName
        binding.tvNickname.text = user.nickname.ifBlank { "未设置" }

        val phone = user.phone.trim()
        if (phone.isBlank()) {
            binding.tvPhone.text = "未绑定"
            binding.viewPhoneBound.visibility = View.GONE
        } else {
            // Mask the middle digits, keeping the first 3 and last 4
            val display = if (phone.length >= 7) {
                // For example, "13812345678" becomes "138****5678"; numbers shorter than 7
                // characters are shown in full, because the kept 3 and 4 would overlap.
                phone.take(3) + "****" + phone.takeLast(4)
            } else {
                phone
            }
            binding.tvPhone.text = display
            binding.viewPhoneBound.visibility = View.VISIBLE
        }

        val now = System.currentTimeMillis()
        val vipPackage = MembershipHelper.getPackageLabel(user)
        // There are three cases: no package name means none was ever opened; a package that is not
        // VIP or has expired as of now shows as expired with no badge; anything else is active and
        // shows the badge.
        val membershipUi = if (vipPackage.isBlank()) {
            PersonInfoMembershipUi(false, "暂未开通 VIP 套餐", "未开通")
        } else if (!(user.isVip && !MembershipHelper.isExpired(now, user.vipExpireTime))) {
            PersonInfoMembershipUi(false, "$vipPackage · 已到期", "$vipPackage · 已到期")
        } else {
            val expireTime = user.vipExpireTime.trim()
            val expireText = if (expireTime.isNotBlank()) {
                // A plain numeric value is a raw timestamp and needs formatting
                if (MembershipHelper.isTimedPackage(user) && !expireTime.contains("-") &&
                    !expireTime.contains("/") && !expireTime.contains(":")
                ) {
                    com.alipay.security.mobile.module.d.d.s(expireTime)
                } else {
                    // Keeps only the text before the first space, so an expiry given as date and
                    // time shows just the date.
                    val expireDate = expireTime.substringBefore(" ").trim()
                    if (expireDate.isNotBlank()) {
                        "$expireDate 到期"
                    } else {
                        ""
                    }
                }
            } else {
                ""
            }
            // When no expiry text could be produced, the hero line falls back to the generic
            // active label.
            val heroText = if (expireText.isBlank()) {
                "$vipPackage · 生效中"
            } else {
                "$vipPackage · $expireText"
            }
            PersonInfoMembershipUi(true, heroText, "$vipPackage · 生效中")
        }
        binding.ivVipBadge.visibility =
            if (membershipUi.showVipBadge) View.VISIBLE else View.GONE
        binding.tvVipPackage.text = membershipUi.heroPackageText
        binding.tvPackageStatus.text = membershipUi.packageStatusText
        if (user.avatar.isNotBlank()) {
            binding.ivAvatar.loadFitCenterImage(user.avatar)
        } else {
            // A blank avatar URL gets the placeholder image, so a recycled view never keeps an old
            // picture.
            binding.ivAvatar.setImageResource(R.drawable.ui_new_icon_poster_placeholder)
        }
    }

    override fun initView() {
        binding.btnBack.setOnClickListener { finish() }
        binding.layoutPersonalDetails.setOnClickListener {
            startActivity(Intent(this, EditNicknameActivity::class.java).putExtra("extra_nickname", currentUser?.nickname.orEmpty()))
        }
        binding.layoutSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        // Show the cached user right away, falling back to the persisted copy
        var cachedUser = MemoryCache.user
        if (cachedUser == null) {
            // The persisted copy is only read when the memory cache is empty, and JSON that fails
            // to parse counts as no cache.
            val json = AppPreferences.getStringOrNull("cached_user_info")
            cachedUser = if (json != null) {
                try {
                    AppPreferences.getGson().fromJson(json, User::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
        // With no cached user, the views stay unbound until loadUserInfo succeeds.
        if (cachedUser != null) {
            currentUser = cachedUser
            bindUserInfo(cachedUser)
        }
    }

    override fun onResume() {
        super.onResume()
        if (skipResumeRefresh) {
            skipResumeRefresh = false
            return
        }
        loadUserInfo()
    }

    override fun initData() {
        skipResumeRefresh = true
        loadUserInfo()
    }
}
