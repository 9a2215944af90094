/*
 * Base activity that inflates a ViewBinding from the constructor lambda, registers itself in the
 * shared weak-reference activity stack, configures the status and navigation bars through
 * ImmersionBar, and keeps the root's top padding equal to its original padding plus the largest
 * known top inset. Subclasses steer the layout through the open boolean hooks and fill in
 * initView, initData and initObservers, which run in that order at the end of onCreate. On every
 * resume the shared session events decide whether a login-expired or kicked-out dialog is shown or
 * dismissed. Each dialog has a reference and a showing flag that are always cleared together.
 * Touches outside a focused EditText hide the soft keyboard.
 */
package com.dornenor.core.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.dornenor.core.R
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectLifecycleFlow
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.core.util.SameActivityFilter
import com.dornenor.core.util.ActivityStack
import java.lang.ref.WeakReference

abstract class BaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : AppCompatActivity() {
    private var viewBinding: VB? = null
    /**
     * Throws if called before onCreate inflates the binding or after onDestroy sets it back to
     * null.
     */
    val binding: VB get() = viewBinding!!
    /** The binding, or null before onCreate and after onDestroy (for code that runs after a suspend). */
    val _binding: VB? get() = viewBinding

    private var noticeDialog: Dialog? = null
    private var loginDialog: Dialog? = null
    /**
     * Set as soon as a dialog is requested, so a second request is ignored while one is up; reset
     * when the dialog is dismissed, confirmed or fails to show.
     */
    private var noticeShowing: Boolean = false
    private var loginShowing: Boolean = false

    /**
     * Root top padding captured once, before any inset is added, so applyTopPadding can recompute
     * basePaddingTop plus the inset each time instead of stacking insets on top of each other.
     */
    internal var basePaddingTop = 0
    private var paddingRecorded = false
    /**
     * Highest non-zero inset seen so far; computeTopInset never returns less than this, so a
     * passing zero from missing insets cannot shrink the padding.
     */
    internal var lastAppliedInset = 0

    private val statusBarColor: Int = android.R.color.transparent

    protected open fun isFullScreen(): Boolean = false
    protected open fun useFitsSystemWindows(): Boolean = false
    protected open fun hasWindowBackground(): Boolean = true
    protected open fun hasTransparentNavigationBar(): Boolean = false
    protected open fun shouldApplyPadding(): Boolean = true
    protected open fun shouldCheckLogin(): Boolean = true

    protected open fun clearSession() {
        AppPreferences.clearLoginState()
        AppEvent.StickyEventStore.post(AppEvent.Connecting)
    }

    protected open fun initView() {}
    protected open fun initData() {}
    protected open fun initObservers() {}

