/*
 * Heartbeat payload fields, each null when absent.
 */
package com.dornenor.vpn

data class HeartbeatData(
    val type: String? = null,
    val msg: String? = null,
    val package_type: String? = null,
    val package_name: String? = null,
    val remaining_time: Long? = null
)
