/*
 * Captures four strings and, when invoked, passes them in constructor order to
 * NativeBridge.DornenorSaveFeedback.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class SaveFeedbackRequest(val first: String, val second: String, val third: String, val fourth: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorSaveFeedback(first, second, third, fourth)
}
