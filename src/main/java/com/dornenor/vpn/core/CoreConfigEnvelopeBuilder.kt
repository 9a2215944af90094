/*
 * Assembles the Core configuration as a JSON string. build writes the session, server and DNS
 * values into a payload object, then copies the optional policy fields through small put helpers
 * that skip null, blank or empty input. It wraps the payload in an envelope with fixed abi and
 * schema versions and a millisecond revision stamp. Before wrapping, assertNoForbiddenKeys rejects
 * the whole build if any key from FORBIDDEN_PAYLOAD_KEYS is present. payloadOf reads the payload
 * back out of a finished envelope.
 */
package com.dornenor.vpn.core

import com.alipay.security.mobile.module.c.b
import com.dornenor.vpn.CorePolicyPayload
import com.dornenor.vpn.GeoAreaPayload
import com.dornenor.vpn.HookDomainPayload
import com.dornenor.vpn.LineDomainPayload
import com.dornenor.vpn.ServerNodePayload
import com.dornenor.vpn.TunnelPayload
import org.json.JSONArray
import org.json.JSONObject

/**
 * 构建 Core 配置信封 JSON；payload 中禁止出现壳/UI 字段。
 */
object CoreConfigEnvelopeBuilder {

    /**
     * These keys may never appear in a payload; assertNoForbiddenKeys checks every entry, so
     * adding a key here makes any build that writes that key throw.
     */
    val FORBIDDEN_PAYLOAD_KEYS = setOf(
        "process_list",
        "ip_list",
        "dns_custom",
        "name",
        "icon",
        "description",
        "webkit_title",
        "webkit_url",
        "describeLabel",
        "linkLabels",
        "labels",
        "types",
        "typeName",
        "area_name",
        "packageName",
        "package_name",
    )

