package com.dornenor.data.repository

import com.dornenor.data.model.BannerResponseDto
import com.dornenor.data.model.mapper.toDomain

internal object BannerMapper {
  operator fun invoke(dto: BannerResponseDto) = dto.toDomain()
}
