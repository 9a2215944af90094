/*
 * Passes the session object to handleBrowserAuthResult, and skips the call when the activity is
 * finishing, destroyed or has no binding.
 */
package com.dornenor.feature.mine

import org.json.JSONObject

class DropWebSessionTask(
    private val activity: DropWebActivity,
    private val session: JSONObject,
    private val mode: Int
) : Runnable {
    override fun run() {
        if (activity.binding == null || activity.isFinishing || activity.isDestroyed) return
        activity.handleBrowserAuthResult(session)
    }
}
