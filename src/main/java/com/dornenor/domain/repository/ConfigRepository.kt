/*
 * Declares suspending calls for app configuration, feedback, auto-update, update checks and cache
 * clearing.
 */
package com.dornenor.domain.repository

interface ConfigRepository {
    suspend fun fetchAppConfig(): com.dornenor.core.result.CallResult<com.dornenor.domain.model.AppConfig>
    suspend fun submitFeedback(content: String): Any
    suspend fun setAutoUpdate(auto: Boolean): Any
    suspend fun checkUpdate(): Any
    suspend fun clearCache(): Any
}