    /**
     * A stored token means the session is valid again, so the stored events are cleared and the
     * login dialog is closed, and any dialog whose event has since been removed is dismissed. An
     * expired session takes precedence over a kick: the notice dialog is closed before the login
     * prompt is shown.
     */
    internal open fun handleSessionState() {
        if (!AppPreferences.getToken().isBlank()) {
            AppEvent.StickyEventStore.clear()
            dismissLoginDialog()
        } else if (synchronized(AppEvent.lock) { AppEvent.lastSessionExpired } == null && loginShowing) {
            dismissLoginDialog()
        }

        if (AppEvent.StickyEventStore.getLastSessionKicked() == null && noticeShowing) {
            dismissNoticeDialog()
        }

        // The dismissals above run even when this activity may not show dialogs, for example when
        // it is exempt or not yet resumed.
        if (!canShowDialog()) return

        val expired = AppEvent.StickyEventStore.getLastSessionExpired()
        if (expired != null) {
            dismissNoticeDialog()
            showLoginExpiredDialog(expired.message)
            return
        }

        val kicked = AppEvent.StickyEventStore.getLastSessionKicked()
        if (kicked != null) {
            showKickedOutDialog(kicked.message)
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.alipay.a.b.a.k(this)

        synchronized(ActivityStack.lock) {
            val refs = ActivityStack.activityRefs
            // Drop references to activities that have already been collected
            refs.removeAll { it.get() == null }
            refs.add(WeakReference(this))
        }

        viewBinding = inflate(layoutInflater)
        setContentView(viewBinding!!.root)

        if (!isFullScreen()) {
            if (hasWindowBackground()) {
                viewBinding!!.root.setBackgroundResource(R.drawable.bg_activity)
            }
            if (!useFitsSystemWindows() && shouldApplyPadding()) {
                // The flag keeps a padding that already includes an inset from being captured as
                // the base.
                if (!paddingRecorded) {
                    basePaddingTop = viewBinding!!.root.paddingTop
                    paddingRecorded = true
                }
                // Root insets are null until the view is attached, so this first pass may rest on
                // the ImmersionBar height alone.
                val initialInset = computeTopInset(ViewCompat.getRootWindowInsets(viewBinding!!.root))
                applyTopPadding(initialInset)
                ViewCompat.setOnApplyWindowInsetsListener(viewBinding!!.root) { view, compatInsets ->
                    val topInset = computeTopInset(compatInsets)
                    // Padding is applied on a later frame rather than during inset dispatch, and
                    // the insets are returned unconsumed so that children still receive them.
                    view.post {
                        applyTopPadding(topInset)
                    }
                    compatInsets
                }
                viewBinding!!.root.addOnLayoutChangeListener(ActivityPaddingListener(this))
            }
        }

        // Full-screen, fits-system-windows and edge-to-edge modes each get their own bar setup;
        // only the edge-to-edge mode relies on the manual top padding above.
        val barConfig = ImmersionBar.with(this)
        if (isFullScreen()) {
            barConfig.fullScreen(true).statusBarColor(statusBarColor).statusBarDarkFont(false)
        } else if (useFitsSystemWindows()) {
            barConfig.fitsSystemWindows(true).statusBarColor(statusBarColor).statusBarDarkFont(false)
        } else {
            barConfig.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false)
        }
        if (hasTransparentNavigationBar()) {
            barConfig.transparentNavigationBar()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
        } else {
            // The bar is black behind full-screen or background-less screens and uses the app
            // background colour otherwise.
            val navBarColor = if (isFullScreen() || !hasWindowBackground()) {
                android.R.color.black
            } else {
                R.color.app_background
            }
            barConfig.navigationBarColor(navBarColor)
        }
        barConfig.keyboardEnable(true).init()

        lifecycle.addObserver(LifecycleDispatchObserver(0, this))
        val globalEvents = GlobalEventsCollector(this)
        collectLifecycleFlow(AppEvent.readOnlyEvents) { globalEvents.emit(it as AppEvent) }

        // The hooks run after the binding and window setup, so subclasses can already call
        // getBinding().
        initView()
        initData()
        initObservers()
    }

    override fun onDestroy() {
        // Dialogs are closed and the stack entry is removed before super.onDestroy; the binding is
        // nulled last, so getBinding() throws after this.
        dismissLoginDialog()
        dismissNoticeDialog()
        synchronized(ActivityStack.lock) {
            ActivityStack.activityRefs.removeAll(SameActivityFilter(this))
        }
        super.onDestroy()
        viewBinding = null
    }