    fun build(
        sessionId: String,
        serverHost: String,
        serverPort: Int,
        useServerId: String?,
        dnsServerModel: String?,
        serverDns: String?,
        policy: CorePolicyPayload?,
        enableDebugProbes: Boolean = false,
        disableLogicalSwitchDeferGate: Boolean = false,
        disableLogicalSameNetSkipGate: Boolean = false,
        useServerIds: List<String>? = null,
        runtimeOperator: String? = null,
    ): String {
        // Merges the single id and the list into one ordered list without blanks or repeats, with
        // the single id first: useServerId "a" and useServerIds ["b", "a", " "] give ["a", "b"].
        val ids = buildList {
            if (!useServerId.isNullOrBlank()) add(useServerId)
            useServerIds.orEmpty().forEach { id ->
                if (id.isNotBlank() && id !in this) add(id)
            }
        }
        val payload = JSONObject()
        payload.put("session_id", sessionId)
        payload.put("server_host", serverHost)
        // A port that fails the b.A check is written as 0 instead of being left out.
        payload.put("server_port", serverPort.takeIf { b.A(it) } ?: 0)
        putUseServerIds(payload, ids)
        // Null or blank values fall back to fixed defaults, so dns_server_model and server_dns are
        // always present.
        payload.put("dns_server_model", dnsServerModel?.takeIf { it.isNotBlank() } ?: "2")
        payload.put("server_dns", serverDns?.takeIf { it.isNotBlank() } ?: "resolver.example:8054")
        if (policy != null) {
            putNonBlank(payload, "doh_dns", policy.dohDns)
            putTruthyOrRaw(payload, "force_dns_fallback", policy.forceDnsFallback)
            putStringList(payload, "dns", policy.forceDnsTargets)
            putStringList(payload, "dns_domain_black", policy.dnsDomainBlack)
            putStringList(payload, "dns_domain_white", policy.dnsDomainWhite)
            putHookDomainList(payload, policy.hookDomains)
            putStringList(payload, "domain_black_list", policy.domainBlackList)
            putStringList(payload, "ip_black_list", policy.ipBlackList)
            putStringList(payload, "accelerate_domain_list", policy.accelerateDomainList)
            putStringList(payload, "domain_tunnel_list", policy.domainTunnelList)
            // 原样嵌套数组，勿用 putStringList 压成字符串数组。
            putRawJsonArray(payload, "ip_tunnel_list", policy.ipTunnelList)
            putStringList(payload, "global_acceleration_ip_list", policy.globalAccelerationIpList)
            putStringList(payload, "port_forward", policy.portForward)
            putNonBlank(payload, "is_filterate_domestic", policy.filterDomestic)
            putNonBlank(payload, "_yl_proxy_acc_type", policy.accType)
            // The same accType value is written under two keys.
            putNonBlank(payload, "acc_type", policy.accType)
            putNonBlank(payload, "accelerate_model", policy.accelerateModel)
            putNonBlank(payload, "accelerate_split_model", policy.accelerateSplitModel)
            putNonBlank(payload, "update_up_limit", policy.updateUpLimit)
            putNonBlank(payload, "update_down_limit", policy.updateDownLimit)
            putNonBlank(payload, "down_limit", policy.downLimit)
            putNonBlank(payload, "up_limit", policy.upLimit)
            // The raw array form wins over the single id; if the raw text is non-blank but fails
            // to parse, nothing is written and the single id is not used either.
            if (!policy.updatePriorityServerIdsRaw.isNullOrBlank()) {
                putRawJsonArray(payload, "update_priority_server_id", policy.updatePriorityServerIdsRaw)
            } else {
                putNonBlank(payload, "update_priority_server_id", policy.updatePriorityServerId)
            }
            putTruthyOrRaw(payload, "update_whether_local", policy.updateWhetherLocal)
            // This follows the same rule: raw text that does not parse leaves update_process_list
            // out, and the list form is not tried as a fallback.
            if (!policy.updateProcessListRaw.isNullOrBlank()) {
                putRawJsonArray(payload, "update_process_list", policy.updateProcessListRaw)
            } else {
                putStringList(payload, "update_process_list", policy.updateProcessList)
            }
            putStringList(payload, "sni_cdn_forward", policy.sniCdnForward)
            putLineDomainArray(payload, "update_line_domain_list", policy.updateLineDomains)
            putLineDomainArray(payload, "sni_domain_list", policy.sniDomains)
        }
        // GetISP 注入值优先；policy 仅兜底（非空才写）。
        val opNorm = runtimeOperator?.trim()?.takeIf { it.isNotEmpty() }
        // A runtimeOperator of " x " becomes "x", while a whitespace-only one counts as absent and
        // the policy value is used; the same chosen value fills both operator and operator_id.
        putNonBlank(payload, "operator", opNorm ?: policy?.operator)
        putNonBlank(payload, "operator_id", opNorm ?: policy?.operatorId)
        // Only a runtime operator adds node_operator_type and the source marker; an operator that
        // comes from the policy alone adds neither.
        if (opNorm != null) {
            payload.put("node_operator_type", opNorm)
            payload.put("_yl_proxy_operator_source", "getisp")
        }
        if (policy != null) {
            putNonBlank(payload, "app_type", policy.appType)
            // 键名 tunnel；每项 {tunnel_id, area_id, identification, server_id_list}。
            putTunnelArray(payload, policy.tunnels)
            putServerList(payload, policy.servers)
            putGeoAreaArray(payload, policy.geoAreas)
        }
        // Debug and gate flags are written only when requested; an unset gate leaves its key out
        // rather than writing true.
        if (enableDebugProbes) {
            payload.put("debug_next_a_poison", true)
            payload.put("debug_udp_gamedata_probe", true)
        }
        if (disableLogicalSwitchDeferGate) {
            payload.put("logical_switch_defer_gate", false)
        }
        if (disableLogicalSameNetSkipGate) {
            payload.put("logical_same_net_skip_gate", false)
        }
        // This runs after every key is written, so a forbidden key from any earlier step makes
        // check throw IllegalStateException and no envelope is returned.
        assertNoForbiddenKeys(payload)
        val envelope = JSONObject()
        envelope.put("abi_version", 1)
        envelope.put("schema_version", 1)
        // revision is wall-clock milliseconds, so two builds from identical input still differ in
        // this field.
        envelope.put("revision", System.currentTimeMillis())
        // The payload is nested as a JSON object, not as a string, and payloadOf reads it back
        // with getJSONObject.
        envelope.put("payload_json", payload)
        return envelope.toString()
    }

