/*
 * The app's own Runnable under a library package name (not ConstraintLayout's code). Kind 14 is
 * posted by MainActivity right after it binds its bottom-navigation layout listener: the first
 * layout pass may already be over by then, so the bar's current height is handed on once as the
 * bottom inset the tab fragments pad their content by.
 */
package androidx.constraintlayout.helper.widget

import com.dornenor.speedclient.MainActivity

class a(
    /** Which action to run; MainActivity posts 14. */
    private val kind: Int,
    private val target: Any,
) : Runnable {
    override fun run() {
        if (kind == 14) {
            val activity = target as MainActivity
            activity.updateBottomInset(activity.binding.bottomNavigation.height)
        }
    }
}
