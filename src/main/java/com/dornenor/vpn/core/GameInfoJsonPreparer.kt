/*
 * Rewrites a policy JSON from the server before it is passed on, and separately parses a shell
 * JSON into a ShellPlan. prepare parses the text and picks the object that holds the policy. It
 * merges the caller's directory nodes into that object's server_list, then applies the runtime
 * operator, acc type and debug gate overlays from an Overlay. It serializes the whole original
 * root, so any wrapper fields survive. The helpers only edit the located object in place.
 * needsUpdateTunnel and parseShell stand alone and share no state with prepare.
 */
package com.dornenor.vpn.core

import com.alipay.security.mobile.module.c.b
import com.dornenor.domain.model.GameServerNode
import com.dornenor.vpn.CorePolicyPayload
import com.dornenor.vpn.LineDomainPayload
import org.json.JSONArray
import org.json.JSONObject

/** Prepares the game info JSON for the core and parses logical shell plans. */
object GameInfoJsonPreparer {

    /**
     * Keys a node by its id or server_id, and skips nodes that have neither. The first node seen
     * for an id wins, so a later duplicate never replaces it.
     */
    private fun indexNode(json: JSONObject, byId: MutableMap<String, JSONObject>) {
        val id = nodeId(json)
        if (id.isNotEmpty() && !byId.containsKey(id)) {
            byId[id] = json
        }
    }

    private fun indexNodes(list: JSONArray, byId: MutableMap<String, JSONObject>) {
        for (i in 0 until list.length()) {
            list.optJSONObject(i)?.let { indexNode(it, byId) }
        }
    }

    /**
     * An object counts as a policy if it carries any one of these keys. Values are not inspected,
     * so a key present with JSON null still counts.
     */
    private fun looksLikePolicy(obj: JSONObject): Boolean =
        obj.has("server_list") ||
            obj.has("servers") ||
            obj.has("dns_server_model") ||
            obj.has("accelerate_domain_list") ||
            obj.has("server_dns") ||
            obj.has("acc_type") ||
            obj.has("server_host") ||
            obj.has("tunnel")

    /**
     * Search order is root.game_info, then data.game_info, then data itself if it looks like a
     * policy, else root. Example: {"data":{"servers":[]}} yields the data object, while
     * {"data":{}} falls back to root.
     */
    private fun locatePolicyRoot(root: JSONObject): JSONObject {
        root.optJSONObject("game_info")?.let { return it }
        root.optJSONObject("data")?.let { data ->
            data.optJSONObject("game_info")?.let { return it }
            if (looksLikePolicy(data)) return data
        }
        return root
    }

    /**
     * Missing keys, JSON null and other types give false. A number is truncated with toInt before
     * b.A is asked. A string is trimmed and parsed first. An array passes if any element does:
     * each element is tried as an int (0 when unreadable) and, if b.A rejects that, again as a
     * trimmed string.
     */
    private fun hasMeaningfulPort(obj: JSONObject, key: String): Boolean {
        if (!obj.has(key) || obj.isNull(key)) return false
        return when (val raw = obj.opt(key)) {
            is Number -> b.A(raw.toInt())
            is String -> {
                val port = raw.trim().toIntOrNull()
                port != null && b.A(port)
            }
            is JSONArray -> {
                (0 until raw.length()).any { i ->
                    if (b.A(raw.optInt(i, 0))) {
                        true
                    } else {
                        val port = raw.optString(i, "").trim().toIntOrNull()
                        port != null && b.A(port)
                    }
                }
            }
            else -> false
        }
    }

    /**
     * A string such as " 15 " counts as 15. A non-numeric string counts as 0 and fails. A
     * fractional number is truncated, so 0.5 fails.
     */
    private fun hasPositiveNumber(obj: JSONObject, key: String): Boolean {
        if (!obj.has(key) || obj.isNull(key)) return false
        return when (val raw = obj.opt(key)) {
            is Number -> raw.toInt() > 0
            is String -> (raw.trim().toIntOrNull() ?: 0) > 0
            else -> false
        }
    }

    /**
     * Fills only keys that are absent or whitespace-only, and never writes a blank value, so
     * values sent by the server always take precedence over the directory.
     */
    private fun fillIfBlank(json: JSONObject, key: String, value: String) {
        if (value.isBlank()) return
        if (json.optString(key, "").trim().isEmpty()) json.put(key, value)
    }

    /**
     * Writes the port only when b.A accepts it and the key does not already hold a value that b.A
     * accepts.
     */
    private fun fillPort(json: JSONObject, key: String, port: Int) {
        if (!b.A(port)) return
        if (!hasMeaningfulPort(json, key)) json.put(key, port)
    }

