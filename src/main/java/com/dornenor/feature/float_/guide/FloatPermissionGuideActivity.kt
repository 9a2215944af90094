/*
 * Guides the user through three ordered checks: overlay permission, a screen-capture intent stored
 * on CaptureService, and a saved guide_completed flag. The page closes once all three pass.
 * updateGuideStep finds the first check that fails and passes showStep the texts and button action
 * for that step. It runs on create, on every resume and after the capture request returns, so
 * coming back from system settings re-checks progress. The shared state is FloatPrefs.prefs, which
 * must be non-null before the third check force-unwraps it; both onCreate and GuideStatus create
 * it if it is missing.
 */
package com.dornenor.feature.float_.guide

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.alipay.a.b.a
import com.gyf.immersionbar.ImmersionBar
import com.dornenor.feature.float_.FloatPrefs
import com.dornenor.feature.float_.FloatWindowManager
import com.dornenor.feature.float_.translate.CaptureService

/**
 * 悬浮窗权限引导页
 * 按步骤引导用户完成：1. 悬浮窗权限 → 2. 屏幕录制权限 → 3. 确认完成
 * 授权完成后关闭引导页
 */
class FloatPermissionGuideActivity : AppCompatActivity() {

    /**
     * 设置页跳转用到的 Intent 常量。
     */
    private object IntentActions {
        /** 悬浮窗权限管理页 */
        const val MANAGE_OVERLAY_PERMISSION = Settings.ACTION_MANAGE_OVERLAY_PERMISSION

        /** 应用详情页 */
        const val APPLICATION_DETAILS_SETTINGS = Settings.ACTION_APPLICATION_DETAILS_SETTINGS

        /** 应用包名 Intent Data 前缀 */
        const val PACKAGE_SCHEME = "package:"
    }


    // ========== 视图与系统服务 ==========
    /** 录屏权限管理器 */
    private val projectionManager by lazy {
        // Created lazily on first use, which happens only when the step-two button is tapped.
        getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    /** 步骤标题 */
    private val stepTitle by lazy { findViewById<TextView>(R.id.guide_step_title) }

    /** 步骤描述 */
    private val stepDesc by lazy { findViewById<TextView>(R.id.guide_step_desc) }

    /** 主操作按钮 */
    private val actionButton by lazy { findViewById<TextView>(R.id.guide_step_button) }

    // ========== 状态流转 ==========
    /** 录屏授权请求入口 */
    private val captureLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // A granted consent is kept on CaptureService, which builds the projection from it; the
        // step is then worked out again from current state.
        if (result.resultCode == RESULT_OK && result.data != null) {
            CaptureService.resultCode = result.resultCode
            CaptureService.resultData = result.data
        }
        updateGuideStep()
    }

    // ========== 初始化与页面交互 ==========
    /** 页面创建 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        a.k(this)

        // prefs 尚未初始化时在此初始化
        if (FloatPrefs.prefs == null) {
            // GuideStatus uses the same file name and mode, so both paths read and write the same
            // preferences.
            val prefs = applicationContext.getSharedPreferences("dornenor_float_prefs", Context.MODE_PRIVATE)
            FloatPrefs.prefs = prefs
        }
        setContentView(R.layout.activity_float_permission_guide)
        ImmersionBar.with(this).apply {
            fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false)
                .navigationBarColor(R.color.float_dark_bg)
        }.init()

        // 设置页面背景，并为状态栏留出顶部内边距
        val rootView = (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
        // Child 0 of the content frame is the inflated layout root; the status bar is transparent
        // and not fitted, so its height is added to the root's top padding.
        rootView?.setBackgroundResource(R.drawable.float_guide_page_bg)
        rootView?.let { root ->
            root.setPadding(
                root.paddingLeft,
                root.paddingTop + ImmersionBar.getStatusBarHeight(this),
                root.paddingRight,
                root.paddingBottom
            )
        }

        findViewById<ImageView>(R.id.guide_back_button).setOnClickListener { finish() }
        // 跳过引导按钮
        findViewById<TextView>(R.id.bypass_guide_btn).apply {
            setOnClickListener {
                a.k(this@FloatPermissionGuideActivity)
                // Skipping does not write guide_completed; it only reconciles the float window and
                // closes the page.
                FloatWindowManager.reconcile()
                finish()
            }
        }
        // Shows the first step; if every check already passes, this finishes the activity at once.
        updateGuideStep()
    }

    /** 页面恢复 */
    override fun onResume() {
        super.onResume()
        a.k(this)
        // Checking again on resume is what moves the guide forward after the user returns from a
        // screen opened by requestOverlayPermission.
        updateGuideStep()
        FloatWindowManager.reconcile()
    }