    override fun onResume() {
        super.onResume()
        com.alipay.a.b.a.k(this)
        // Insets are reapplied here and on regaining focus because the bars may have changed while
        // the activity was hidden.
        applyWindowInsets()
        handleSessionState()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyWindowInsets()
        }
    }

    /**
     * Applies the inset now and once more after the next layout pass, re-reading the root in case
     * the binding was cleared in between.
     */
    private fun applyWindowInsets() {
        if (!isFullScreen() && !useFitsSystemWindows() && shouldApplyPadding()) {
            val rootView = viewBinding?.root ?: return
            val rootInsets = ViewCompat.getRootWindowInsets(rootView)
            val topInset = computeTopInset(rootInsets)
            applyTopPadding(topInset)
            rootView.post {
                val currentRoot = viewBinding?.root
                applyTopPadding(computeTopInset(currentRoot?.let { ViewCompat.getRootWindowInsets(it) }))
            }
        }
    }

    // Largest of status bar, display cutout, ImmersionBar height and the last known inset
    private fun computeTopInset(compatInsets: WindowInsetsCompat?): Int {
        val statusBars = compatInsets?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val cutout = compatInsets?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout())?.top ?: 0
        val barStatusHeight = ImmersionBar.getStatusBarHeight(this)
        // Example: status bar 63, cutout 80, ImmersionBar 63 and last 0 give 80, which is stored;
        // a later call with null insets still returns max(0, 0, 63, 80) = 80.
        val rawInset = maxOf(statusBars, cutout, barStatusHeight, lastAppliedInset)
        if (rawInset > 0) {
            lastAppliedInset = rawInset
        }
        return rawInset
    }

    private fun applyTopPadding(topInset: Int) {
        val rootView = viewBinding?.root ?: return
        // Example: a base padding of 16 and an inset of 80 set paddingTop to 96; a repeat call
        // with 80 changes nothing because the target already matches.
        val targetTop = basePaddingTop + topInset
        if (rootView.paddingTop != targetTop) {
            rootView.setPadding(rootView.paddingLeft, targetTop, rootView.paddingRight, rootView.paddingBottom)
        }
    }

    /**
     * Dialogs appear only when the subclass opts in, its simple class name is not exempt, and it
     * is resumed and neither finishing nor destroyed.
     */
    private fun canShowDialog(): Boolean = shouldCheckLogin() &&
        this::class.java.simpleName !in ActivityWhitelist.exemptActivityNames &&
        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
        !isFinishing && !isDestroyed

    internal fun showLoginExpiredDialog(message: String) {
        // A token saved after the event was posted means the user has logged in again, so the
        // stale event is discarded instead of shown.
        if (!AppPreferences.getToken().isBlank()) {
            AppEvent.StickyEventStore.clear()
            dismissLoginDialog()
            return
        }
        if (!canShowDialog()) return
        // Duplicate requests are ignored while the earlier dialog is still visible.
        if (loginShowing && loginDialog?.isShowing == true) return
        loginShowing = true

        val dialog = SystemTipDialogs.show(
            this,
            title = "登录已过期",
            message = if (message.isBlank()) "登录已过期，请重新登录" else message,
            confirmText = "重新登录",
            showCancel = false,
            cancelable = false,
            onConfirm = {
                AppEvent.StickyEventStore.clear()
                loginShowing = false
                loginDialog = null
                val hasToken = AppPreferences.getToken().isNotBlank()
                if (!hasToken && !isFinishing && !isDestroyed) {
                    // Confirming clears the stored events and opens the login screen by class
                    // name, but only if the user is still logged out and this activity is alive.
                    val intent = Intent().setClassName(this, "com.dornenor.feature.auth.LoginActivity")
                    startActivity(intent)
                }
            }
        )

        // If the dialog did not end up showing, both fields are reset so the next resume can try
        // again.
        if (dialog.isShowing) {
            loginDialog = dialog
        } else {
            loginShowing = false
            loginDialog = null
        }
    }

    /**
     * On confirm, only the kicked event is cleared under AppEvent.lock, and then clearSession
     * runs, which subclasses may override.
     */
    internal fun showKickedOutDialog(message: String) {
        if (!canShowDialog()) return
        if (noticeShowing && noticeDialog?.isShowing == true) return
        noticeShowing = true

        val dialog = SystemTipDialogs.show(
            this,
            title = "系统提醒",
            message = if (message.isBlank()) "当前加速已在其他设备接管，当前连接已断开" else message,
            confirmText = "我知道了",
            showCancel = false,
            cancelable = false,
            onConfirm = {
                synchronized(AppEvent.lock) { AppEvent.lastSessionKicked = null }
                noticeShowing = false
                noticeDialog = null
                clearSession()
            }
        )

        if (dialog.isShowing) {
            noticeDialog = dialog
        } else {
            noticeShowing = false
            noticeDialog = null
        }
    }

    /**
     * On each press, if an EditText has focus and the touch falls outside its bounds, the keyboard
     * is hidden; the event is always passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val x = ev.rawX
                val y = ev.rawY
                val left = location[0]
                val top = location[1]
                val right = left + view.width
                val bottom = top + view.height
                if (x < left || x > right || y < top || y > bottom) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    internal fun dismissNoticeDialog() {
        // The fields are cleared before dismissing, so the state stays consistent even when
        // dismiss throws, which runCatching swallows.
        val dialog = noticeDialog
        noticeDialog = null
        noticeShowing = false
        if (dialog != null && dialog.isShowing) {
            runCatching { dialog.dismiss() }
        }
    }

    internal fun dismissLoginDialog() {
        val dialog = loginDialog
        loginDialog = null
        loginShowing = false
        if (dialog != null && dialog.isShowing) {
            runCatching { dialog.dismiss() }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
