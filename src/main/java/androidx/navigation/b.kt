/*
 * Routes every click to one of about ten handlers: the integer b_3 chosen at construction
 * selects the branch in onClick, and c is cast to the object that branch works on. A selector
 * paired with the wrong kind of object therefore fails with ClassCastException only when clicked.
 * Most branches make a single finish, dismiss or start call. The clicked view is passed on only by selector 15.
 */
package androidx.navigation

import android.app.Dialog
import android.content.Intent
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.mine.NoticeListActivity
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.speedclient.GuideActivity
import com.dornenor.speedclient.PermissionActivity
import com.dornenor.speedclient.SplashActivity
import com.dornenor.speedclient.DorneNorApp

import com.blankj.utilcode.util.g

/**
 * A unified OnClickListener implementation for dispatching different click actions.
 *
 * @param b_3 The type of click action to be performed:
 *        3 - Invoke the given action.
 *        10 - Finish the notice list activity.
 *        12 - Dismiss the dialog.
 *        14 - Dismiss the acceleration options dialog.
 *        15 - Invoke the click handler with the clicked view.
 *        16 - Dismiss the bottom sheet dialog.
 *        17 - Mark the guide as shown, start the splash activity, and finish the guide activity.
 *        18 - Store the privacy consent, initialize the app, launch the guide activity, and finish the permission activity.
 *        Any other value - Skip the splash ad when allowed.
 *        (The merged build also held here the click lambdas of the bind-phone, forgot-password,
 *        update, about, change-phone, drop, nickname, profile, coupon and rank screens; those
 *        screens set the same handlers themselves, so only the branches above stand here.)
 * @param c The object the click action works on.
 */
class b(
    val b_3: Int,
    val c: Any?,
) : View.OnClickListener {
    /**
     * Each click runs one branch, and the listener holds no state of its own, so every piece of
     * state a click changes lives on c.
     */
    override fun onClick(view: View) {
        when (b_3) {
            3 -> {
                val action = c as () -> Unit
                action()
            }

            10 -> {
                val activity = c as NoticeListActivity
                activity.finish()
            }

            12 -> {
                val dialog = c as Dialog
                dialog.dismiss()
            }

            14 -> {
                val dialog = c as AccelerationOptionsDialog
                dialog.dismiss()
            }

            15 -> {
                val handler = c as (View) -> Unit
                handler(view)
            }

            16 -> {
                val dialog = c as BottomSheetDialog
                dialog.dismiss()
            }

            17 -> {
                val activity = c as GuideActivity
                // is_guide is stored as true before the splash screen starts, and the guide screen
                // then finishes, so Back does not return to it.
                AppPreferences.putBoolean("is_guide", true)
                activity.startActivity(Intent(activity, SplashActivity::class.java))
                activity.finish()
            }

            18 -> {
                val activity = c as PermissionActivity
                // Both flags are written in one editor and saved by apply, which writes to disk
                // asynchronously. The app is then bootstrapped before the startup prefetch starts
                // with the package manager, and only after that does the guide screen open and
                // this screen finish.
                AppPreferences.getPreferences().edit()
                    .putBoolean("privacy_consent_granted", true)
                    .putBoolean("is_first", true)
                    .apply()
                DorneNorApp.instance.bootstrap()
                DorneNorApp.instance.startStartupPrefetch(activity.packageManager, true)
                activity.startActivity(Intent(activity, GuideActivity::class.java))
                activity.finish()
            }

            else -> {
                // Every other selector reaches this branch. A skip does something only
                // when countdownVisible is set, and the timer is stopped before navigating to main,
                // so the countdown is not left running.
                val activity = c as SplashActivity
                if (activity.countdownVisible) {
                    g.d("SplashActivity.skip clicked")
                    activity.stopCountdown()
                    activity.navigateToMain()
                }
            }
        }
    }
}