    /**
     * Completes an existing server_list entry from a directory node without overwriting its
     * values. host feeds ip, domain and host. areaId feeds area_id and identification.
     * cryptoSecret feeds crypto_secret and key.
     */
    private fun fillNodeFromDirectory(json: JSONObject, node: GameServerNode) {
        fillIfBlank(json, "ip", node.host)
        fillIfBlank(json, "domain", node.host)
        fillIfBlank(json, "host", node.host)
        fillPort(json, "udp_port", node.udpPort)
        fillPort(json, "tcp_port", node.tcpPort)
        fillPort(json, "tcp_speed_port", node.tcpSpeedPort)
        fillIfBlank(json, "area_id", node.areaId)
        fillIfBlank(json, "identification", node.areaId)
        fillIfBlank(json, "function_type", node.functionType)
        fillIfBlank(json, "operator", node.operator)
        fillIfBlank(json, "crypto_secret", node.cryptoSecret)
        fillIfBlank(json, "key", node.cryptoSecret)
        fillIfBlank(json, "name", node.lineName)
        fillIfBlank(json, "line_name", node.lineName)
        // Both delay keys are written together, but only special_delay is checked, so a lone
        // existing special_delay_ms gets overwritten.
        if (!hasPositiveNumber(json, "special_delay") && node.specialDelayMs > 0) {
            json.put("special_delay", node.specialDelayMs)
            json.put("special_delay_ms", node.specialDelayMs)
        }
    }

    /**
     * Builds a fresh entry using the same key aliases as fillNodeFromDirectory. id, server_id and
     * the three host keys are always written. Other fields are skipped when blank, not positive,
     * or rejected by b.A. udpPort is also copied to port.
     */
    private fun directoryNodeToJson(src: GameServerNode): JSONObject {
        val json = JSONObject()
            .put("id", src.serverId)
            .put("server_id", src.serverId)
            .put("ip", src.host)
            .put("domain", src.host)
            .put("host", src.host)
        if (b.A(src.udpPort)) {
            json.put("udp_port", src.udpPort)
            json.put("port", src.udpPort)
        }
        if (b.A(src.tcpPort)) json.put("tcp_port", src.tcpPort)
        if (b.A(src.tcpSpeedPort)) json.put("tcp_speed_port", src.tcpSpeedPort)
        if (src.areaId.isNotBlank()) {
            json.put("area_id", src.areaId)
            json.put("identification", src.areaId)
        }
        if (src.functionType.isNotBlank()) json.put("function_type", src.functionType)
        if (src.operator.isNotBlank()) json.put("operator", src.operator)
        if (src.cryptoSecret.isNotBlank()) json.put("crypto_secret", src.cryptoSecret)
        if (src.lineName.isNotBlank()) {
            json.put("name", src.lineName)
            json.put("line_name", src.lineName)
        }
        if (src.specialDelayMs > 0) {
            json.put("special_delay", src.specialDelayMs)
            json.put("special_delay_ms", src.specialDelayMs)
        }
        return json
    }

