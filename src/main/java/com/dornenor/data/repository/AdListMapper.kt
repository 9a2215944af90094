package com.dornenor.data.repository

import com.dornenor.data.model.AdListResponseDto
import com.dornenor.data.model.mapper.toDomain

internal object AdListMapper {
  operator fun invoke(dto: AdListResponseDto) = dto.toDomain()
}
