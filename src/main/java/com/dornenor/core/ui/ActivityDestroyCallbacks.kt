/*
 * Listens for the destruction of one given activity. When it fires, it runs the detach callback
 * first, then dismisses the tied dialog if it still shows, and any failure from the dismissal is
 * swallowed.
 */
package com.dornenor.core.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityDestroyCallbacks(
    private val activity: Activity,
    private val onDestroy: () -> Unit,
    private val isShowingCheck: () -> Boolean,
    private val dismissAction: () -> Unit
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityDestroyed(a: Activity) {
        // Callbacks registered on the Application receive every activity, so this reference check
        // ignores all but the captured one.
        if (a !== activity) return
        onDestroy()

        if (isShowingCheck()) {
            runCatching { dismissAction.invoke() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
