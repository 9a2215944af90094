/*
 * Carries one game's connection data: DNS choices, server and entry host/port pairs, latest
 * version, interval, token, and lists of drivers, countries and areas.
 */
package com.dornenor.data.model

/**
 * Every property is nullable with a null default, so the class can be built without arguments and
 * absent values stay null.
 */
data class GameInfoResponseDto(
    val id: String? = null,
    val game_info: GameInfoDto? = null,
    val dns_custom: String? = null,
    val dns_server_model: String? = null,
    val server_dns: String? = null,
    val doh_dns: String? = null,
    val force_dns_fallback: String? = null,
    val server_host: String? = null,
    val entry_host: String? = null,
    val server_port: Int? = null,
    val entry_port: Int? = null,
    val latest_version: String? = null,
    val interval: String? = null,
    val game_token: String? = null,
    val stop_driver_list: List<String>? = null,
    val country_name: List<String>? = null,
    val area: List<GameAreaDto>? = null
) : BaseDto()
