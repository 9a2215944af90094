/*
 * Captures five strings and forwards them unchanged, in constructor order, to
 * NativeBridge.DornenorGetTranslateSign when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class TranslateSignCall(
    private val appId: String,
    private val source: String,
    private val target: String,
    private val timestamp: String,
    private val signature: String,
) : () -> String {
    override fun invoke(): String =
        NativeBridge.DornenorGetTranslateSign(appId, source, target, timestamp, signature)
}
