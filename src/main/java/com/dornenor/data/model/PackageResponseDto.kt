/*
 * Wraps a nullable list of PackageBeanDto entries, defaulting to null, on top of BaseDto.
 */
package com.dornenor.data.model

data class PackageResponseDto(
    val packageList: List<PackageBeanDto>? = null,
) : BaseDto()
