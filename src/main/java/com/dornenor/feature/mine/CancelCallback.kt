/*
 * Cancels the JsResult only if it is still unsettled, and marks it so that later callbacks do
 * nothing.
 */
package com.dornenor.feature.mine

import android.webkit.JsResult
import kotlin.jvm.internal.Ref

class CancelCallback(private val settled: Ref.BooleanRef, private val result: JsResult) : () -> Unit {
    override fun invoke() {
        if (!settled.element) {
            settled.element = true
            result.cancel()
        }
    }
}
