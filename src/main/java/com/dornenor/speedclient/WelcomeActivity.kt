/*
 * Entry screen that picks where the app goes at launch. A copy stacked over an existing task is
 * dropped before anything is written. Otherwise initView resets the first-run, log and debug
 * flags. It then takes one of two routes: the skip route writes consent, guide and gate flags and
 * bootstraps the app, while the normal route may start the ad SDK. Both routes end in
 * navigateNext, which reads login and guide flags to choose PermissionActivity, GuideActivity or
 * SplashActivity, then finishes this screen.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.speedclient.ad.AdSdkManager
import com.dornenor.speedclient.databinding.ActivityWelcomeBinding

/**
 * 欢迎页
 * 类似 Loading 页面，准备后台资源
 */
class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>(
    inflate = ActivityWelcomeBinding::inflate
) {

    val enabled: Boolean = true
    /** Ensures navigateNext runs only once. */
    @Volatile
    private var startedNavigation = false

    /**
     * Returns before writing any preference when this is a duplicate launcher copy, so tapping the
     * icon again never resets the flags of the running task.
     */
    override fun initView() {
        // Check for a duplicate launcher entry before touching any prefs.
        if (isLauncherEntry()) {
            return
        }
        // 清除旧残留 prefs（若有）
        ShipGateCleaner.clearStaleShipGatePref()
        AppPreferences.setFirstRunFlag(false) // 默认关闭
        AppPreferences.setLogFlag(false) // 默认关闭
        AppPreferences.setDebugFlag(false) // 默认关闭

        // On this route is_guide is set true before navigateNext reads it. A logged-in user
        // therefore goes to SplashActivity, never to GuideActivity, and a logged-out user still
        // goes to PermissionActivity.
        if (ShipGateCleaner.isShipGateEnabled()) {
            // mbb_ship_gate：跳过隐私/引导/广告/权限弹窗，直接初始化后台并进入下一页，
            // 同时落 privacy/guide 已确认标记。
            if (ShipGateCleaner.isShipGateEnabled()) {
                // apply updates the in-memory SharedPreferences at once, so navigateNext's
                // getBoolean sees is_guide as true even though the disk write is still pending.
                AppPreferences.prefs.edit()
                    .putBoolean("privacy_consent_granted", true) // 隐私已同意
                    .putBoolean("is_first", true)
                    .apply()
                // guide 标记
                AppPreferences.prefs.edit()
                    .putBoolean("is_guide", true)
                    .apply()
                // ship gate 标记
                AppPreferences.putFlag("mbb_ship_gate", true)
                AppPreferences.putFlag("is_rocket", false)
                Log.i("MbbShipGate", "first-run prefs ready (skip privacy/guide/ads/prompts)")
            } else {
                ShipGateCleaner.clearStaleShipGatePref()
            }
            // bootstrap returns at once when the user is not logged in, so on this route only a
            // logged-in user gets app initialization.
            DorneNorApp.instance.bootstrap()
            navigateNext()
            return
        }

        // Both callbacks are empty and navigateNext runs as soon as start returns, so navigation
        // never waits on the ad SDK.
        if (AdSdkManager.shouldInitOnLaunch()) {
            AdSdkManager.start({ }, { _, _ -> })
        }
        navigateNext()
    }

    /**
     * Navigates to the next screen: not logged in → PermissionActivity,
     * guide not yet shown → GuideActivity, otherwise → SplashActivity.
     */
    private fun navigateNext() {
        // Any second call returns here, so at most one next screen is started and finish runs
        // once.
        if (startedNavigation) return
        startedNavigation = true

        val isLoggedIn = AppPreferences.isLoggedIn()
        val isGuide = AppPreferences.prefs.getBoolean("is_guide", false)

        when {
            !isLoggedIn -> {
                // 未登录：进入权限页
                startActivity(Intent(this@WelcomeActivity, PermissionActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)
                finish()
            }

            !isGuide -> {
                // 已登录，引导页尚未展示
                DorneNorApp.instance.startStartupPrefetch(packageManager, force = true)
                startActivity(Intent(this@WelcomeActivity, GuideActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
            }

            else -> {
                // 已登录，引导页已展示
                DorneNorApp.instance.startStartupPrefetch(packageManager, force = true)
                startActivity(Intent(this@WelcomeActivity, SplashActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
            }
        }
    }

    override fun shouldCheckLogin(): Boolean = false

    private fun isLauncherEntry(): Boolean {
        // A task root is the first activity of its task, so a launch that created the task is
        // never treated as a duplicate.
        if (isTaskRoot) return false
        val launcherIntent = intent
        // Example: the app is open on another screen and the user taps the home-screen icon. This
        // copy is not root and carries MAIN plus LAUNCHER, so the method returns true.
        return launcherIntent?.action == Intent.ACTION_MAIN &&
            launcherIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched from the launcher on top of an existing task: close this duplicate entry.
        if (isLauncherEntry()) {
            // finish only schedules closing. initView repeats the same check, so this copy writes
            // no preference either.
            finish()
        }
    }

}
