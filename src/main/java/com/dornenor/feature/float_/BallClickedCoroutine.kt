/*
 * Handles a tap on the floating ball. It reads login state, acceleration state and the current
 * game's assist tools off the main thread, then does one of four things: prompts login, prompts
 * acceleration, closes the menu, or builds a popup menu and shows it beside the ball. Which menu
 * entries appear depends on the tool keys in the snapshot. The popup works as a toggle through
 * menuController.menuView, which is set only after the window is added.
 */
package com.dornenor.feature.float_

import android.graphics.Point
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.feature.R
import com.dornenor.feature.float_.ball.FloatMenu
import com.dornenor.feature.float_.ball.MenuTouchListener
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FloatWindowManager.BallClickedCoroutine() {
    Log.d("FloatWM", "点球: 开始判定加速状态")
    // The snapshot reads preferences and VPN state on the IO dispatcher. Everything after this
    // line runs back on the caller's context, which must be able to create and add views.
    val snap = withContext(Dispatchers.IO) { BallClickedSnapshotCoroutine().snapshot() }
    Log.d(
        "FloatWM",
        "点球: loggedIn=${snap.loggedIn} " +
            "isAccelerationReady=${snap.ready}",
    )
    // Login is checked first, so a logged-out user gets the login prompt and never the
    // acceleration prompt.
    if (!snap.loggedIn) {
        promptLogin()
        return
    }
    if (!snap.ready || !snap.loggedIn) {
        menuController.dismiss()
        promptAccelerate()
        return
    }
    Log.d("FloatWM", "点球: 游戏=${snap.gameId} 当前桶=global 辅助配置=${snap.tools.map { it.key }}")
    // With no assist tools, any open menu is closed and nothing new is shown.
    if (snap.tools.isEmpty()) {
        menuController.dismiss()
        return
    }
    val r = appContext.resources
    val items = mutableListOf<FloatMenu.MenuItem>()
    // The order of these two key checks fixes the menu order: the translation entries come first,
    // then the crosshair entries.
    if (snap.tools.any { it.key == "skin_screen_fy" }) {
        items += FloatMenu.MenuItem(
            iconRes = R.drawable.ic_menu_stick_translate,
            title = r.getString(R.string.float_menu_stick_translate),
            action = { startStickTranslate() },
        )
        items += FloatMenu.MenuItem(
            iconRes = R.drawable.ic_menu_full_translate,
            title = r.getString(R.string.float_menu_full_translate),
            action = { startFullScreenTranslate() },
        )
    }
    if (snap.tools.any { it.key == "skin_front_sign_tool" }) {
        // The on/off state is read once, when the menu is built. An open menu's toggle title does
        // not change after the toggle is used.
        val on = AssistToolPrefs.isEnabled(appContext, "global")
        val status = r.getString(
            if (on) {
                R.string.float_shortcut_state_on
            } else {
                R.string.float_shortcut_state_off
            },
        )
        val toggleTitle = r.getString(R.string.float_menu_crosshair) + "：" + status
        items += FloatMenu.MenuItem(
            iconRes = R.drawable.ic_menu_crosshair_toggle,
            title = toggleTitle,
            action = { crosshairController.handleCrosshairToggle() },
        )
        items += FloatMenu.MenuItem(
            iconRes = R.drawable.ic_menu_crosshair_settings,
            title = r.getString(R.string.float_menu_crosshair_settings),
            action = { crosshairController.openCrosshairSettings() },
        )
    }
    val bv = ballController.ballView
    val lp = ballController.layoutParams
    // The centre is the window position plus half the view's measured size. It is null when the
    // ball has no view or layout params, and then no menu is shown.
    val gameBallCenter =
        if (bv != null && lp != null) {
            Point(lp.x + bv.width / 2, lp.y + bv.height / 2)
        } else {
            null
        }
    Log.d("FloatWM", "点球: 球心=${gameBallCenter} 菜单项=${items.size}")
    if (gameBallCenter == null) {
        return
    }
    val gameBallSize = appContext.resources.getDimensionPixelSize(R.dimen.float_ball_size)
    val menu = menuController
    // The anchor is the top-left corner of a ball of the dimension's size, centred on the real
    // centre. For example, a centre of (300,500) with a size of 120 gives an anchor of (240,440).
    val half = gameBallSize / 2
    val anchorX = gameBallCenter.x - half
    val anchorY = gameBallCenter.y - half
    Log.d("FloatMenu", "toggle: 当前isShown=${menu.menuView != null} 项数=${items.size} 锚点=($anchorX,$anchorY)")
    // A tap while the menu is showing only closes it.
    if (menu.menuView != null) {
        menu.dismiss()
        return
    }
    menu.dismiss()
    if (items.isEmpty()) {
        return
    }
    val ctx = menu.context
    val root = LayoutInflater.from(ctx).inflate(R.layout.float_menu, null)
    root.clipToOutline = true
    val container = root.findViewById<LinearLayout>(R.id.container)
    val inflater = LayoutInflater.from(ctx)
    // Hairline divider, never thinner than one pixel
    val dividerHeight = (ctx.resources.displayMetrics.density * 0.5f).toInt().coerceAtLeast(1)
    items.forEachIndexed { index, item ->
        if (index > 0) {
            val divider = View(ctx)
            divider.setBackgroundColor(0x14FFFFFF)
            divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight)
            container.addView(divider)
        }
        val row = inflater.inflate(R.layout.item_float_menu, container, false)
        row.findViewById<ImageView>(R.id.iv_icon).setImageResource(item.iconRes)
        row.findViewById<TextView>(R.id.tv_title).text = item.title
        // The menu is dismissed before the action runs, so the action starts with the popup
        // already removed.
        row.setOnClickListener {
            menu.dismiss()
            item.action()
        }
        container.addView(row)
    }
    val menuWidth = ctx.resources.getDimensionPixelSize(R.dimen.float_menu_width)
    val params = WindowLayouts.createLayoutParams(
        menuWidth,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
    )
    params.gravity = Gravity.TOP or Gravity.START
    val screen = WindowLayouts.getScreenSize(ctx)
    // The view is measured before it is added, so its height is known when y is clamped below.
    root.measure(
        View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(screen.y, View.MeasureSpec.AT_MOST),
    )
    // Open the menu on the side of the ball that faces the screen centre
    params.x = if (anchorX + half < screen.x / 2) {
        // Example: screen width 1080, anchorX 100, half 60. Since 160 < 540, x = 100 + 120 + 8 =
        // 228, to the right of the ball. On the other side, x is clamped at 0.
        anchorX + gameBallSize + 8
    } else {
        (anchorX - menuWidth - 8).coerceAtLeast(0)
    }
    // Example: screen height 2000 and menu height 600 keep y within [0,1400]. A menu taller than
    // the screen pins y to 0.
    params.y = anchorY.coerceIn(0, (screen.y - root.measuredHeight).coerceAtLeast(0))
    root.setOnTouchListener(MenuTouchListener(menu))
    Log.d("FloatMenu", "show: addView x=${params.x} y=${params.y} w=$menuWidth 测高=${root.measuredHeight}")
    // When addView throws, the error is logged and menuView stays null, so the next tap tries to
    // show the menu again.
    val result = runCatching { menu.windowManager.addView(root, params) }
    if (result.isFailure) {
        Log.w("FloatMenu", "show: addView 失败 ${result.exceptionOrNull()}")
    } else {
        menu.menuView = root
    }
}

