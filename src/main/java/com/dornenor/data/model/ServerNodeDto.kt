/*
 * Describes one server node as parsed from JSON: identity, address, type, protocol, load and
 * credentials. Each port field is kept as a raw Gson JsonElement, so whatever shape the JSON holds
 * survives parsing.
 */
package com.dornenor.data.model

import com.google.gson.JsonElement

/**
 * Every property is nullable and defaults to null, so a missing key leaves null and readers must
 * check each value before use.
 */
data class ServerNodeDto(
    val id: String? = null,
    val name: String? = null,
    val ip: String? = null,
    val domain: String? = null,
    val function_type: String? = null,
    val operator: String? = null,
    val type_id: String? = null,
    val type_name: String? = null,
    val support_protocol: String? = null,
    val load: String? = null,
    val is_foreign_server: String? = null,
    val area_id: String? = null,
    val identification: String? = null,
    val socks_tcp_port: JsonElement? = null,
    val socks_udp_port: JsonElement? = null,
    val tcp_port: JsonElement? = null,
    val udp_port: JsonElement? = null,
    val tcp_speed_port: JsonElement? = null,
    val speed_port: JsonElement? = null,
    val crypto_secret: String? = null,
    val key: String? = null,
    val special_delay: Int? = null,
    val special_delay_ms: Int? = null
)
