/*
 * Defers a NativeBridge.DornenorGetRankList call, always passing "10" as the third argument.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class RankListCall(private val token: String, private val rankType: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetRankList(token, rankType, "10")
}
