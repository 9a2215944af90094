/*
 * Hosts a three-page ViewPager with a custom TabLayout and reports two values to registered
 * listeners: the bottom inset, and whether the pager is at rest on a page other than the centre
 * one. It also drives a floating acceleration bar. refreshFloatingBar works out what to show off
 * the main thread, fills the bar, then starts two runnables on one main-looper handler: a
 * one-second elapsed timer and a three-second node-delay poll. Both stop once floatingBarVisible
 * turns false, and cancelFloatingTimers runs on pause and destroy. An auto-connect intent is
 * handled at creation and in onNewIntent, and a saved flag stops it from firing twice across
 * recreation.
 */
package com.dornenor.speedclient

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectLifecycleFlow
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.IntListenerRegistry
import com.dornenor.core.util.ActivityStack
import com.dornenor.core.util.BatteryWhitelistGuide
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.domain.util.GameUtil
import com.dornenor.feature.float_.translate.LayoutSyncListener
import com.dornenor.feature.home.HomeFragment
import com.dornenor.feature.mine.MineFragment
import com.dornenor.feature.speed.resolvedSpeedState
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.feature.speed.SpeedSessionManager
import com.dornenor.speedclient.databinding.ActivityMainBinding
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.DornenorCoreMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 应用主页面，承载底部导航和三个 Fragment */
class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate), IntListenerRegistry {

    /** 底部 inset 变化的监听者 */
    private val bottomInsetListeners = ArrayList<(Int) -> Unit>()

    /** ViewPager 静止且未停在中间 Tab（索引 1）时为 true */
    private var middleTabVisible = false

    /**
     * Receives the results of notifyMiddleTabVisibility; it is cleared in onDestroy.
     */
    private val visibilityListeners = ArrayList<(Boolean) -> Unit>()

    /** viewpager.ViewPager 的滚动状态 */
    private var pagerScrollState = 0

    /** 当前滚动状态是否为 SCROLL_STATE_IDLE */
    private val isViewPagerIdle: Boolean
        get() = pagerScrollState == ViewPager.SCROLL_STATE_IDLE

    /** 当前选中索引是否为中间 Tab（索引 1） */
    private val isCenterTabActive: Boolean
        get() = binding.viewPager.currentItem == 1

    fun addVisibilityListener(listener: (Boolean) -> Unit) {
        // A duplicate registration is not added again, but the caller still gets the current value
        // below.
        if (!visibilityListeners.contains(listener)) {
            visibilityListeners.add(listener)
        }
        // 予以初始状态回调
        val isVisible = isViewPagerIdle && !isCenterTabActive
        // Storing the value here means notifyMiddleTabVisibility sends only later changes. For
        // example, after registering while idle on index 0 (true), settling on index 2 fires
        // nothing because the state is still true.
        this.middleTabVisible = isVisible
        listener(isVisible)
    }

    override fun addListener(listener: (Int) -> Unit) {
        if (!bottomInsetListeners.contains(listener)) {
            bottomInsetListeners.add(listener)
        }
        // 立即回调当前值，保证监听者获得最新值
        val inset = bottomInset
        // Before the first positive updateBottomInset the stored value is 0, so a new listener
        // gets nothing until the first real inset arrives.
        if (inset > 0) listener(inset)
    }

    override fun removeListener(listener: (Int) -> Unit) {
        bottomInsetListeners.remove(listener)
    }

    fun removeVisibilityListener(listener: (Boolean) -> Unit) {
        visibilityListeners.remove(listener)
    }

    /** 底部 inset 变化时记录新值并通知监听者 */
    fun updateBottomInset(inset: Int) {
        // Zero and repeated values are dropped, so updates of 48 then 48 notify once. The loop
        // runs over a copy so a listener can remove itself while it is being called.
        if (inset > 0 && inset != bottomInset) {
            bottomInset = inset
            for (listener in bottomInsetListeners.toList()) {
                listener(inset)
            }
        }
    }

    // region 字段