    // ========== 步骤流转与权限申请 ==========
    /** 按当前权限与录屏状态决定引导步骤 */
    fun updateGuideStep() {
        // Conditions are tested in order, so a later step appears only when the earlier ones pass;
        // for example, overlay granted with no capture intent shows step two.
        when {
            // 第一步：检查悬浮窗权限
            !Settings.canDrawOverlays(this) -> {
                showStep(
                    titleRes = R.string.float_guide_step_title_1,
                    descRes = R.string.float_guide_step_desc_1,
                    buttonTextRes = R.string.float_guide_btn_grant
                ) { requestOverlayPermission() }
            }

            // 第二步：检查录屏授权
            CaptureService.resultData == null -> {
                showStep(
                    titleRes = R.string.float_guide_step_title_2,
                    descRes = R.string.float_guide_step_desc_2,
                    buttonTextRes = R.string.float_guide_btn_grant
                ) {
                    runCatching {
                        val manager = projectionManager
                        val primaryIntent =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                // On Android 14 and later the CaptureSupport intent is tried
                                // first; a thrown exception or null result falls back to the
                                // standard capture intent.
                                runCatching { CaptureService.CaptureSupport.createCaptureIntent(manager) }.getOrNull()
                            } else {
                                null
                            }
                        val intent = primaryIntent ?: manager.createScreenCaptureIntent()
                        captureLauncher.launch(intent)
                    }.onFailure {
                        // Any failure while building or launching the intent shows this toast and
                        // leaves the step unchanged.
                        Toast.makeText(this, R.string.float_guide_request_projection_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // 第三步：确认引导完成
            with(FloatPrefs.prefs!!) { !getBoolean("guide_completed", false) } -> {
                showStep(
                    titleRes = R.string.float_guide_step_title_3,
                    descRes = R.string.float_guide_step_desc_3,
                    buttonTextRes = R.string.float_guide_btn_go_to_home
                ) {
                    // 设置引导完成标志
                    with(FloatPrefs.prefs!!) { edit().putBoolean("guide_completed", true).apply() }
                    // apply updates the in-memory prefs at once and writes to disk in the
                    // background, so later reads, including GuideStatus, already see the flag.
                    FloatWindowManager.reconcile()
                    finish()
                }
            }

            else -> {
                // 已完成全部授权：通知悬浮窗管理器并关闭页面
                FloatWindowManager.reconcile()
                // Because onResume also calls this, a user who has completed every step is sent
                // straight back out.
                finish()
            }
        }
    }

    /** 切换步骤文案与主操作，并显示跳过按钮 */
    fun showStep(@StringRes titleRes: Int,
                 @StringRes descRes: Int,
                 @StringRes buttonTextRes: Int,
                 onAction: () -> Unit) {
        stepTitle.setText(titleRes)
        stepDesc.setText(descRes)
        actionButton.setText(buttonTextRes)
        // Each call replaces the previous listener, so the button always runs the action of the
        // step now shown.
        actionButton.setOnClickListener { onAction() }

        findViewById<TextView>(R.id.bypass_guide_btn).visibility = View.VISIBLE
    }

    /** 请求悬浮窗权限，依次尝试多个设置页 */
    private fun requestOverlayPermission() {
        // Three intents are tried in turn: overlay settings for this package, then the general
        // overlay list, then app details. The toast appears only if all three throw.
        runCatching {
            startActivity(
                Intent(IntentActions.MANAGE_OVERLAY_PERMISSION,
                Uri.parse(IntentActions.PACKAGE_SCHEME + packageName))
            )
        }.onFailure {
            runCatching {
                startActivity(Intent(IntentActions.MANAGE_OVERLAY_PERMISSION))
            }.onFailure {
                runCatching {
                    startActivity(Intent(IntentActions.APPLICATION_DETAILS_SETTINGS,
                        Uri.parse(IntentActions.PACKAGE_SCHEME + packageName)))
                }.onFailure {
                    Toast.makeText(this, R.string.float_guide_open_overlay_failed,
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // ========== 外部可达入口 ==========
    /** 供外部判断引导是否已完成 */
    object GuideStatus {
        fun isGuideCompleted(context: Context): Boolean {
            // Creates the prefs the same way onCreate does, so this works even if the activity has
            // never run.
            if (FloatPrefs.prefs == null) {
                val prefs = context.applicationContext.getSharedPreferences("dornenor_float_prefs", Context.MODE_PRIVATE)
                FloatPrefs.prefs = prefs
            }
            // True only when all three guide checks pass, the same state that sends
            // updateGuideStep to its final branch.
            return Settings.canDrawOverlays(context) &&
                CaptureService.resultData != null &&
                with(FloatPrefs.prefs!!) { getBoolean("guide_completed", false) }
        }
    }
}
