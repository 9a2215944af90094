/*
 * Defers a native game-list search. The search string is URL-encoded as UTF-8 before the call, and
 * the other arguments pass through unchanged.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge
import java.net.URLEncoder

class SearchGameListTask(
    private val searchString: String,
    private val sessionId: String,
    private val type: String,
    private val sort: String,
    private val pageNo: String,
    private val pageSize: String
) : () -> String {
    override fun invoke(): String {
        val encodedName = URLEncoder.encode(searchString, "UTF-8")
        return NativeBridge.DornenorSearchGamelist(sessionId, encodedName, type, sort, pageNo, pageSize)
    }
}