    /** 双击退出计时 */
    private var lastBackPressTime = 0L

    /** 最近一次通知的底部 inset */
    private var bottomInset = 0

    /** 各 Tab 标题 */
    private val tabTitles = arrayOf("游戏库", "加速", "我的")

    /** 各 Tab 图标 */
    private val tabIcons = intArrayOf(
        R.drawable.tab_store_selector,
        R.drawable.tab_speed_selector,
        R.drawable.tab_my_selector
    )
    /**
     * Kept so onDestroy unregisters the same instance; it stays null if initView never registered
     * one.
     */
    private var statusReceiver: MainActivityReceiver? = null
    /**
     * Read in initView so a restored activity keeps the page the system restores instead of
     * jumping to the centre tab.
     */
    private var isFromSaveInstanceState = false
    /**
     * Allows at most one auto-connect per triggering intent. It is written in onSaveInstanceState
     * and read back in onCreate, so recreating the activity does not launch the detail screen
     * again.
     */
    internal var hasAttemptedMbbAutoConnect = false
    /**
     * Counts 400 ms re-checks while logged out. It is capped at 40 (about 16 s) and reset to 0
     * once login is seen.
     */
    private var mbbAutoConnectRetries = 0
    private val edgeToEdgeEnabled = true

    // endregion

    // region 生命周期

