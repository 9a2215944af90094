package com.dornenor.data.di

import com.dornenor.data.repository.VpnRepositoryImpl

/**
 * Returns VpnRepositoryImpl, kept in AppModule's settingsRepository as VpnRepository.
 */
internal class SettingsRepositoryFactory : () -> VpnRepositoryImpl {
    override fun invoke(): VpnRepositoryImpl = VpnRepositoryImpl(AppModule.getApiService())
}
