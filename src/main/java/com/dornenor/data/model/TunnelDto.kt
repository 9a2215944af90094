/*
 * Links a tunnel to an area and a list of server ids, all nullable.
 */
package com.dornenor.data.model

data class TunnelDto(
    val tunnel_id: Long? = null,
    val id: String? = null,
    val identification: String? = null,
    val area_id: String? = null,
    val server_id_list: List<String>? = null
)
