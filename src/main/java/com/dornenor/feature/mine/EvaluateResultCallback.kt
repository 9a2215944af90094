/*
 * Receives the string result of evaluateJavascript and, while the activity is alive, hands it with
 * its callbackId to the activity's executor as a BridgeCallbackRunnable.
 */
package com.dornenor.feature.mine

import android.webkit.ValueCallback

/**
 * `ValueCallback<String>`：WebView `evaluateJavascript` 的执行结果；Activity 仍存活时交给线程池处理。
 */
class EvaluateResultCallback(
    private val activity: DropWebActivity,
    private val callbackId: String,
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // Results that arrive after the activity finishes are dropped.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.executor.execute(BridgeCallbackRunnable(activity, value, callbackId))
    }
}
