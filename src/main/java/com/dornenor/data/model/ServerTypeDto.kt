/*
 * Groups server nodes under a type name; either field may be null.
 */
package com.dornenor.data.model

data class ServerTypeDto(
    val type_name: String? = null,
    val list: List<ServerNodeDto>? = null
)
