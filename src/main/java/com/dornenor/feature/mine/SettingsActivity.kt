/*
 * Shows the signed-in user's name and phone and the app's cache size on a settings screen, and
 * attaches click and switch listeners to its views. initView binds a user taken from MemoryCache
 * or from JSON kept in preferences, so details appear before any network call. initData then
 * fetches the user and measures the cache. onResume repeats both, but skipReload stops the first
 * resume after initData from fetching the user twice. onDestroy cancels the fetch and dismisses
 * any dialogs still showing.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.cache.AppCacheManager
import com.dornenor.core.cache.CacheSizeCalculator
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager
import com.dornenor.feature.mine.databinding.ActivitySettingsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : BaseActivity<ActivitySettingsBinding>(ActivitySettingsBinding::inflate) {
    /**
     * The callback reloads the user whenever a launched activity returns, whatever its result
     * code.
     */
    val settingsResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        loadUserInfo()
    }

    var currentUser: User? = null
    /**
     * Stays null until the first measurement finishes; while null, refreshCacheSize shows a
     * placeholder string instead of a size.
     */
    var cacheSizeBytes: Long? = null
    var refreshingCache = false
    var cacheClearCount = 0
    // 为 true 时不刷新缓存大小的显示
    var clearingCache = false
    /**
     * Kept so that loadUserInfo can skip while a fetch is active and onDestroy can cancel it.
     */
    var userInfoJob: Job? = null
    /** True while a logout runs, so a second confirm does not start another. */
    var pendingRefresh = false
    var logoutDialog: Dialog? = null
    var clearCacheDialog: Dialog? = null
    var phoneDialog: Dialog? = null
    var accountDialog: Dialog? = null
    var skipReload = false

    override fun initView() {
        com.alipay.a.b.a.k(this)
        binding.settingsBack.setOnClickListener(SettingsClickListener(this, 0))

        // A missing key reads as false here, while portrait_locked below defaults to true.
        binding.settingsRocketSwitch.isChecked = AppPreferences.preferences().getBoolean("is_rocket", false)
        binding.settingsRocketSwitch.setOnCheckedChangeListener(RocketSwitchListener())

        binding.settingsPortraitSwitch.isChecked = AppPreferences.preferences().getBoolean("portrait_locked", true)
        binding.settingsPortraitSwitch.setOnCheckedChangeListener(PortraitLockListener(this))

        binding.settingsClearCacheRow.setOnClickListener(SettingsClickListener(this, 1))
        binding.settingsPersonInfoRow.setOnClickListener(SettingsRowClickListener(this, 0))

        binding.settingsBindAccountRow.setOnClickListener(SettingsItemClickListener(this, 0))
        binding.settingsPhoneRow.setOnClickListener(SettingsClickListener(this, 2))
        binding.settingsCancelAccountRow.setOnClickListener(SettingsRowClickListener(this, 1))
        binding.settingsLogoutButton.setOnClickListener(SettingsItemClickListener(this, 1))

        // Stored JSON that fails to parse counts as no cached user, so nothing is bound until the
        // fetch succeeds.
        val cachedUser = MemoryCache.user ?: AppPreferences.getStringOrNull("cached_user_info")?.let {
            try {
                AppPreferences.gson().fromJson(it, User::class.java)
            } catch (e: Exception) {
                null
            }
        }
        cachedUser?.let { bindUserInfo(it) }
    }

    override fun initData() {
        skipReload = true
        loadUserInfo()
        refreshCacheSize()
    }

    fun onLogoutDialogDismissed(dialog: Dialog) {
        if (logoutDialog == dialog) logoutDialog = null
    }

    fun closeDialogWithAnimation(dialog: Dialog, onClosed: () -> Unit) {
        dialog.dismiss()
        onClosed()
    }

    /** Clears the cache through AppCacheManager, then measures it again. */
    fun clearAppCache() {
        clearingCache = true
        cacheClearCount++
        lifecycleScope.launch {
            try {
                AppCacheManager.clearAppCache(applicationContext)
            } finally {
                clearingCache = false
            }
            refreshCacheSize()
        }
    }

    override fun onResume() {
        super.onResume()
        // initData set this flag, so the resume right after start only clears it and does not
        // fetch; later resumes fetch again.
        if (skipReload) {
            skipReload = false
        } else {
            loadUserInfo()
        }
        refreshCacheSize()
    }

    override fun onDestroy() {
        userInfoJob?.cancel()
        // Each dialog is dismissed only if showing, and any exception from dismissing is swallowed
        // before the reference is cleared.
        logoutDialog?.takeIf { it.isShowing }?.let {
            runCatching { it.dismiss() }
        }
        logoutDialog = null
        clearCacheDialog?.takeIf { it.isShowing }?.let {
            runCatching { it.dismiss() }
        }
        clearCacheDialog = null
        phoneDialog?.takeIf { it.isShowing }?.let {
            runCatching { it.dismiss() }
        }
        phoneDialog = null
        accountDialog?.takeIf { it.isShowing }?.let {
            runCatching { it.dismiss() }
        }
        accountDialog = null
        super.onDestroy()
    }

    fun loadUserInfo() {
        // A call made while a fetch is running is dropped, not queued, and relies on the running
        // fetch's result.
        if (userInfoJob?.isActive == true) return
        userInfoJob = lifecycleScope.launch {
            val token = AppPreferences.getToken()
            when (val result = ServiceLocator.userRepository().getUserInfo(token)) {
                is CallResult.Success -> {
                    currentUser = result.value
                    SessionManager.refreshUser(result.value, token)
                    bindUserInfo(result.value)
                }
                is CallResult.Failure -> Toast.makeText(this@SettingsActivity, result.message, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
    }

    fun bindUserInfo(user: User) {
        currentUser = user
        val phone = user.phone.trim()
        val hasPhone = phone.isNotBlank()

        // 优先显示昵称，昵称为空时显示用户名
        val displayName = user.nickname.ifBlank { user.username }.ifBlank { "" }

        val accountNameBlank = user.accountName.isBlank()

        val phoneActionText = if (hasPhone) "修改手机号" else "绑定手机号码"

        // 手机号脱敏显示
        val phoneDisplay = if (hasPhone) {
            // For example "12345678901" becomes "123****8901"; a number shorter than 7 characters
            // is shown unmasked.
            if (phone.length >= 7) phone.take(3) + "****" + phone.takeLast(4) else phone
        } else ""

        binding.settingsNameText.text = displayName
        binding.settingsPhoneText.text = phoneDisplay

        // 账号名为空时才显示 settingsBindAccountRow 和 settingsAccountDivider
        val accountEntryVisibility = if (accountNameBlank) View.VISIBLE else View.GONE
        binding.settingsBindAccountRow.visibility = accountEntryVisibility
        binding.settingsAccountDivider.visibility = accountEntryVisibility

        binding.settingsPhoneRow.visibility = View.VISIBLE
        binding.settingsPhoneDivider.visibility = View.VISIBLE
        binding.settingsPhoneActionText.text = phoneActionText
    }

    fun refreshCacheSize() {
        // Returns at once while a clear or another measurement is running, so at most one
        // measurement is in flight.
        if (clearingCache || refreshingCache) return
        refreshingCache = true
        val clearCount = cacheClearCount
        if (cacheSizeBytes == null) {
            binding.settingsCacheSizeText.setText(R.string.provider_modify)
        }
        lifecycleScope.launch {
            try {
                // The calculation runs on the IO dispatcher, off the main thread.
                val cacheSize = withContext(Dispatchers.IO) {
                CacheSizeCalculator(applicationContext).invoke(this)
            }
                // Unless a clear began during the measurement, the size is stored even if it is
                // not shown, so later refreshes skip the placeholder.
                if (clearCount == cacheClearCount) {
                    cacheSizeBytes = cacheSize
                    // Skips the view update if the activity is finishing or destroyed.
                    if (!clearingCache && !isFinishing && !isDestroyed) {
                        binding.settingsCacheSizeText.text = AppCacheManager.formatSize(cacheSize)
                    }
                }
            } finally {
                // Resetting in finally lets later refreshes run even if the calculation throws or
                // the coroutine is cancelled.
                refreshingCache = false
                if (clearCount != cacheClearCount && !isDestroyed) refreshCacheSize()
            }
        }
    }

}
