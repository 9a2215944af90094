/*
 * Defers NativeBridge.DornenorSaveFeedback, forwarding the token, content, contact and category in
 * that order when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class SaveFeedbackCall(
    private val token: String,
    private val content: String,
    private val contact: String,
    private val category: String,
) : () -> String {
    override fun invoke(): String =
        NativeBridge.DornenorSaveFeedback(token, content, contact, category)
}
