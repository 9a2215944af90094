package com.dornenor.data.repository

import com.dornenor.data.model.NewsListResponseDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.domain.model.News

internal object NewsListMapper : (NewsListResponseDto) -> List<News> {
    override fun invoke(response: NewsListResponseDto): List<News> =
        response.list?.map { it.toDomain() } ?: emptyList()
}
