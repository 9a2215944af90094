/*
 * Builds a native game-list search call from six strings, URL-encoding key1 with UTF-8 at invoke
 * time.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge
import java.net.URLEncoder

class SearchGameListCall(
    private val key1: String,
    private val p1: String,
    private val p2: String,
    private val p3: String,
    private val p4: String,
    private val p5: String
) : () -> String {
    override fun invoke(): String {
        // 名称需做 URL 编码后再传给原生层
        val encodedKey = URLEncoder.encode(key1, "UTF-8")
        // The argument order differs from the constructor: p1 goes first, the encoded key second,
        // then p2 to p5.
        return NativeBridge.DornenorSearchGamelist(p1, encodedKey, p2, p3, p4, p5)
    }
}
