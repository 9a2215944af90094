package com.dornenor.data.repository

import com.dornenor.data.model.SwitchAllGameResponseDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.domain.model.Game

object SwitchAllGameMapper : (SwitchAllGameResponseDto) -> List<Game> {
    override fun invoke(dto: SwitchAllGameResponseDto) = dto.toDomain()
}
