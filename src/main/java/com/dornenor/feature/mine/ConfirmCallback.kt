/*
 * Confirms the JsResult only if neither a button nor a dismissal has settled it yet, then marks it
 * as settled.
 */
package com.dornenor.feature.mine

import android.webkit.JsResult
import kotlin.jvm.internal.Ref

class ConfirmCallback(private val settled: Ref.BooleanRef, private val result: JsResult) : () -> Unit {
    override fun invoke() {
        if (!settled.element) {
            settled.element = true
            result.confirm()
        }
    }
}
