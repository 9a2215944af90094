/*
 * Serialises a flat JSON runtime context for the Android platform. It carries the ABI version, the
 * commit flag, the trimmed session id and the product. Server ids, host and port are added only
 * when they hold usable values.
 */
package com.dornenor.vpn.core

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the runtime context JSON string.
 */
object GameConfigRuntimeCtx {

    const val CTX_ABI = 1
    const val PRODUCT_DORNENOR = "dornenor"

    /**
     * @param useServerIds optional server ids; empty → omit `use_server_id`.
     */
    fun build(
        commit: Boolean,
        sessionId: String,
        useServerIds: List<String>,
        selectedHost: String,
        selectedPort: Int,
        product: String = PRODUCT_DORNENOR,
    ): String {
        val root = JSONObject()
            .put("ctx_abi", CTX_ABI)
            .put("commit", commit)
            .put("platform", "android")
            .put("session_id", sessionId.trim())
            .put("product", product)

        // Ids are trimmed, blanks are dropped and duplicates are removed first, so [" a", "a", ""]
        // collapses to the single id "a".
        val clean = useServerIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        when (clean.size) {
            0 -> Unit
            // A single id is written as a plain string, while two or more become a JSON array
            // under the same key.
            1 -> root.put("use_server_id", clean[0])
            else -> root.put("use_server_id", JSONArray(clean))
        }
        if (selectedHost.isNotBlank()) {
            root.put("selected_host", selectedHost.trim())
        }
        if (selectedPort in 1..65535) {
            root.put("selected_port", selectedPort)
        }
        return root.toString()
    }
}