    /**
     * This throws JSONException if the text is not a JSON object or if payload_json is missing or
     * is not an object.
     */
    fun payloadOf(envelopeJson: String): JSONObject =
        JSONObject(envelopeJson).getJSONObject("payload_json")

    fun assertNoForbiddenKeys(payload: JSONObject) {
        // Presence alone fails, whatever the value; the message names the first forbidden key met
        // in set order.
        for (key in FORBIDDEN_PAYLOAD_KEYS) {
            check(!payload.has(key)) { "envelope payload 严禁壳/UI 键: $key（CORE_FIELD_REGISTRY ownership_split）" }
        }
    }

    /** use_server_id 置于 payload 顶层；单条为字符串，多条为 JSON 数组。 */
    private fun putUseServerIds(payload: JSONObject, ids: List<String>) {
        if (ids.isEmpty()) return
        if (ids.size == 1) {
            payload.put("use_server_id", ids[0])
        } else {
            // Two or more ids become an array such as ["a", "b"], so the type of this key depends
            // on the count.
            payload.put("use_server_id", JSONArray(ids))
        }
    }

    private fun putNonBlank(payload: JSONObject, key: String, value: String?) {
        // Whitespace-only text counts as null; non-blank values are written untrimmed.
        if (!value.isNullOrBlank()) payload.put(key, value)
    }

    private fun putStringList(payload: JSONObject, key: String, values: List<String>?) {
        // An empty list writes nothing rather than an empty array; blank strings inside the list
        // are kept.
        if (values.isNullOrEmpty()) return
        payload.put(key, JSONArray(values))
    }

    /** 推送原 JSON 数组（保留嵌套结构）；勿拍平成字符串列表（如 ip_tunnel_list）。 */
    private fun putRawJsonArray(payload: JSONObject, key: String, rawJson: String?) {
        if (rawJson.isNullOrBlank()) return
        // runCatching swallows malformed JSON, and the key is then simply omitted.
        runCatching {
            payload.put(key, JSONArray(rawJson))
        }
    }

    private fun putHookDomainList(payload: JSONObject, values: List<HookDomainPayload>?) {
        if (values.isNullOrEmpty()) return
        val arr = JSONArray()
        values.forEach { hook ->
            if (hook.domain.isNotBlank() && hook.ip.isNotBlank()) {
                arr.put(
                    JSONObject()
                        .put("domain_name", hook.domain)
                        .put("domain_ip", hook.ip),
                )
            }
        }
        if (arr.length() > 0) payload.put("hook_domain_list", arr)
    }

    private fun putLineDomainArray(payload: JSONObject, key: String, domains: List<LineDomainPayload>?) {
        if (domains.isNullOrEmpty()) return
        val arr = JSONArray()
        domains.forEach { domain ->
            if (domain.domain.isNotBlank()) {
                arr.put(
                    JSONObject()
                        .put("domain", domain.domain)
                        .put("line_id", domain.lineId),
                )
            }
        }
        if (arr.length() > 0) payload.put(key, arr)
    }

