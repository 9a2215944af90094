package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

/**
 * Defers the native news-list request for a session, passing pageSize unchanged as a string, and
 * returns the raw response.
 */
class GetNewsListTask(
    private val sessionId: String,
    private val pageSize: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorGetNewsList(sessionId, pageSize)
    }
}
