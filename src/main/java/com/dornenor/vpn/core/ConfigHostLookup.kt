/*
 * Looks up a host string in a JSON payload by key, falling back to an empty string.
 */
package com.dornenor.vpn.core

import org.json.JSONObject

private class ConfigHostLookup(private val payload: JSONObject) : (String) -> String {
    override fun invoke(hostKey: String): String = payload.optString(hostKey, "")
}
