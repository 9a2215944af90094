/*
 * Owner of every float window: the floating ball and its popup menu, the crosshair overlay, the
 * region selector and the translate coordinator. reconcile() reads the same snapshot a ball tap
 * reads (login, active acceleration, the current game's assist tools) and shows the ball only when
 * overlay permission is granted, the user is logged in, a session is accelerating and the game has
 * assist tools; the crosshair overlay additionally needs its switch on. dismissAll() removes every
 * window. The windows' owners are made for the running Application when the manager is first
 * used (the permission guide reconciles before anyone logged in); init() is called once by the
 * Application's bootstrap after a login, makes them for that Application and follows the app
 * event flow from then on.
 */
package com.dornenor.feature.float_

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.feature.R
import com.dornenor.feature.float_.ball.FloatBall
import com.dornenor.feature.float_.ball.FloatMenu
import com.dornenor.feature.float_.crosshair.CrosshairConfigStore
import com.dornenor.feature.float_.crosshair.CrosshairOverlay
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.float_.translate.RegionSelector
import com.dornenor.feature.float_.translate.TranslateCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FloatWindowManager {
    lateinit var appContext: Context
        private set

    /** Main-thread scope of every float job; windows are added and removed on it. */
    val scope: CoroutineScope = MainScope()

    lateinit var menuController: FloatMenu
        private set
    lateinit var ballController: FloatBall
        private set
    lateinit var crosshairController: CrosshairController
        private set
    internal lateinit var selectionController: RegionSelector
        private set
    lateinit var translateCoordinator: TranslateCoordinator
        private set

    /** What a ball tap or a reconcile pass needs, read in one go off the main thread. */
    data class BallClickedSnapshot(
        val loggedIn: Boolean,
        val ready: Boolean,
        val gameId: String,
        val tools: List<GameAssistTool>,
    )

    /** The crosshair overlay and the two menu actions on it. */
    class CrosshairController(context: Context) {
        val overlay = CrosshairOverlay(context, CrosshairConfigStore(context)) { "global" }

        /** Flips the global crosshair switch; the switch's event makes the manager reconcile. */
        fun handleCrosshairToggle() = ToggleCrosshairLambda.invoke()

        fun openCrosshairSettings() = OpenCrosshairSettingsLambda.invoke()
    }

    init {
        attach(com.blankj.utilcode.util.Utils.getApp())
    }

    fun init(app: Application) {
        attach(app)
        scope.launch { ObserveVpnEventsCoroutine.observeVpnEvents() }
        reconcile()
    }

    /** Makes the windows' owners for [app]. */
    private fun attach(app: Application) {
        appContext = app.applicationContext
        if (FloatPrefs.prefs == null) {
            FloatPrefs.prefs = appContext.getSharedPreferences("dornenor_float_prefs", Context.MODE_PRIVATE)
        }
        menuController = FloatMenu(appContext)
        ballController = FloatBall(appContext) { scope.launch { BallClickedCoroutine() } }
        crosshairController = CrosshairController(appContext)
        selectionController = RegionSelector(appContext) { rect -> translateCoordinator.startTranslate(rect, false) }
        translateCoordinator = TranslateCoordinator(
            context = appContext,
            scope = scope,
            guideReady = { FloatPermissionGuideActivity.GuideStatus.isGuideCompleted(appContext) },
            requestGuide = { AssistToolPrefs.launchEntryActivity(appContext, FloatPermissionGuideActivity::class.java.name) },
            permissionCheck = { Settings.canDrawOverlays(appContext) },
            onLoadingChanged = { loading -> ballController.ballView?.alpha = if (loading) 0.5f else 1f },
        )
    }

    /** Brings the windows in line with permission, login, acceleration and the tool switches. */
    fun reconcile() {
        scope.launch {
            val snap = withContext(Dispatchers.IO) { BallClickedSnapshotCoroutine().snapshot() }
            val canDraw = Settings.canDrawOverlays(appContext)
            if (!canDraw || !snap.loggedIn || !snap.ready || snap.tools.isEmpty()) {
                dismissAll()
                return@launch
            }
            if (ballController.ballView == null) ballController.show()
            val crosshairWanted = snap.tools.any { it.key == "skin_front_sign_tool" } &&
                AssistToolPrefs.isEnabled(appContext, "global")
            if (crosshairWanted) {
                if (crosshairController.overlay.crosshairView == null) crosshairController.overlay.show()
            } else {
                crosshairController.overlay.hide()
            }
        }
    }

    fun dismissAll() {
        menuController.dismiss()
        ballController.hide()
        crosshairController.overlay.hide()
        selectionController.dismiss()
    }

    /** Told when a translate tool is used without an active acceleration. */
    fun showToast() = FloatToast.showRes(appContext, R.string.float_prompt_accelerate)

    fun promptLogin() = FloatToast.showRes(appContext, R.string.float_prompt_login)

    fun promptAccelerate() = FloatToast.showRes(appContext, R.string.float_prompt_accelerate)

    fun startStickTranslate() = MonitorStartLambda.invoke()

    fun startFullScreenTranslate() = MonitorStopLambda.invoke()
}
