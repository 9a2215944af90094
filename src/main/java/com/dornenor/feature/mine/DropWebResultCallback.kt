/*
 * Hands a string value from the web view to DropCatalogFetcher through runIoTask, and drops it
 * when the activity is finishing, destroyed or has no binding.
 */
package com.dornenor.feature.mine

import android.webkit.ValueCallback

class DropWebResultCallback(
    private val activity: DropWebActivity,
    private val callbackId: String
) : ValueCallback<String> {
    override fun onReceiveValue(v: String?) {
        if (activity._binding == null || activity.isFinishing || activity.isDestroyed) return
        activity.runIoTask(DropCatalogFetcher(activity, v, callbackId))
    }
}
