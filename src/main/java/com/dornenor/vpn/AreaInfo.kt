/*
 * Gson-mapped area reference carrying only its ID string.
 */
package com.dornenor.vpn

import com.google.gson.annotations.SerializedName

data class AreaInfo(
    // 兼容 id 与 area_id 两种字段名。
    @SerializedName(value = "areaId", alternate = ["id", "area_id"])
    val areaId: String = ""
)
