/*
 * Declares suspending calls for the app configuration, the tools list (cached for a minute unless
 * forced), the ad list, the banners and the news list.
 */
package com.dornenor.domain.repository

interface ConfigRepository {
    suspend fun getNewConfig(): com.dornenor.core.result.CallResult<com.dornenor.domain.model.AppConfig>
    suspend fun getTools(forceRefresh: Boolean): com.dornenor.core.result.CallResult<String>
    suspend fun getAdList(): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.Banner>>
    suspend fun getBannerList(): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.Banner>>
    suspend fun getNewsList(page: String, limit: String): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.News>>
}