    override fun onBackPressed() {
        // A second press within 2000 ms of the last recorded one finishes every activity. Presses
        // at t=0 and t=1500 exit; presses at t=0 and t=2500 each show the toast, and each resets
        // the timestamp.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime <= 2000L) {
            ActivityStack.finishAll()
        } else {
            lastBackPressTime = currentTime
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isFromSaveInstanceState = savedInstanceState != null
        // Restored before super.onCreate so the guard is in place before any view setup that may
        // try the auto-connect.
        hasAttemptedMbbAutoConnect = savedInstanceState?.getBoolean("state_mbb_auto_connect_attempted", false) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every handler runnable, including pending auto-connect retries and launches, and
        // cancels the delay and refresh jobs so none of them run after destruction.
        visibilityListeners.clear()
        cancelFloatingTimers()
        handler.removeCallbacksAndMessages(null)
        statusReceiver?.let { unregisterReceiver(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // tryHandleMbbAutoConnect reads the activity's intent property, so the new intent must be
        // stored first.
        setIntent(intent)
        handleTargetTab(intent)
        // A fresh auto-connect request resets the guard so it can run even after an earlier
        // request was consumed.
        if (isMbbAutoConnectIntent(intent)) {
            hasAttemptedMbbAutoConnect = false
        }
        tryHandleMbbAutoConnect()
    }

    override fun onPause() {
        super.onPause()
        // Timers stop while in the background; onResume starts them again through
        // refreshFloatingBar.
        cancelFloatingTimers()
    }

    override fun onResume() {
        super.onResume()

        // 每次回到前台都检查并提示电池白名单
        if (AppPreferences.shouldShowBatteryGuide()) {
            BatteryWhitelistGuide.promptIgnoreBatteryOptimization(this, "main_resume")
        }

        DorneNorApp.instance.scheduleReconcileOnRelaunch()

        refreshFloatingBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("state_mbb_auto_connect_attempted", hasAttemptedMbbAutoConnect)
    }

    override fun initView() {
        // 内容容器背景
        binding.contentContainer.setBackgroundResource(R.drawable.bg_main)

        // 内容容器顶部留出状态栏高度
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // Only the top padding is replaced with the status bar height; the existing left, right
        // and bottom padding is kept.
        val padLeft = binding.contentContainer.paddingLeft
        val padRight = binding.contentContainer.paddingRight
        val padBottom = binding.contentContainer.paddingBottom
        binding.contentContainer.setPadding(padLeft, statusBarHeight, padRight, padBottom)
        val contentRoot = binding.contentContainer
        val blurView = binding.blurView
        val genericActionTitle = blurView.targetView
        // The blur target is swapped only when it differs. The old pre-draw listener is dropped
        // first, and a new one is registered only if the view is already attached.
        if (genericActionTitle !== contentRoot) {
            // 取消注册预绘制监听器
            blurView.unregisterPreDrawListener()

            // 设置新的模糊目标并标记需要重绘
            blurView.targetView = contentRoot
            blurView.dirty = true

            // 若模糊视图已附加到窗口，注册监听器
            if (blurView.isAttachedToWindow()) {
                blurView.registerPreDrawListener()
            }

            // 触发重绘
            blurView.invalidate()
        }
        // The same callback gets the ImmersionBar height now and later window insets through the
        // root listener. requestApplyInsets asks for a dispatch so the listener runs without
        // waiting for a system change.
        val setNavigationBarHeight = MainActivityInsetsListener(this)
        setNavigationBarHeight.invoke(ImmersionBar.getNavigationBarHeight(this))
        // 窗口 insets 变化时交由 setNavigationBarHeight 回调处理
        val navPadding = androidx.activity.result.b(setNavigationBarHeight)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, navPadding)
        ViewCompat.requestApplyInsets(binding.root)
        // 监听底部导航的布局变化
        val layoutChangeListener = LayoutSyncListener(this, 1)
        binding.bottomNavigation.addOnLayoutChangeListener(layoutChangeListener)
        // 初始布局 Pass 可能已在监听器绑定前完成，立即同步一次
        binding.bottomNavigation.post(androidx.constraintlayout.helper.widget.a(14, this))

        DorneNorApp.instance.startStartupPrefetch(packageManager, force = false)

        // 配置 ViewPager
        val fragments = listOf(
            HomeFragment(),          // 游戏库
            SpeedListFragment(),     // 加速
            MineFragment()           // 我的
        )
        with(binding.viewPager) {
            // Keeps one page on each side alive. With three pages and the centre selected, all
            // three fragments stay created.
            offscreenPageLimit = 1
            // FragmentPagerAdapter calls getItem only when no fragment is already attached for
            // that position. After restoration, the restored fragments may be used instead of the
            // new instances in this list.
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int = fragments.size

                override fun getItem(position: Int): Fragment = fragments[position]
            }

            // 监听 Tab 切换
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    notifyMiddleTabVisibility()
                }

                // The state is stored before notifying because isViewPagerIdle reads it.
                override fun onPageScrollStateChanged(state: Int) {
                    pagerScrollState = state
                    notifyMiddleTabVisibility()
                }
            })
        }

        // 配置 TabLayout
        binding.tabLayout.apply {
            tabMode = TabLayout.MODE_FIXED
            // Creates one tab per adapter page, so tabCount is 3 and its indices line up with
            // tabTitles and tabIcons.
            setupWithViewPager(binding.viewPager)

            // 设置自定义 Tab 视图
            for (i in 0 until tabCount) {
                getTabAt(i)?.let { tab ->
                    val tabView = layoutInflater.inflate(R.layout.item_tab_custom, null)
                    val icon = tabView.findViewById<ImageView>(R.id.iv_icon)
                    val title = tabView.findViewById<TextView>(R.id.tv_title)

                    icon.setImageResource(tabIcons[i])
                    title.text = tabTitles[i]

                    tab.customView = tabView
                }
            }
            // 仅在非恢复场景默认选中加速 Tab，恢复场景由系统还原 viewPager 选中页
            if (!isFromSaveInstanceState) {
                // Selects the centre tab by default on a fresh start.
                getTabAt(1)?.select()
            }

            // 手动应用选中样式
            setBackgroundColor(Color.TRANSPARENT)
            // The initial selection happened before the listener below existed, so every tab is
            // styled once by hand.
            val selectedIndex = selectedTabPosition
            for (i in 0 until tabCount) {
                getTabAt(i)?.let { styleTab(it, i == selectedIndex) }
            }

            // 选中器监听
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    styleTab(tab, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    styleTab(tab, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        // 处理跳转目标 Tab
        handleTargetTab(intent)

        // 注册 VPN 状态广播
        val receiver = MainActivityReceiver(this)
        statusReceiver = receiver
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(
            receiver,
            IntentFilter("com.dornenor.vpn.STATUS"),
            Context.RECEIVER_NOT_EXPORTED
        )

        // 绑定 FloatingBar 点击和状态事件监听
        getFloatingBar().setOnThrottledClickListener(MainActivityFloatingBarClick(this))

        // Collects AppEvent.readOnlyEvents through collectLifecycleFlow, which ties the collection
        // to this activity's lifecycle.
        val eventCollector = MainActivityEventCollector(this)
        collectLifecycleFlow(AppEvent.readOnlyEvents) { eventCollector.emit(it as AppEvent) }

        // 若 Intent 带有 MBB 自启参数，尝试拉起加速
        tryHandleMbbAutoConnect()
    }

    /**
     * Rebuilds the floating bar and returns to the centre tab.
     */
    fun onRefresh() {
        refreshFloatingBar()
        binding.tabLayout.getTabAt(1)?.select()
    }

    fun useDefaultStatusBar(): Boolean = false

    fun useDefaultNavigationBar(): Boolean = false

    fun isEdgeToEdgeEnabled(): Boolean = edgeToEdgeEnabled

    /** 未选中 / 已选中状态统一样式处理 */
    private fun styleTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view are skipped.
        val customView = tab.customView ?: return
        val icon = customView.findViewById<ImageView>(R.id.iv_icon)
        val title = customView.findViewById<TextView>(R.id.tv_title)

        customView.isSelected = selected
        icon.isSelected = selected

        // The icon resource is set again from the tab position each time, so the selector drawable
        // matches the new selected state.
        icon.setImageResource(tabIcons[tab.position])

        if (selected) {
            // The selected icon has its filter removed so the drawable's own colours show.
            icon.clearColorFilter()
            title.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selector_selected))
        } else {
            // SRC_IN turns every opaque pixel white and keeps only the icon's alpha shape.
            icon.setColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_IN
            )
            title.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    /**
     * 如果启动指令里带有 target_tab，选中对应的 Tab 并移除该参数
     */
    private fun handleTargetTab(intent: Intent?) {
        // initView calls this after the default selection, so a valid target overrides the centre
        // tab.
        if (intent == null || !intent.hasExtra("target_tab")) return
        val targetTabIndex = intent.getIntExtra("target_tab", -1)
        // The extra is removed so handling the same intent again does not jump a second time.
        intent.removeExtra("target_tab")

        // Out-of-range values such as the -1 default or 3 are ignored.
        if (targetTabIndex in 0 until tabTitles.size) {
            binding.tabLayout.getTabAt(targetTabIndex)?.select()
        }
    }

    // endregion

    // region 浮动加速条
    internal fun tryHandleMbbAutoConnect() {
        // Returns early if already attempted or if neither the action nor the extra requests
        // auto-connect.
        if (hasAttemptedMbbAutoConnect) return
        val intent = intent
        if (!isMbbAutoConnectIntent(intent)) return

        // 等待登录恢复后再处理，避免冷启动时登录状态尚未就绪导致自启静默失败。
        if (!AppPreferences.isLoggedIn()) {
            Log.w("MainActivity", "MBB auto-connect wait: not logged in")
            // Retries only when ShipGate is enabled and fewer than 40 retries have been made.
            // Otherwise a logged-out start simply returns, and the guard stays false.
            if (ShipGateCleaner.isShipGateEnabled() && mbbAutoConnectRetries < 40) {
                mbbAutoConnectRetries += 1
                handler.postDelayed({
                    tryHandleMbbAutoConnect()
                }, 400L)
            }
            return
        }
        mbbAutoConnectRetries = 0

        // The guard is set and the triggering extra and action are stripped before launching.
        // After this, isMbbAutoConnectIntent returns false for the same intent.
        hasAttemptedMbbAutoConnect = true
        intent.removeExtra("mbb_auto_connect")
        if (intent.action == "com.dornenor.speedclient.MBB_AUTO_CONNECT") {
            intent.action = null
        }

        // ship 门禁开启时只接受 Intent 中显式的 game_id；
        // 非 ship 模式下缺少 game_id 时再读取 debug 系统属性兜底。
        val shipGate = ShipGateCleaner.isShipGateEnabled()
        // Uses the extra when it is not blank. Otherwise, in ship mode the result is empty; in
        // other modes it reads a system property through reflection, and any failure also yields
        // an empty string.
        val gameId = intent.getStringExtra("mbb_game_id")
            ?.takeIf { it.isNotBlank() }
            ?: if (shipGate) {
                ""
            } else {
                runCatching {
                    val clazz = Class.forName("android.os.SystemProperties")
                    val method = clazz.getMethod("get", String::class.java, String::class.java)
                    (method.invoke(null, "debug.yl_mbb_auto_game", "") as? String).orEmpty()
                }.getOrDefault("")
            }
        // An empty game id ends the attempt, but the guard is already set, so it is not retried.
        if (gameId.isBlank()) {
            Log.w("MainActivity", "MBB auto-connect aborted: no explicit game id")
            return
        }

        // area_id 与 method_id 随 Intent 透传给 GameDetailActivity。
        val areaId = intent.getStringExtra("mbb_area_id")?.takeIf { it.isNotBlank() }.orEmpty()
        val methodId = intent.getStringExtra("mbb_method_id")?.takeIf { it.isNotBlank() }.orEmpty()

        // getSessions reads the cached list under the speed list's lock, so the read cannot
        // interleave with writers that take the same lock.
        val cachedGames = SpeedSessionManager.getSessions()
        // Only an exact id match is used; no match leaves gameFromCache null.
        val gameFromCache = cachedGames.firstOrNull { it.id == gameId }

        // The target is named by class name, and FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it
        // is already on top. Blank area or method ids are passed as empty strings.
        val action = Intent()
            .setClassName(this, "com.dornenor.feature.speed.GameDetailActivity")
            .putExtra("game_id", gameId)
            .putExtra("selected_area_id", areaId)
            .putExtra("selected_acc_method_id", methodId)
            .putExtra("auto_start_acceleration", true)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The game snapshot is attached only when the game was found in the cache; otherwise the
        // detail screen receives just the id.
        if (gameFromCache != null) {
            GameUtil.saveGameSnapshot(action, com.alipay.security.mobile.module.d.d.G(gameFromCache))
        }

        Log.i(
            "MainActivity",
            "MBB auto-connect STRICT gameId=$gameId name=${gameFromCache?.name ?: "(no cache)"} area=$areaId method=$methodId gate=${ShipGateCleaner.isShipGateEnabled()}"
        )
        // The launch is posted 200 ms later on the main handler.
        handler.postDelayed({ startActivity(action) }, 200L)
    }

    /** 刷新 FloatingBar 显示 */
    fun refreshFloatingBar() {
        // Cancelling the previous refresh stops an older, slower result from overwriting a newer
        // one.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            val display = withContext(Dispatchers.Default) { buildFloatingBarState() }

            // A null result hides the bar and stops the timers and polls.
            if (display == null) {
                getFloatingBar().visibility = View.GONE
                floatingBarVisible = false
                cancelFloatingTimers()
                return@launch
            }

            val floatingBar = getFloatingBar()
            floatingBar.findViewById<TextView>(R.id.tv_floating_game_name)
                ?.text = display.gameName.ifEmpty { "加速中" }
            // An empty icon string leaves whatever image the view already shows.
            floatingBar.findViewById<ImageView>(R.id.iv_floating_game_icon)
                ?.let { imageView ->
                    display.gameIcon.takeIf { it.isNotEmpty() }?.let {
                        imageView.loadRoundedImage(it, radiusDp = 12)
                    }
                }
            floatingBar.findViewById<TextView>(R.id.tv_floating_node_name)
                ?.text = display.areaName.ifBlank { "--" }
            floatingBar.findViewById<TextView>(R.id.tv_floating_method_name)
                ?.text = display.methodName.ifBlank { "--" }
            // With no recorded start time (0 or less), the timer shows 00:00.
            val startedAt = AppPreferences.accelerationStartedAt()
            floatingBar.findViewById<TextView>(R.id.tv_floating_timer)?.let { timerView ->
                val elapsed = if (startedAt > 0L) System.currentTimeMillis() - startedAt else 0L
                timerView.text = formatElapsed(elapsed)
            }

            floatingBar.visibility = View.VISIBLE
            floatingBarVisible = true
            // 同时运行计时器和节点延迟任务
            handler.removeCallbacks(timerTask)
            // Both runnables repost themselves, so removing them before posting stops repeated
            // refreshes from stacking extra loops.
            handler.removeCallbacks(nodeDelayTask)
            handler.post(timerTask)
            // 立即加载一次节点延迟，之后每 3 秒刷新一次
            handler.post(nodeDelayTask)
        }
    }

    /** What the floating bar shows for the running acceleration session, or null without one. */
    internal fun buildFloatingBarState(): SpeedSessionManager.FloatingBarSnapshot? {
        // 仅在加速会话进行中才取当前会话的游戏 id
        val sessionActive = VpnManager.isAccelerationSessionActive()
        // Without an active session the game id passed on is empty.
        val activeGameId = if (sessionActive) {
            VpnManager.currentSessionGameIdForUi()
        } else {
            ""
        }
        return resolvedSpeedState(sessionActive, activeGameId)()
    }

    /** 取消浮动栏计时器和延迟任务，同时终止异步查询 */
    internal fun cancelFloatingTimers() {
        // Also cancels refreshJob, so a pending refresh cannot show the bar again after a pause.
        handler.removeCallbacks(timerTask)
        handler.removeCallbacks(nodeDelayTask)
        delayJob?.cancel()
        delayJob = null
        refreshJob?.cancel()
        refreshJob = null
    }

    /** 浮动栏 Handler */
    private val handler get() = handlerRef
    private var refreshJob: Job? = null

    /**
     * Created on first use and bound to the main looper, so both runnables and the delayed launch
     * touch views on the main thread.
     */
    private val handlerRef by lazy {
        Handler(Looper.getMainLooper())
    }

    /** 浮动栏是否可见，控制计时器和延迟任务的启停 */
    internal var floatingBarVisible = false

    /** 计时任务 */
    private val timerTask = object : Runnable {
        override fun run() {
            // The loop ends once the bar is hidden, because it does not repost.
            if (!floatingBarVisible) return
            val startedAt = AppPreferences.accelerationStartedAt()
            // Without a start time the text is left unchanged, but the loop keeps ticking.
            if (startedAt > 0L) {
                val delta = System.currentTimeMillis() - startedAt
                val tv = getFloatingBar().findViewById<TextView>(R.id.tv_floating_timer)
                tv?.text = formatElapsed(delta)
            }
            // Reposts itself every 1000 ms while the bar is visible.
            handler.postDelayed(this, 1000L)
        }
    }

    /** 定期刷新节点延迟 */
    private val nodeDelayTask = FloatingDelayTask(this)

    /** 协程 Job，用于跟踪和取消异步节点延迟查询 */
    private var delayJob: Job? = null

    /**
     * A named Runnable is used so it can repost itself through this@FloatingDelayTask and be
     * removed by identity in cancelFloatingTimers.
     */
    private class FloatingDelayTask(private val activity: MainActivity) : Runnable {
        override fun run() {
            if (!activity.floatingBarVisible) return
            // Cancels any still-running query so at most one delay lookup is active.
            activity.delayJob?.cancel()
            activity.delayJob = activity.lifecycleScope.launch {
                val (sessionActive, delay) = withContext(Dispatchers.Default) {
                    val isActive = VpnManager.isAccelerationSessionActive()
                    val delayValue = if (!isActive) {
                        -1  // 未在加速时显示 "--"
                    } else {
                        // When the core is running, its selected-node delay is read and failures
                        // are logged. In core-primary mode the value is -1. Otherwise the native
                        // current delay is read. Any failure or non-positive result becomes -1.
                        when {
                            // Core 运行中时读取其选中节点的延迟
                            CoreRuntime.isRunning -> runCatching {
                                CoreRuntime.selectedNodeDelayMs()
                            }.onFailure { Log.e("MainActivity", "读取节点界面延迟失败", it) }.getOrNull()?.takeIf { it > 0 } ?: -1
                            // Core primary 模式下不读取 native 延迟
                            DornenorCoreMode.isCorePrimary() -> -1
                            // 否则从 native 层读取当前延迟
                            else -> runCatching {
                                NativeBridge.DornenorGetCurrentDelay()
                            }.getOrNull()?.takeIf { it > 0 } ?: -1
                        }
                    }
                    Pair(isActive, delayValue)
                }

                // The session ended since the bar was shown, so the bar is hidden, all timers stop
                // and AppEvent.Connecting is posted.
                if (!sessionActive) {
                    activity.getFloatingBar().visibility = View.GONE
                    activity.floatingBarVisible = false
                    activity.cancelFloatingTimers()
                    AppEvent.post(AppEvent.Connecting)
                    return@launch
                }

                val tv = activity.getFloatingBar().findViewById<TextView>(R.id.tv_floating_node_delay)
                // -1 and other non-positive values are shown as "--".
                tv?.text = if (delay > 0) delay.toString() else "--"
                // 仅在浮动栏仍可见时才续期下一轮延迟查询
                if (activity.floatingBarVisible) {
                    // Reposts after 3000 ms only if nothing hid the bar while the query was
                    // running.
                    activity.handler.postDelayed(this@FloatingDelayTask, 3000L)
                }
            }
        }
    }

    /** 获取浮动栏视图 */
    fun getFloatingBar(): View = findViewById(R.id.layoutFloatingSpeedBar)

    /** 格式化耗时显示 */
    private fun formatElapsed(elapsed: Long): String {
        // A negative elapsed time is clamped to 0. For example, 3725000 ms is 3725 s, which gives
        // 1 h, 2 min, 5 s.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed).coerceAtLeast(0)
        val hours = seconds / 3600
        val mins = (seconds % 3600) / 60
        val secs = seconds % 60
        // The hours field appears only from one hour on: 3725 s shows "01:02:05", while 65000 ms
        // shows "01:05".
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, mins, secs)
        } else {
            String.format("%02d:%02d", mins, secs)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Either the dedicated action or a true mbb_auto_connect extra counts as a request.
         */
        private fun isMbbAutoConnectIntent(intent: Intent?): Boolean {
            if (intent?.action == "com.dornenor.speedclient.MBB_AUTO_CONNECT") {
                return true
            }
            return intent != null && intent.getBooleanExtra("mbb_auto_connect", false)
        }
    }

    /**
     * 根据 ViewPager 当前滚动状态与选中索引计算可见性并向外通知。
     * 仅在滚动已静止且选中索引非中间 Tab 时为 true；该状态变化时才触发回调。
     */
    private fun notifyMiddleTabVisibility() {
        // For example, dragging away from index 0 gives false (not idle). Settling on index 1
        // stays false, so nothing is sent. Settling on index 2 becomes true and notifies.
        val isVisible = isViewPagerIdle && !isCenterTabActive
        // Listeners are called only when the value changes, and the loop runs over a copy so a
        // listener may unregister itself.
        if (isVisible == middleTabVisible) return
        middleTabVisible = isVisible
        for (listener in visibilityListeners.toList()) {
            listener(isVisible)
        }
    }

    // endregion
}
