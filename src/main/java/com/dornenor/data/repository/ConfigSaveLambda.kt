/*
 * Converts a config DTO to the domain AppConfig, saving virtualVpn to preferences and passing
 * gameList to SecurityConfig before returning it.
 */
package com.dornenor.data.repository

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.SecurityConfig
import com.dornenor.data.model.AppConfigDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.domain.model.AppConfig

/**
 * 配置保存 Lambda
 */
internal object ConfigSaveLambda : (AppConfigDto) -> AppConfig {
    override operator fun invoke(dto: AppConfigDto): AppConfig {
        val config = dto.toDomain()
        // 保存到 SharedPreferences
        val prefs = AppPreferences.prefs
        // apply() commits asynchronously, so the value may not be on disk yet when invoke returns.
        prefs.edit().putString("virtual_vpn_config", config.virtualVpn).apply()
        SecurityConfig.updateCategories(config.gameList)

        return config
    }
}