    private fun putServerList(payload: JSONObject, servers: List<ServerNodePayload>?) {
        if (servers.isNullOrEmpty()) return
        val arr = JSONArray()
        servers.forEach { node ->
            if (node.serverId.isNotBlank() && node.host.isNotBlank()) {
                // udp becomes 0 when the node's UDP port fails b.A; the b.A checks below then
                // decide whether any port key is written.
                val udp = node.udpPort.takeIf { b.A(it) } ?: 0
                // tcp and tcpSpeed both come from b.t over the same four ports in different
                // orders, with tcpPort first for tcp and tcpSpeedPort first for tcpSpeed.
                val tcp = b.t(node.tcpPort, node.port, node.udpPort, node.tcpSpeedPort)
                val tcpSpeed = b.t(node.tcpSpeedPort, node.tcpPort, node.port, node.udpPort)
                arr.put(
                    JSONObject()
                        .put("id", node.serverId)
                        .put("server_id", node.serverId)
                        .put("host", node.host)
                        .put("ip", node.host)
                        .put("domain", node.host)
                        .also { item ->
                            if (b.A(udp)) item.put("port", udp)
                            // The udp value goes under both port and udp_port.
                            if (b.A(udp)) item.put("udp_port", udp)
                            if (b.A(tcp)) item.put("tcp_port", tcp)
                            if (b.A(tcpSpeed)) item.put("tcp_speed_port", tcpSpeed)
                        }
                        .also { item ->
                            if (node.areaId.isNotBlank()) {
                                // areaId is written under both area_id and identification.
                                item.put("area_id", node.areaId)
                                item.put("identification", node.areaId)
                            }
                        }
                        .also { if (node.functionType.isNotBlank()) it.put("function_type", node.functionType) }
                        .also { if (node.operator.isNotBlank()) it.put("operator", node.operator) }
                        .also { if (node.cryptoSecret.isNotBlank()) it.put("crypto_secret", node.cryptoSecret) }
                        .also {
                            if (!node.lineName.isNullOrBlank()) it.put("line_name", node.lineName)
                        }
                        .also {
                            // A zero or negative delay writes neither key; a positive delay such
                            // as 150 is written as 150 under both names.
                            if (node.specialDelayMs > 0) {
                                it.put("special_delay", node.specialDelayMs)
                                it.put("special_delay_ms", node.specialDelayMs)
                            }
                        },
                )
            }
        }
        if (arr.length() > 0) payload.put("server_list", arr)
    }

    private fun putTunnelArray(payload: JSONObject, tunnels: List<TunnelPayload>?) {
        if (tunnels.isNullOrEmpty()) return
        val arr = JSONArray()
        // Unlike the other list helpers, each tunnel adds an item even when all its fields are
        // empty, giving {}, so the tunnel key is written whenever the input list is non-empty.
        tunnels.forEach { tunnel ->
            arr.put(
                JSONObject()
                    .also { if (tunnel.tunnelId > 0) it.put("tunnel_id", tunnel.tunnelId) }
                    .also {
                        if (tunnel.areaId.isNotBlank()) {
                            it.put("area_id", tunnel.areaId)
                            it.put("identification", tunnel.areaId)
                        }
                    }
                    .also {
                        if (tunnel.serverIds.isNotEmpty()) {
                            val servers = JSONArray(tunnel.serverIds)
                            it.put("server_id_list", servers)
                        }
                    },
            )
        }
        if (arr.length() > 0) payload.put("tunnel", arr)
    }

    private fun putGeoAreaArray(payload: JSONObject, geoAreas: List<GeoAreaPayload>?) {
        if (geoAreas.isNullOrEmpty()) return
        val arr = JSONArray()
        geoAreas.forEach { geo ->
            if (geo.areaId.isNotBlank()) {
                val item = JSONObject()
                    .put("identification", geo.areaId)
                    .put("area_id", geo.areaId)
                    .put("id", geo.areaId)
                if (geo.countries.isNotEmpty()) {
                    item.put("multi_area", JSONArray(geo.countries))
                }
                arr.put(item)
            }
        }
        if (arr.length() > 0) payload.put("area", arr)
    }

    private fun putTruthyOrRaw(payload: JSONObject, key: String, value: String?) {
        if (value.isNullOrBlank()) return
        // Matching ignores case and surrounding spaces, so " Yes " gives true and "OFF" gives
        // false; any other text, such as "auto", is kept as the original untrimmed string.
        when (value.trim().lowercase()) {
            "false", "no", "off", "0" -> payload.put(key, false)
            "true", "yes", "on", "1" -> payload.put(key, true)
            else -> payload.put(key, value)
        }
    }
}
