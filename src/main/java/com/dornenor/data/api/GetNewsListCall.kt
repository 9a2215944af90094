/*
 * Holds type and page and returns NativeBridge.DornenorGetNewsList's result for them when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetNewsListCall(private val type: String, private val page: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetNewsList(type, page)
}
