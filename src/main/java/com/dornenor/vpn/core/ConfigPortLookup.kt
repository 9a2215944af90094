/*
 * Looks up a port in a JSON payload by key; missing or non-numeric values yield 0.
 */
package com.dornenor.vpn.core

import org.json.JSONObject

private class ConfigPortLookup(private val payload: JSONObject) : (String) -> Int {
    override fun invoke(portKey: String): Int = payload.optInt(portKey, 0)
}
