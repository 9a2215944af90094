/*
 * Describes one area entry. Every field is read-only and nullable except isChecked, a mutable flag
 * that defaults to false.
 */
package com.dornenor.data.model

data class AreaListDto(
    val game_id: String? = null,
    val area_id: String? = null,
    val area_name: String? = null,
    val appoint_user: String? = null,
    val tunnel: Int? = null,
    val down_url: String? = null,
    val game_key: String? = null,
    val acc_method: Int? = null,
    var isChecked: Boolean = false
)