/**
 * Collects everything the ball tap needs in one pass. Meant to run off the main thread.
 */
class BallClickedSnapshotCoroutine {
    suspend fun snapshot(): FloatWindowManager.BallClickedSnapshot {
        val loggedIn = AppPreferences.isLoggedIn()
        val gaReady = if (loggedIn) {
            VpnManager.isAccelerationSessionActive()
        } else {
            false
        }
        // The game id falls back from the session id to the last game, then to the default game.
        // It is left empty unless acceleration is active.
        val gid = if (gaReady) {
            VpnManager.currentSessionGameIdForUi()
                .ifBlank { AppPreferences.globalAccGameId() }
                .ifBlank { AppPreferences.speedingGameId() }
        } else {
            ""
        }
        val tools = if (!gaReady || gid.isBlank()) {
            emptyList()
        } else {
            // Cached tools are used when the cache has some. Otherwise the persisted (key, title,
            // extra) triples are turned into GameAssistTool objects.
            MemoryCache.getGame(gid)?.assistTools.orEmpty().ifEmpty {
                AssistToolPrefs.loadPersistedAssistTools(FloatWindowManager.appContext, gid)
                    .map { (key, title, extra) -> GameAssistTool(key, title, extra) }
            }
        }
        return FloatWindowManager.BallClickedSnapshot(
            loggedIn = loggedIn,
            ready = gaReady,
            gameId = gid,
            tools = tools,
        )
    }
}
