/*
 * Every field is nullable and defaults to null, so PackageBeanDto() can be built with no arguments
 * at all.
 */
package com.dornenor.data.model

data class PackageBeanDto(
    val id: String? = null,
    val name: String? = null,
    val time_package_type: String? = null,
    val plan: List<PackagePlanDto>? = null
)