    /**
     * Indexes every node already in server_list, whether flat or grouped under a child list or
     * server_list, then walks the directory in order. Directory nodes without serverId or host are
     * ignored. New update-type nodes are dropped unless includeUpdateCatalog is set, and the
     * dropped count is logged once at the end.
     */
    private fun mergeDirectoryIntoServerList(json: JSONObject, directory: List<GameServerNode>, includeUpdateCatalog: Boolean) {
        if (directory.isEmpty()) return
        // Creates and attaches an empty server_list when none exists, so directory nodes still
        // reach the output.
        var list = json.optJSONArray("server_list")
        if (list == null) {
            list = JSONArray()
            json.put("server_list", list)
        }
        val byId = mutableMapOf<String, JSONObject>()
        // New entries go into the last nested list found, or the top-level list if there is none
        var target: JSONArray = list
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            val flat = item.optJSONArray("list") ?: item.optJSONArray("server_list")
            if (flat != null) {
                indexNodes(flat, byId)
                target = flat
            } else {
                indexNode(item, byId)
            }
        }
        var skippedUpdate = 0
        for (node in directory) {
            if (node.serverId.isBlank() || node.host.isBlank()) continue
            val existing = byId[node.serverId]
            // Only nodes whose id is not already in the policy are dropped for being update-type.
            // A known id is still processed.
            if (existing == null && !includeUpdateCatalog && node.functionType.equals("update", ignoreCase = true)) {
                skippedUpdate++
                continue
            }
            // A matched entry has its blank fields filled in place; only an unknown node is
            // appended to target.
            if (existing != null) {
                fillNodeFromDirectory(existing, node)
            } else {
                val added = directoryNodeToJson(node)
                target.put(added)
                // Registers the new entry so that a repeated serverId later in the directory takes
                // the existing-node branch.
                byId[node.serverId] = added
            }
        }
        if (skippedUpdate > 0) {
            CoreDiagnosticLog.i(
                "GameInfoJsonPreparer",
                "F1_SKIP_UPDATE_CATALOG_NO_GAME_NEED skipped=$skippedUpdate include_update=0 action=prevent_auto_tid2",
            )
        }
    }

    /**
     * Prefers id over server_id. Values are trimmed, a blank id falls through to server_id, and
     * the result is an empty string when both are blank.
     */
    private fun nodeId(node: JSONObject): String =
        listOf("id", "server_id").asSequence().map { key ->
            node.optString(key, "").trim()
        }.firstOrNull { it.isNotEmpty() }.orEmpty()

    /**
     * A null or blank operator leaves the JSON unchanged. Otherwise the same value is written
     * under all three operator keys, replacing what the server sent.
     */
    private fun overlayRuntimeOperator(json: JSONObject, runtimeOperator: String?) {
        val op = runtimeOperator?.trim()?.takeIf { it.isNotEmpty() } ?: return
        json.put("operator", op)
        json.put("operator_id", op)
        json.put("node_operator_type", op)
    }

    /**
     * Sets acc_type and its _yl_proxy_acc_type copy and removes accelerate_model, so only the UI
     * choice remains. A null or blank value changes nothing.
     */
    private fun overlayAccType(json: JSONObject, uiAccType: String?) {
        val t = uiAccType?.trim()?.takeIf { it.isNotEmpty() } ?: return
        json.put("_yl_proxy_acc_type", t)
        json.put("acc_type", t)
        json.remove("accelerate_model")
    }

    /**
     * Flags only switch probes on or gates off. A false flag writes nothing, leaving any value
     * from the server in place.
     */
    private fun overlayDebugGates(json: JSONObject, overlay: Overlay) {
        if (overlay.enableDebugProbes) {
            json.put("debug_next_a_poison", true)
            json.put("debug_udp_gamedata_probe", true)
        }
        if (overlay.disableLogicalSwitchDeferGate) {
            json.put("logical_switch_defer_gate", false)
        }
        if (overlay.disableLogicalSameNetSkipGate) {
            json.put("logical_same_net_skip_gate", false)
        }
    }

    /**
     * Throws JSONException when rawHttpJson is not a JSON object. Returns the root text rather
     * than the located object, because every step edits that object in place inside root.
     */
    fun prepare(rawHttpJson: String, overlay: Overlay): String {
        val root = JSONObject(rawHttpJson)
        val json = locatePolicyRoot(root)
        mergeDirectoryIntoServerList(json, overlay.directory, overlay.includeUpdateCatalog)
        overlayRuntimeOperator(json, overlay.runtimeOperator)
        overlayAccType(json, overlay.uiAccType)
        overlayDebugGates(json, overlay)
        return root.toString()
    }

    /**
     * Returns true as soon as any update source is non-blank: a process name, the raw process
     * list, a line domain with a domain or lineId, or a priority server id. A null policy, or all
     * fields empty, gives false.
     */
    fun needsUpdateTunnel(policy: CorePolicyPayload?): Boolean {
        if (policy == null) return false
        val lines = policy.updateProcessList.orEmpty()
        if (lines.any { it.isNotBlank() }) return true
        if (!policy.updateProcessListRaw.isNullOrBlank()) return true
        val domains: List<LineDomainPayload> = policy.updateLineDomains.orEmpty()
        if (domains.any { it.domain.isNotBlank() || it.lineId.isNotBlank() }) return true
        return !policy.updatePriorityServerId.isNullOrBlank()
    }

    data class ShellPlan(
        val allowedPackages: List<String>?,
        val routes: List<String>?,
        val dnsServers: List<String>?,
        val policyHash: String,
        val shellHash: String,
    )

    /**
     * With the defaults, prepare only reserializes its input. Every overlay step returns early on
     * null, blank, false or an empty directory, and an empty directory does not even add
     * server_list.
     */
    data class Overlay(
        val uiAccType: String? = null,
        val enableDebugProbes: Boolean = false,
        val disableLogicalSwitchDeferGate: Boolean = false,
        val disableLogicalSameNetSkipGate: Boolean = false,
        val runtimeOperator: String? = null,
        val directory: List<GameServerNode> = emptyList(),
        val includeUpdateCatalog: Boolean = false,
    )

    /**
     * Separates absent or JSON null (returns null) from present but unusable (returns an empty
     * list). Arrays keep their trimmed non-empty items. A string is split on commas, semicolons,
     * spaces, newlines, tabs or pipes, so "a, b;c" gives [a, b, c]. Numbers, objects and other
     * types yield an empty list.
     */
    fun optionalStringList(json: JSONObject, key: String): List<String>? =
        when {
            !json.has(key) || json.isNull(key) -> null
            else ->
                when (val value = json.opt(key)) {
                    is JSONArray ->
                        buildList {
                            for (idx in 0 until value.length()) {
                                val item = value.optString(idx, "").trim()
                                if (item.isNotEmpty()) add(item)
                            }
                        }
                    is String ->
                        value.split(',', ';', ' ', '\n', '\t', '|')
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }
                    else -> emptyList()
                }
        }

    /**
     * Throws JSONException on input that is not a JSON object. Missing hashes become empty
     * strings, while missing lists stay null.
     */
    fun parseShell(shellJson: String): ShellPlan {
        val json = JSONObject(shellJson)
        return ShellPlan(
            allowedPackages = optionalStringList(json, "allowed_packages"),
            routes = optionalStringList(json, "routes"),
            dnsServers = optionalStringList(json, "dns_servers"),
            policyHash = json.optString("policy_hash", ""),
            shellHash = json.optString("shell_hash", ""),
        )
    }
}
